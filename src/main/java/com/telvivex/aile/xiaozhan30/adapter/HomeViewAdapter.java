/*
 * Shows rooms two per row, each cell with picture, online count, play icon, star badge and name.
 * Tapping a cell enters that room through HomeActivity.doRoomInAction. The row count is capped by
 * showPager at 20 rooms per page number, so the caller raises the page number to reveal more of
 * the list filled by setRoomList and addRoomList. Row height comes from Utility.screenWidth, so
 * cells keep the same proportions on any screen.
 */
package com.telvivex.aile.xiaozhan30.adapter;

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

import com.telvivex.aile.xiaozhan30.HomeActivity;
import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.dal.Room;
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.data.ApiClient;
import com.telvivex.xiaozhansdk30.data.ApiData;
import com.telvivex.xiaozhansdk30.data.ApiHandler;
import com.telvivex.xiaozhansdk30.sharedpreference.UserListKeeper;
import com.telvivex.xiaozhansdk30.util.UserKindEnum;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeViewAdapter extends BaseAdapter{

	private HomeActivity instance;
	private List<Room> roomList = new ArrayList<Room>();
	/**
	 * Spacing that is subtracted four times from the screen width before the row height is
	 * derived.
	 */
	private int _devide = 4;
	private int pager = 1;//显示的页数
	private boolean isLogin = false;
	private boolean isAutoRegist = false;
	
	DisplayImageOptions options ;

	public HomeViewAdapter(HomeActivity instance) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.gg_room_default_bg)
		.showImageForEmptyUri(R.drawable.gg_room_default_bg)
		.showImageOnFail(R.drawable.gg_room_default_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		int count = 0;
		if(roomList == null || roomList.size() == 0){
			count = 0;
		}else {
			// Two rooms share a row. While pager*20 is less than the list size, only pager*10 rows
			// appear: with pager 1 and 35 rooms, 10 rows hold the first 20. Otherwise every room
			// shows, and an odd count adds one half-filled row: 15 rooms give 7 + 1 = 8 rows.
			if(pager * 20 < roomList.size()){
				count = pager * 20 / 2;
			}else {
				count = (roomList.size() / 2) + (roomList.size() % 2 != 0?1:0);
			}
		}
		return count;
	}

	@Override
	public Object getItem(int postion) {
		// Returns the row position itself, not a Room; a row holds up to two rooms.
		return postion;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null){
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_home_list, null);
			viewHolder = new ViewHolder();
			viewHolder.mView = (LinearLayout) convertView.findViewById(R.id.home_item_list);
			viewHolder.item1 = (RelativeLayout) convertView.findViewById(R.id.item1);
			viewHolder.item2 = (RelativeLayout) convertView.findViewById(R.id.item2);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Height is a third of the screen width less four spacings, scaled by 1.4 with integer
		// division at each step. For a width of 1080: (1080 - 16) / 3 = 354, * 14 = 4956, / 10 =
		// 495. It is set on every bind, not only at inflation.
		viewHolder.mView.getLayoutParams().height = (Utility.screenWidth - _devide * 4) / 3 * 14 / 10;
		
		// Row n shows rooms 2n and 2n+1. When the list length is odd, the last row's second cell
		// is hidden with INVISIBLE, so it keeps its space in the row.
		Room room = roomList.get(position * 2);
		
		viewHolder.item1.setVisibility(View.VISIBLE);
		doWithItem(viewHolder.item1,room);
		
		Room room2;
		if(roomList.size() > position*2 +1){
			viewHolder.item2.setVisibility(View.VISIBLE);
			room2 = roomList.get(position * 2 + 1);
			doWithItem(viewHolder.item2,room2);
		}else {
			viewHolder.item2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Binds one cell: picture from the room's image field, online count, play icon, star badge and
	 * name, plus a click handler that enters the room.
	 */
	private void doWithItem(RelativeLayout item,final Room room){
		ImageView imageView = (ImageView) item.findViewById(R.id.roomPic);
		ImageLoader.getInstance().displayImage(room.getImage(), imageView,options);
		ImageView isOnlineImg = (ImageView) item.findViewById(R.id.menuPlay);
		TextView onlineNumTextView = (TextView) item.findViewById(R.id.onlineNum);
		// 显示在线人数
		onlineNumTextView.setText(String.valueOf(room.getOnlineuser()));
		if(room.getIsonline() == 0){
		 isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_on);
		 onlineNumTextView.setVisibility(View.VISIBLE);
		 isOnlineImg.setVisibility(View.VISIBLE);
		}else{
		 isOnlineImg.setBackgroundResource(R.drawable.xiu_room_play_on);
		 onlineNumTextView.setVisibility(View.VISIBLE);
		 isOnlineImg.setVisibility(View.VISIBLE);
		}
		// 添加星秀
		ImageView signImg = (ImageView)item.findViewById(R.id.star_img);
		// Star type 0, or any value outside 1 to 3, hides the badge; 1, 2 and 3 each pick their
		// own star drawable.
		if(room.getStagestartype() == 0){
			signImg.setVisibility(View.GONE);
		}else if(room.getStagestartype() == 2){
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star2);
		}else if(room.getStagestartype() == 1){
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star3);
		}else if(room.getStagestartype() == 3){
			signImg.setVisibility(View.VISIBLE);
			signImg.setImageResource(R.drawable.xiu_living_room_star1);
		}else{
			signImg.setVisibility(View.GONE);
		} 
		TextView nameTextView = (TextView) item.findViewById(R.id.name);
		// 房间名显示`RoomName`，当`RoomFlag`等于`2`时 ；其它情况下，显示`MngerIDName`
		if(room.getRoomflag() == 2){
			nameTextView.setText(room.getRoomname());
		}else{
			nameTextView.setText(room.getMngeridname());
		}
		
		FrameLayout btn = (FrameLayout) item.findViewById(R.id.top_btn);
		// A new listener captures this room on every bind, so a recycled cell enters the room it
		// now shows; it does nothing when the adapter holds no activity.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(instance != null){
					instance.doRoomInAction(room);
				}
			}
		});
	}
	
	static class ViewHolder{
		RelativeLayout item1;
		RelativeLayout item2;
		LinearLayout mView;
	}
	
	/**
	 * Logs in through ApiClient. On a returnCode of 0 the parsed user gets the partner ID and
	 * password and is saved with UserListKeeper. Every reply clears isLogin.
	 */
	private void doLoginAction(final String username, final String password, final int partnerId) {
		ApiClient.getInstance().doLoginAction(new ApiHandler() {
			public void onSuccess(String response) {
				// 关闭progressdialog
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				int returncode = user.getReturnCode();
				// 登录成功
				if (returncode == 0) {
					user.setParterId(partnerId);
					user.setPassword(password);
					UserListKeeper.addUser(instance, user);
					user.setUserKind(UserKindEnum.xiaozhan.getKindStr());
					user.setPassword(password);
				} 
				isLogin = false;
			};

			public void onFailure(Throwable error, String content) {
				isLogin = false;
			};
		}, username, password, partnerId);
	}

	/**
	 * Stores the caller's list itself. addRoomList appends to whichever list is current, and
	 * neither method refreshes the view.
	 */
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
	public void addRoomList(List<Room> roomList){
		this.roomList.addAll(roomList);
	}
	
	public List<Room> getRoomList(){
		return roomList;
	}
	
	/**
	 * Only moves the cap used by getCount; more rows appear after the caller calls
	 * notifyDataSetChanged.
	 */
	public void showPager(int pagerNo){
		this.pager = pagerNo;
	}

}
