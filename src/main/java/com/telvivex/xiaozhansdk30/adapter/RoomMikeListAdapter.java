/*
 * Lists the users currently on mike in a room, one recycled row per MikeUser. A row shows the
 * nickname, whether the mike is public or private, the video-watch state for private mikes, the
 * avatar, the rich level and the ID. The mike index decides both the type label and whether the
 * video state is shown. The avatar URL is built from the user id, unless cached user JSON supplies
 * a picture. getMikeUser finds an entry by mike index.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.MikeUser;
import com.telvivex.xiaozhansdk30.dal.UserJson;
import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;
import com.telvivex.xiaozhansdk30.util.Constants;
import com.telvivex.xiaozhansdk30.util.RoomUtils;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间麦上人员信息列表 
 */
public class RoomMikeListAdapter extends BaseAdapter {

	/**
	 * Replaced by reference in setMikeList and may become null; getCount allows for that.
	 */
	private List<MikeUser> mikeList = new ArrayList<MikeUser>();

	private Activity instance;
	/**
	 * A single field shared across calls, rebound to the current row's holder on each getView.
	 */
	private ViewHolder holder;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public RoomMikeListAdapter(Activity activity) {
		instance = activity;

		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_default)
			.showImageForEmptyUri(R.drawable.user_default)
			.showImageOnFail(R.drawable.user_default)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void setMikeList(List<MikeUser> trends) {
		this.mikeList = trends;
	}

	// 返回视图数量
	@Override
	public int getCount() {
		return (this.mikeList == null ? 0 : this.mikeList.size());
	}

	// 返回每一行视图的对象
	@Override
	public Object getItem(int position) {
		// Returns the MikeUser itself, so the list must be non-null and the position in range.
		return mikeList.get(position);
	}

	// 返回每一行视图的id，用position代替
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(instance).inflate(
					R.layout.xz_item_room_mike, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.rich_img = (ImageView) convertView.findViewById(R.id.rich_img);
			holder.nike_name = (TextView) convertView.findViewById(R.id.nike_name);
			holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
			holder.mike_type = (TextView) convertView.findViewById(R.id.mike_type);
			holder.mike_vedio_state = (TextView) convertView.findViewById(R.id.mike_vedio_state);
			holder.ll_mike_state = (LinearLayout) convertView.findViewById(R.id.ll_mike_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		MikeUser user = mikeList.get(position);
		holder.nike_name.setText(user.getNickName());
		// Indexes 0 to 2 are public; 3 and up are private. The same threshold controls the
		// video-state visibility further down.
		if (user.getMikeIndex() < 3) {
			holder.mike_type.setText(instance.getResources().getString(R.string.mike_public));
			holder.mike_type.setTextColor(instance.getResources().getColor(R.color.xz_mike_type_public));
		} else {
			holder.mike_type.setText(instance.getResources().getString(R.string.mike_private));
			holder.mike_type.setTextColor(instance.getResources().getColor(R.color.xz_mike_type_private));
		}
		// States 0, 1 and 2 set the text and the selected flag. Any other value leaves both as the
		// previous binding of a recycled row left them.
		if (user.getVideoState() == 0) {
			holder.mike_vedio_state.setText("未观看");
			holder.ll_mike_state.setSelected(false);
		} else if (user.getVideoState() == 1) {
			holder.mike_vedio_state.setText(instance.getResources().getString(R.string.mike_vedio_watching));
			holder.ll_mike_state.setSelected(true);
		} else if (user.getVideoState() == 2) {
			holder.ll_mike_state.setSelected(false);
			holder.mike_vedio_state.setText("暂停");
		}
		
		// The default path joins the image host, a directory derived from the user id, the id and
		// ".jpg". A cached UserJson entry replaces it with that user's picture.
		String path = Utility.imgHost + RoomUtils.getAvartarPathByUserid(String.valueOf(user.getUserId())) + String.valueOf(user.getUserId()) + ".jpg";
		UserJson userJson = Utility.getUserJson(String.valueOf(user.getUserId()));
		if (userJson != null) {
			path = userJson.getPic();
		}
		// 私聊麦显示视频状态
		if (user.getMikeIndex() >= 3) {
			holder.mike_vedio_state.setVisibility(View.VISIBLE);
			holder.ll_mike_state.setVisibility(View.VISIBLE);
		} else {
			holder.mike_vedio_state.setVisibility(View.GONE);
			holder.ll_mike_state.setVisibility(View.GONE);
		}
		
		imageLoader.displayImage(path, holder.avatar, options);
		// Rich level is capped at 26, so a level of 30 uses RICH_URLS[26].
		holder.rich_img.setImageResource(Constants.RICH_URLS[user.getRichLevel() > 26 ? 26 : user.getRichLevel()]);
		// A mobile id of 0 means none, so the plain user id is shown instead.
		if (user.getMobileId() == 0) {
			holder.user_id.setText("ID:"+user.getUserId());
		} else {
			holder.user_id.setText("ID:"+user.getMobileId());
		}
		return convertView;
	}

	
	static class ViewHolder {
		ImageView avatar;
		ImageView rich_img;
		TextView nike_name;
		TextView user_id;
		TextView mike_type;
		LinearLayout ll_mike_state;
		TextView mike_vedio_state;
	}

	public List<MikeUser> getMikeList() {
		return mikeList;
	}
	
	/**
	 * Linear search by mike index; returns the first match, or null when no entry uses that index.
	 */
	public MikeUser getMikeUser(MikeUserInfo mikeUserInfo){
		for (MikeUser mikelistuser : mikeList) {
			if (mikelistuser.getMikeIndex() == mikeUserInfo.getM_nMikeIndex()) {
				return mikelistuser;
			}
		}
		return null;
	}
}
