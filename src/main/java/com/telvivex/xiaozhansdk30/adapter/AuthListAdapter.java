/*
 * Binds a list of AuthItem objects to rows inflated from gg_item_auth, keeping each row's child
 * views in a ViewHolder stored in the row's tag. The list is held by reference, and setAuthList
 * swaps it for another. getCount reads the size of whichever list is current. Each row shows the
 * item's description and four images, chosen by the row rule noted in getView.
 */
package com.telvivex.xiaozhansdk30.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.dal.AuthItem;

import java.util.ArrayList;
import java.util.List;

public class AuthListAdapter extends BaseAdapter {
	
	private Activity instance;
	private List<AuthItem>  authItemList = new ArrayList<AuthItem>();
	
	
	
	public AuthListAdapter(Activity instance,List<AuthItem>  authItemList) {
		this.instance = instance;
		this.authItemList =  authItemList;
	}

	@Override
	public int getCount() {
		return authItemList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the AuthItem, so callers of getItem get the same value as
		// getItemId.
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
			// Passing the parent with attachToRoot false lets the inflater apply the parent's
			// layout params without adding the row to it; the list view adds it itself.
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.gg_item_auth, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vip1 = (ImageView) convertView.findViewById(R.id.vip1);
			viewHolder.vip2 = (ImageView) convertView.findViewById(R.id.vip2);
			viewHolder.vip3 = (ImageView) convertView.findViewById(R.id.vip3);
			viewHolder.vip4 = (ImageView) convertView.findViewById(R.id.vip4);
			viewHolder.desTextView  = (TextView) convertView.findViewById(R.id.auth_des);
			viewHolder.authLayout = (LinearLayout) convertView.findViewById(R.id.auth_layout);
			
			// The holder rides on the row's tag, so a recycled row skips the six findViewById
			// lookups on the next bind.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		AuthItem auth  = authItemList.get(position);
		viewHolder.desTextView.setText(auth.getAuthDec());
		// Only odd rows set a background here, and an alpha of 0 makes that colour fully
		// transparent whatever the RGB values are.
		if(position % 2 ==1){
			viewHolder.authLayout.setBackgroundColor(Color.argb(0, 244, 243, 243));
		}
		// Row 0 takes all four images straight from the item. In other rows the ints are flags: 0
		// shows the placeholder and any other value clears the image.
		if (position == 0) {
			viewHolder.vip1.setImageResource(auth.getVip1());
			viewHolder.vip2.setImageResource(auth.getVip2());
			viewHolder.vip3.setImageResource(auth.getVip3());
			viewHolder.vip4.setImageResource(auth.getVip4());
		}else{
			if(auth.getVip1() ==0){
				viewHolder.vip1.setImageResource(R.drawable.xz_vip_none);
			}else{
				viewHolder.vip1.setImageDrawable(null);
			}
			if(auth.getVip2() ==0){
				viewHolder.vip2.setImageResource(R.drawable.xz_vip_none);
			}else{
				viewHolder.vip2.setImageDrawable(null);
			}
			if(auth.getVip3() ==0){
				viewHolder.vip3.setImageResource(R.drawable.xz_vip_none);
			}else{
				viewHolder.vip3.setImageDrawable(null);
			}
			if(auth.getVip4() ==0){
				viewHolder.vip4.setImageResource(R.drawable.xz_vip_none);
			}else{
				viewHolder.vip4.setImageDrawable(null);
			}
			
		}
		return convertView;
	}

	class ViewHolder {
		public TextView desTextView;
		public ImageView vip1;
		public ImageView vip2;
		public ImageView vip3;
		public ImageView vip4;
		public LinearLayout authLayout;
	}
	
	/**
	 * Only the reference changes; the owning list view shows the new rows after it is notified.
	 */
	public void setAuthList(List<AuthItem> authItemList) {

		this.authItemList = authItemList;
	}
}
