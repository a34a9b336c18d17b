/*
 * Styles itself as a red, rounded, white-text badge that starts hidden. When the target has a
 * ViewGroup parent, a FrameLayout takes the target's place with the same index and layout params.
 * The frame holds the target, stretched to fill it, and then the badge, which is placed top-right.
 * show and hide only toggle visibility.
 */
package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown on a corner of another view: the view is wrapped in a frame that holds the
 * badge too.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 4 dp of side padding, with a corner radius of twice that: at density 1.5 the padding is
		// 6 px and the radius 12 px.
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(padding * 2);
		setBackgroundDrawable(background);
		setVisibility(GONE);

		ViewParent parent = target.getParent();
		// A target that is not in a ViewGroup is left alone. The badge then has no layout params,
		// so setBadgePosition returns without effect.
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// Removing the target before adding the frame lets the frame take exactly the target's
			// old index.
			group.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			group.addView(frame, index, params);
			frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// Added after the target, so it is drawn on top of it.
			frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			setBadgePosition(POSITION_TOP_RIGHT);
		}
	}

	public void setBadgePosition(int position) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			break;
		default:
			// POSITION_TOP_RIGHT and any unknown value both land here.
			params.gravity = Gravity.TOP | Gravity.RIGHT;
		}
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
