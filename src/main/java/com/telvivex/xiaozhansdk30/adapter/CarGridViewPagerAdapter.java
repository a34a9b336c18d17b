/*
 * Shows cars as grid cells, each with an image loaded by Universal Image Loader, a price with the
 * 点券 suffix and a name. Tapping a cell passes its Car to the host HomeBaseActivity's clickBuyBtn.
 * The list starts as the shared Utility.allCarList reference, and setCarList replaces it. The
 * constructor builds the display options once, and every bind reuses them.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.HomeBaseActivity;
import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarGridViewPagerAdapter extends BaseAdapter {
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private HomeBaseActivity instance;
	private List<Car> carList = new ArrayList<Car>();

	
	
	public CarGridViewPagerAdapter(Activity instance) {
		// The cast throws ClassCastException unless the activity passed in is a HomeBaseActivity.
		this.instance = (HomeBaseActivity) instance;
		// The same default background stands in while loading, for an empty URI and on failure;
		// loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.gg_room_default_bg).showImageForEmptyUri(R.drawable.gg_room_default_bg).showImageOnFail(R.drawable.gg_room_default_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// This is the same list object as Utility.allCarList, not a copy, so changes made through
		// either reference appear here once the grid is notified.
		carList = Utility.allCarList;
		
		Log.i("CarGridViewPagerAdapter","CarGridViewPagerAdapter");
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null parent the root's layout params from the XML are not resolved against
			// the grid; the grid supplies its own.
			convertView = LayoutInflater.from(instance).inflate(R.layout.gg_item_car_grid, null);
			viewHolder = new ViewHolder();
			viewHolder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_car_rl);
			viewHolder.imageView = (ImageView) viewHolder.mRelativeLayout.findViewById(R.id.car_view);
			viewHolder.imageView.setAdjustViewBounds(true);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.priceTextView = (TextView) viewHolder.mRelativeLayout.findViewById(R.id.price_view);
			viewHolder.nameTextView = (TextView) viewHolder.mRelativeLayout.findViewById(R.id.car_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Car car = carList.get(position);
		// A recycled ImageView gets the stub image until the new car's image arrives, so a stale
		// picture from an earlier position is replaced.
		imageLoader.displayImage(car.getCarPngImage1(), viewHolder.imageView, options);
		viewHolder.priceTextView.setText(car.getCarPrice() + "点券");
		viewHolder.nameTextView.setText(car.getCarName());
		// The listener is set again on every bind, so a recycled cell always buys the car captured
		// for its current position.
		viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.clickBuyBtn(car);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView priceTextView;
		TextView nameTextView;
		RelativeLayout mRelativeLayout;
	}

	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}
}
