/*
 * Renders a list of Room objects two per row, and caps how many rows appear with a page counter
 * where each page holds 20 rooms. getCount turns the list size and the page into a row count.
 * getView inflates or reuses a row, sets its height from the screen width, and fills the left and
 * right cells through doWithItem. doWithItem loads the picture, online count, star badge and name,
 * and sends a click back to the hosting activity's doRoomInAction. setRoomList, addRoomList and
 * showPager only change state; the caller must refresh the list afterwards.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.HomeBaseActivity;
import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 主页列表适配器
 */
public class HomeViewAdapter extends BaseAdapter {
	/**
	 * Starts empty. setRoomList replaces it with the caller's own list reference, so a later
	 * addRoomList appends into that caller-held list.
	 */
	private List<Room> roomList = new ArrayList<Room>();
	private HomeBaseActivity instance;
	/**
	 * Subtracted four times from the screen width when the row height is computed.
	 */
	private int _devide = 4;
	/**
	 * Current page; the number of rooms shown is limited to pager * 20.
	 */
	private int pager = 1;

	DisplayImageOptions options;

	public HomeViewAdapter(HomeBaseActivity homeActivity) {
		instance = homeActivity;

		// The same default background is shown while loading, for an empty URI and on failure, and
		// the images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gg_room_default_bg)
				.showImageForEmptyUri(R.drawable.gg_room_default_bg)
				.showImageOnFail(R.drawable.gg_room_default_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// Example: pager 1 with 45 rooms gives 20 < 45, so 10 rows. Pager 3 with 45 rooms gives 60
		// >= 45, so 22 + 1 = 23 rows, and the last row holds one room.
		int iLength = 0;
		if (roomList == null || roomList.size() == 0)
			return 0;

		// 每行显示两个房间，按页数限制显示数量
		if ((pager * 20) < roomList.size())
			iLength = (pager * 20) / 2;
		else
			iLength = (roomList.size() / 2) + (roomList.size() % 2 == 0 ? 0 : 1);

		return iLength;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_home_list, null);
			holder = new ViewHolder();
			
			holder.mView = (LinearLayout) convertView.findViewById(R.id.home_item_list);
			holder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			holder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Integer math on every bind, recycled rows included. A width of 1080 gives (1080 - 16) /
		// 3 = 354, then 354 * 12 / 10 = 424 px.
		holder.mView
				.getLayoutParams().height = (Utility.screenWidth - (_devide * 4))
				/ 3 * 12 / 10;

		// Row p shows rooms 2p and 2p + 1. Because getCount rounds up, index 2p is inside the list
		// for every row it reports.
		Room room1 = roomList.get(position * 2);
		holder.item1.setVisibility(View.VISIBLE);
		doWithItem(holder.item1, room1);
			
		// For the odd last room, item2 becomes INVISIBLE rather than GONE, so it still takes its
		// space in the row.
		if (roomList.size() > position * 2 + 1) {
			holder.item2.setVisibility(View.VISIBLE);
			Room room2 = roomList.get(position * 2 + 1);
			doWithItem(holder.item2, room2);
		} else {
			holder.item2.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Binds one Room into one cell. It runs on every getView, so each view in a recycled cell is
	 * overwritten here.
	 */
	private void doWithItem(final RelativeLayout item, final Room room) {
		ImageView imageView = (ImageView) item.findViewById(R.id.roomPic);
		ImageLoader.getInstance().displayImage(
				room.getImage(),
				imageView, options);

		ImageView isOnlineImg = null;
		TextView onlineNumTextView = null;
		isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
		onlineNumTextView = (TextView) item.findViewById(R.id.onlineNum);
		onlineNumTextView.setText(String.valueOf(room.getOnlineuser()));
		if (room.getIsonline() == 0) {
			isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_on);
			onlineNumTextView.setVisibility(View.VISIBLE);
			isOnlineImg.setVisibility(View.VISIBLE);
		} else {
			isOnlineImg
					.setBackgroundResource(R.drawable.xiu_room_play_on);
			onlineNumTextView.setVisibility(View.VISIBLE);
			isOnlineImg.setVisibility(View.VISIBLE);
		}
		
		ImageView signImg = (ImageView) item.findViewById(R.id.star_img);
		// Stage star type 1, 2 or 3 selects one of three star drawables (1 to star3, 2 to star2, 3
		// to star1). Type 0 and any other value hide the badge with GONE.
		if (room.getStagestartype() == 0) {
			signImg.setVisibility(View.GONE);
		} else if (room.getStagestartype() == 2) {
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star2);
		} else if (room.getStagestartype() == 1) {
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star3);
		} else if (room.getStagestartype() == 3) {
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star1);
		} else {
			signImg.setVisibility(View.GONE);
		}

		TextView nameTextView = (TextView) item.findViewById(R.id.name);

		// A roomflag of 2 shows the room name; any other value shows getMngeridname instead.
		if (room.getRoomflag() == 2) {
			nameTextView.setText(room.getRoomname());
		} else {
			nameTextView.setText(room.getMngeridname());
		}
		
		FrameLayout btn = (FrameLayout) item.findViewById(R.id.top_btn);

		// A new listener replaces the recycled cell's old one, so a click opens the room bound now
		// and not an earlier one.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instance != null) {
					instance.doRoomInAction(room);
				}
			}
		});
	}

	/**
	 * Caches the row container and both cells so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		LinearLayout mView;
		RelativeLayout item1;
		RelativeLayout item2;
	}

	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}

	public void addRoomList(List<Room> roomList) {
		this.roomList.addAll(roomList);
	}

	public List<Room> getRoomList() {
		return roomList;
	}

	/**
	 * Only stores the page number; getCount reads it when the list next asks for its size.
	 */
	public void showPager(int pagerNo) {
		this.pager = pagerNo;

	}
}
