/*
 * Lists UserBindXiaoZhan accounts, one row per entry, with name, ID, a partner-specific avatar and
 * an arrow icon whose meaning depends on the mode set through setIsModify. The owning activity
 * supplies the list and toggles the mode. It must then refresh the list itself, because neither
 * setter notifies observers.
 */
package com.telvivex.aile.xiaozhan30.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.aile.xiaozhan30.R;
import com.telvivex.xiaozhansdk30.dal.UserBindXiaoZhan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BindUserManagerAdapter extends BaseAdapter {
	private Activity instance;
	private List<UserBindXiaoZhan> userList = new ArrayList<UserBindXiaoZhan>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private Boolean isModify = false;
	private RelativeLayout mainLayout;

	@SuppressWarnings("deprecation")
	public BindUserManagerAdapter(Activity instance) {
		this.instance = instance;
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserBindXiaoZhan getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserBindXiaoZhan user = userList.get(position);
		// A new row is inflated on every call and convertView is not reused, so nothing carries
		// over between binds; mainLayout holds only the row built last.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_user_manager, null);
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(user.getUsername());
		TextView id = (TextView) mainLayout.findViewById(R.id.user_id);
		id.setText("ID:" + user.getUserId());
		ImageView item_arrow =  (ImageView) mainLayout.findViewById(R.id.item_arrow);
		
		// In modify mode every row shows the delete icon. Otherwise only an entry whose bind value
		// equals 1 shows the current marker, and the others hide the arrow with GONE.
		if(isModify){
			item_arrow.setImageResource(R.drawable.xiu2_change_delete);
			item_arrow.setVisibility(View.VISIBLE);
		}else{
			if(user.getBind() == 1){
				item_arrow.setImageResource(R.drawable.xiu2_change_current);
				item_arrow.setVisibility(View.VISIBLE);
			}else{
				item_arrow.setVisibility(View.GONE);
			}
		}
		ImageView avatar =  (ImageView) mainLayout.findViewById(R.id.avatar);
		int parterid = user.getPartnerId();
		// Each listed partner ID picks its own avatar drawable; any other ID leaves the image the
		// layout declares.
		switch (parterid) {
		case 12:
			avatar.setImageResource(R.drawable.keliao99);
			break;
		case 15:
			avatar.setImageResource(R.drawable.migong99);
			break;
		case 20:
			avatar.setImageResource(R.drawable.jule);
			break;
		case 22:
			avatar.setImageResource(R.drawable.xinxiu);
			break;
		default:
			break;
		}
		
		return mainLayout;
	}

	
	
	public List<UserBindXiaoZhan> getUserList() {
		return userList;
	}

	public void setUserList(List<UserBindXiaoZhan> userList) {
		this.userList = userList;
	}
	
	public Boolean getIsModify() {
		return isModify;
	}

	/**
	 * Only stores the flag; rows pick up the new icons on their next getView, after the caller
	 * calls notifyDataSetChanged.
	 */
	public void setIsModify(Boolean isModify) {
		this.isModify = isModify;
	}

}
