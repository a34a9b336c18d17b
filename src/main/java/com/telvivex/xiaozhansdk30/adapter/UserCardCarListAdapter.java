/*
 * Builds one list row per Car for a UserDetailBaseActivity screen. Each row shows the car image,
 * the car name, the remaining validity in whole days and an overlay icon when the car's state is
 * 3. getView derives the day count from the car's end time. When the image is tapped, it passes
 * the car and that count to the activity's setCarAction, but only for cars not in state 3.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.UserDetailBaseActivity;
import com.telvivex.xiaozhansdk30.dal.Car;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserCardCarListAdapter extends BaseAdapter {
	private UserDetailBaseActivity instance;
	private List<Car> carList = new ArrayList<Car>();
	private RelativeLayout mRelativeLayout;
	protected ImageLoader imageLoader =ImageLoader.getInstance();
	private TextView carTimeTextView;
	private TextView nameTextView;
	DisplayImageOptions options;

	public UserCardCarListAdapter(Activity inst,
			List<Car> list) {
		super();
		// The cast ties the adapter to UserDetailBaseActivity; any other Activity throws
		// ClassCastException here.
		instance = (UserDetailBaseActivity) inst;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gg_room_default_bg)
				.showImageForEmptyUri(R.drawable.gg_room_default_bg)
				.showImageOnFail(R.drawable.gg_room_default_bg)
				.cacheInMemory(true)
				.cacheOnDisc(true).build();
		carList = list;
	}

	@Override
	public int getCount() {
		return carList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View
			convertView, ViewGroup parent) {
			// A new row is inflated on every call. The layout and text-view fields therefore refer
			// only to the most recently built row.
			mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.gg_item_card_car, null);
			ImageView carImageView = (ImageView) mRelativeLayout.findViewById(R.id.car_view);
			carImageView.setAdjustViewBounds(true);
			carImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final Car car = carList.get(position);
			imageLoader.displayImage(car.getCarPngImage1(), carImageView, options);
			carTimeTextView = (TextView) mRelativeLayout.findViewById(R.id.car_time);
			nameTextView = (TextView) mRelativeLayout.findViewById(R.id.car_name);
			nameTextView.setText(car.getCarName());
			// Fallback used when the end time is null or empty; only the text before the first
			// space is kept as the date.
			String _endTime = "2013-10-01";
			// A check of > 0 keeps the text before the first space, so a date followed by a clock
			// time yields only the date. A string starting with a space skips this branch and is
			// used whole by the next one.
			if(car.getEndTime() != null && car.getEndTime().indexOf(" ")>0){
				int i = car.getEndTime().indexOf(" ");
				_endTime = car.getEndTime().substring(0, i);
			}else if(car.getEndTime() != null && car.getEndTime().length()>0){
				_endTime = car.getEndTime();
			}
			Date d = RoomUtils.parseDate(_endTime, "yyyy-MM-dd");
			Date nowD = new Date();
			// Milliseconds to the end date are divided by one day and truncated toward zero. An
			// end date 36 hours ahead gives 1, and one passed 12 hours ago gives 0, which still
			// shows as days left below.
			final int diff = (int)((d.getTime() - nowD.getTime())/(60*60*24*1000));
			if(diff>=0){
			      carTimeTextView.setText("有效期还剩"+diff+"天");
			}else{
				carTimeTextView.setText("已过期");
			}
			ImageView carInView = (ImageView) mRelativeLayout.findViewById(R.id.car_in_img);
			// State 3 shows the overlay icon here and also blocks the tap action in the click
			// listener below.
			if(car.getCarState() == 3){
				carInView.setVisibility(View.VISIBLE);
			}else{
				carInView.setVisibility(View.GONE);
			}
			carImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(car.getCarState() != 3)
						instance.setCarAction(car, diff);
				}
			});
		return mRelativeLayout;
	}

	/**
	 * Swaps the backing list by reference without notifying; rows change only after the caller
	 * triggers a redraw.
	 */
	public void setCarList(List<Car> list) {
		this.carList = list;
	}

}
