/*
 * Groups a layout view, a text view and a MikeUserInfo so they can be handed around and updated
 * together. It only stores the references it is given and, unlike the other data classes here, is
 * not Serializable.
 */
package com.telvivex.xiaozhansdk30.dal;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.sockets.MikeUserInfo;

public class ChangeableMikeInfo {
	private RelativeLayout relativeLayout;
	private MikeUserInfo mikeUserInfo;
	private TextView mikeTextView;
	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}
	public void setRelativeLayout(RelativeLayout mikeView) {
		this.relativeLayout = mikeView;
	}
	public MikeUserInfo getMikeUserInfo() {
		return mikeUserInfo;
	}
	public void setMikeUserInfo(MikeUserInfo mikeUserInfo) {
		this.mikeUserInfo = mikeUserInfo;
	}
	public TextView getTextView() {
		return mikeTextView;
	}
	public void setTextView(TextView mikeTextView) {
		this.mikeTextView = mikeTextView;
	}
	/**
	 * Stores the three references as given, with no null checks; the mikeView parameter becomes
	 * relativeLayout.
	 */
	public ChangeableMikeInfo(RelativeLayout mikeView, MikeUserInfo mikeUserInfo,
			TextView mikeTextView) {
		super();
		this.relativeLayout = mikeView;
		this.mikeUserInfo = mikeUserInfo;
		this.mikeTextView = mikeTextView;
	}

}
