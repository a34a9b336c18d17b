/*
 * Lists User accounts as rows showing the nickname, an "ID:"-prefixed user id, a marker icon and
 * an avatar chosen by partner id. The isModify flag switches the marker between a delete icon on
 * every row and a current-account icon on only the row whose user id matches Utility.user. The
 * list and the flag are both set from outside, and rows reflect them only when getView runs again.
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
import com.telvivex.xiaozhansdk30.dal.User;
import com.telvivex.xiaozhansdk30.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理Adapter
 */
public class UserManagerAdapter extends BaseAdapter {

	private List<User> userList = new ArrayList<User>();

	private RelativeLayout mainLayout;
	private Activity instance;
	protected ImageLoader imageLoader =ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Boxed flag: passing null to setIsModify makes the unboxing in getView throw
	 * NullPointerException.
	 */
	private Boolean isModify = false;

	public UserManagerAdapter(Activity inst) {
		instance = inst;
		 options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return userList.size();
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
		User item = userList.get(position);

		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu2_item_user_manager, null);

		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(item.getNickname());

		TextView idText = (TextView) mainLayout.findViewById(R.id.user_id);
		idText.setText("ID:" + item.getUserid());

		ImageView arrowView = (ImageView) mainLayout
				.findViewById(R.id.item_arrow);
		// In modify mode every row shows the delete icon. Otherwise only the signed-in user's row
		// shows a marker, and the other rows use GONE so the space collapses.
		if (isModify) {
			arrowView.setImageResource(R.drawable.xiu2_change_delete);
			arrowView.setVisibility(View.VISIBLE);
		} else {
			if (item.getUserid() == Utility.user.getUserid()) {
				arrowView.setImageResource(R.drawable.xiu2_change_current);
				arrowView.setVisibility(View.VISIBLE);
			} else {
				arrowView.setVisibility(View.GONE);
			}
		}

		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		int parterId = item.getParterId();
		// Partner ids other than the four listed leave the avatar as the layout defines it.
		switch (parterId) {
		case 12:
			avarter.setImageResource(R.drawable.keliao99);
			break;
		case 20:
			avarter.setImageResource(R.drawable.jule);
			break;
		case 15:
			avarter.setImageResource(R.drawable.migong99);
			break;
		case 22:
			avarter.setImageResource(R.drawable.xinxiu);
			break;
		default:
			break;
		}

		return mainLayout;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public void setIsModify(Boolean flag) {
		isModify = flag;
	}
}
