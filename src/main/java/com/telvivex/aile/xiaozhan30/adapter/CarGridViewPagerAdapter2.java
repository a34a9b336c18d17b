/*
 * Fills a grid with the cars in the shared Utility.allCarList, showing each one's image, price and
 * name, and hands the tapped Car to BuyCarActivity.clickBuyBtn. The activity passed in must be a
 * BuyCarActivity, because the constructor casts it. Cells are recycled through a static
 * ViewHolder.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.BuyCarActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarGridViewPagerAdapter2 extends BaseAdapter {

	private List<Car> carList = new ArrayList<Car>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private BuyCarActivity instance;
	DisplayImageOptions options;

	public CarGridViewPagerAdapter2(Activity instance) {
		this.instance = (BuyCarActivity) instance;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gg_room_default_bg)
				.showImageForEmptyUri(R.drawable.gg_room_default_bg)
				.showImageOnFail(R.drawable.gg_room_default_bg)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Takes the shared list by reference, so changes made to Utility.allCarList elsewhere
		// appear here after the next notifyDataSetChanged; setCarList swaps in another list.
		carList = Utility.allCarList;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the Car at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(instance).inflate(R.layout.gg_item_car_grid, null);
			holder = new ViewHolder();
			holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_car_rl);
			holder.imageView = (ImageView) holder.mRelativeLayout.findViewById(R.id.car_view);
			// Scale settings are applied once when the cell is created, because a recycled cell
			// keeps them.
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.priceTextView = (TextView) holder.mRelativeLayout.findViewById(R.id.price_view);
			holder.nameTextView = (TextView) holder.mRelativeLayout.findViewById(R.id.car_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Car car = carList.get(position);
		imageLoader.displayImage(car.getCarPngImage1(), holder.imageView,options);
		// Shows the price number followed by a fixed unit label.
		holder.priceTextView.setText(car.getCarPrice() + "点券");
		holder.nameTextView.setText(car.getCarName());
		
		// Rebound on every call, so a recycled cell buys the car it now displays.
		holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.clickBuyBtn(car);
			}
		});

		return convertView;
	}
	static class ViewHolder{
		ImageView imageView;
		TextView priceTextView;
		TextView nameTextView;
		RelativeLayout mRelativeLayout;
	}
	
	public void setCarList(List<Car> carList) {
		this.carList = carList;
	}
}
