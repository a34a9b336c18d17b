/*
 * Backs a list of followed rooms, where each row shows a Room's picture, name, ID and online
 * marker. Tapping a row enters the room through HomeActivity.doRoomInAction when UserListKeeper
 * holds a user for the room's partner. The room list comes in from outside through setRoomList or
 * addRoomList. Rows are recycled with a ViewHolder. The isLogin flag lets only one login started
 * from a tap be pending until its callback clears it.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class AttentionAdapter extends BaseAdapter{

	private List<Room> roomList = new ArrayList<Room>();
	/**
	 * Shared by every row: the default room background shows while loading, for an empty URI and
	 * on failure. RGB_565 uses two bytes per pixel instead of ARGB_8888's four, but drops alpha.
	 */
	private DisplayImageOptions options;
	/**
	 * True while a login request started from a row tap is outstanding; it is set before the
	 * request and reset in both onSuccess and onFailure.
	 */
	private boolean isLogin = false;
	private HomeActivity instance;

	public AttentionAdapter(HomeActivity instance) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.gg_room_default_bg)
				.showImageOnFail(R.drawable.gg_room_default_bg)
				.showImageOnLoading(R.drawable.gg_room_default_bg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list, which setRoomList accepts, counts as empty instead of throwing.
		if(roomList == null || roomList.size() == 0){
			count = 0;
		}else {
			count = roomList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Positions past the end yield null instead of an IndexOutOfBoundsException.
		if(roomList != null && roomList.size() > position){
			obj = roomList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflating against parent with attachToRoot false keeps the row's layout params without
		// adding the row to the list; the holder caches the lookups so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(instance).inflate(
					R.layout.list_attention_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_attention_image = (ImageView) convertView
					.findViewById(R.id.iv_attention_image);
			viewHolder.iv_rich = (ImageView) convertView
					.findViewById(R.id.iv_rich);
			viewHolder.tv_roomname = (TextView) convertView
					.findViewById(R.id.tv_roomname);
			viewHolder.tv_room_id = (TextView) convertView
					.findViewById(R.id.tv_room_id);
			viewHolder.ll_online = (LinearLayout) convertView
					.findViewById(R.id.ll_online);
			viewHolder.rl_attention_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_attention_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Room room = roomList.get(position);
		if (room != null) {
			ImageLoader.getInstance().displayImage(room.getRoomimage(),
					viewHolder.iv_attention_image, options);
			viewHolder.tv_roomname.setText(room.getRoomname());
			viewHolder.tv_room_id.setText("ID:" + room.getRoomid());
			// 0下线，1上线
			if (room.getIsonline() > 0) {
				viewHolder.ll_online.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ll_online.setVisibility(View.INVISIBLE);
			}
			// The listener is replaced on every bind, so a recycled row acts on the room it now
			// shows.
			viewHolder.rl_attention_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(instance != null){
						User user = UserListKeeper.getUser(instance, room.getParterid());
						// 获取user信息成功
						if(user != null){
							//入房
							if(room.getImage() == null && room.getRoomimage() != null){
								room.setImage(room.getRoomimage());
							}
							instance.doRoomInAction(room);
						}else if(!isLogin){
							// 尚未登录，自动登录
							isLogin = true;
							doLoginAction(user.getUsername(), user.getPassword(),
									room.getParterid());
						}
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Sends the credentials through ApiClient. On a returnCode of 0 the parsed user gets the
	 * partner ID and password and is saved with UserListKeeper. Every reply, success or failure,
	 * clears isLogin so a later tap can try again.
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

	class ViewHolder {
		ImageView iv_attention_image, iv_rich;
		TextView tv_roomname, tv_room_id;
		LinearLayout ll_online;
		RelativeLayout rl_attention_item;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later addRoomList calls append to that same
	 * list; neither method refreshes the view.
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

}
