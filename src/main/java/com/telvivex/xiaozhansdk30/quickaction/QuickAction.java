package com.telvivex.xiaozhansdk30.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvivex.xiaozhansdk30.R;
import com.telvivex.xiaozhansdk30.sockets.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pop-up menu shown above a view. A tap on an item tells the listener the item's position
 * and action id, then the menu closes.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	/** The action id of the "everyone" entry that addUserList may put first. */
	public static final int EVERYONE = 0;

	private final Context context;
	private final LinearLayout list;
	private final PopupWindow window;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		// Only 1 gives a vertical list. Any other value lays the items side by side.
		list.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(list);
		// Focusable, so the back key and outside taps reach the window.
		window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older Android, a PopupWindow closes on an outside touch only if it has a background
		// drawable.
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.xz_item_bg)));
		window.setOutsideTouchable(true);
		// Forwards to whatever listener is set at close time, so setOnDismissListener may come
		// after construction.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addActionItem(ActionItem item) {
		// pos is fixed when the item is added. It stays valid because items and views are only
		// ever cleared together.
		final int pos = items.size();
		items.add(item);
		TextView view = new TextView(context);
		view.setText(item.getTitle());
		view.setTextColor(context.getResources().getColor(R.color.xz_text));
		view.setBackgroundResource(R.drawable.xz_item);
		// 10 dp. At density 2.0 this gives 20 px top and bottom and 40 px left and right.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding * 2, padding, padding * 2, padding);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, items.get(pos).getActionId());
				}
				// The menu closes after every tap, even with no listener set.
				window.dismiss();
			}
		});
		list.addView(view);
	}

	/**
	 * Makes the menu the given users, each with its user id as action id; with everyone true, an
	 * "所有人" entry (action id 0) comes first.
	 */
	public void addUserList(List<UserInfoEx> users, boolean everyone) {
		// Removes items and views together, so positions restart at 0. Entries added earlier
		// through addActionItem are dropped too.
		items.clear();
		list.removeAllViews();
		if (everyone) {
			// Takes position 0, so the user entries then start at position 1.
			addActionItem(new ActionItem(EVERYONE, "所有人", null));
		}
		for (UserInfoEx user : users) {
			addActionItem(new ActionItem(user.m_nUserInfo.m_nUserId, user.m_nUserInfo.m_strUserName, null));
		}
	}

	public ActionItem getActionItem(int pos) {
		// Throws IndexOutOfBoundsException for a position that was never added.
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/** The window animation of the next showing: 4 is the pop-down one. */
	public void setAnimStyle(int style) {
		window.setAnimationStyle(style == 4 ? R.style.Animations_PopDownMenu_Reflect : android.R.style.Animation_Dialog);
	}

	public void show(View anchor) {
		// Measuring first gives the list's height before the window is shown.
		list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] at = new int[2];
		anchor.getLocationOnScreen(at);
		// The menu's bottom sits at the anchor's top. With the anchor at y 300 and a 420 px list,
		// y becomes max(0, -120) = 0, which keeps the menu on screen.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0], Math.max(0, at[1] - list.getMeasuredHeight()));
	}
}
