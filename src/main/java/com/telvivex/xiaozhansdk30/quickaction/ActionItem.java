package com.telvivex.xiaozhansdk30.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu. The menu shows titles only, so the icon is not kept.
 */
public class ActionItem {

	private final int actionId;
	private final String title;

	/**
	 * icon may be null, and addUserList passes null.
	 */
	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
