/*
 * Builds the rows of an Android list from a list of Room objects, one row per room. getCount and
 * getView both read roomList, which the constructor or setRoomList supplies. Each row shows the
 * room's image, fetched through the shared ImageLoader with the options built in the constructor,
 * plus a name, an ID line and a star image. Rooms whose flag is 6 show the manager's name and ID
 * with the star visible; other rooms show the room's name and ID with the star hidden.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomSearchAdapter extends BaseAdapter {

	private Activity instance;

	private List<Room> roomList = new ArrayList<Room>();
	private RelativeLayout mainLayout;
	private ImageView avartarImg;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private TextView nameView;

	public RoomSearchAdapter(Activity activity,List<Room> roomList) {
		this.instance = activity;
		this.roomList = roomList;
		// One default avatar drawable covers the loading, empty-URI and failed cases, and images
		// are cached in memory and on disc as RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar_small_women)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar_small_women)
				.showImageOnFail(R.drawable.xiu_default_avatar_small_women)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return roomList.size();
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
		// A recycled row keeps the contents it had before, so each view below is set again on
		// every call.
		if (convertView == null) {
			mainLayout = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_search_room, null);
		} else {
			mainLayout = (RelativeLayout) convertView;
		}

		Room r = roomList.get(position);

		avartarImg = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(r.getImage(), avartarImg, options);

		nameView = (TextView) mainLayout.findViewById(R.id.name);
		if (r.getRoomflag() == 6) {// 是主持人
			nameView.setText(r.getMngeridname());
		} else {
			nameView.setText(r.getRoomname());
		}

		ImageView star_img = (ImageView) mainLayout
				.findViewById(R.id.star_img);
		// Level is mapped to a star index: level 0 or 1 gives index 0, level 4 gives index 3, and
		// any level past the array's length gives its last index.
		int level = r.getLevel() > 1 ? r.getLevel() : 1;
		level = level - 1;
		if (level > Constants.STAR_URLS_COLOR.length - 1) {
			level = Constants.STAR_URLS_COLOR.length - 1;
		}
		star_img.setImageResource(Constants.STAR_URLS_COLOR[level]);
		star_img.setVisibility(View.VISIBLE);

		TextView text_level = (TextView) mainLayout
				.findViewById(R.id.text_level_1);
		if (r.getRoomflag() == 6) {//主持人
			star_img.setVisibility(View.VISIBLE);
			text_level.setText("ID:" + r.getMngerid());
		} else {
			star_img.setVisibility(View.GONE);
			text_level.setText("ID:" + r.getRoomid());
		}

		return mainLayout;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

}
