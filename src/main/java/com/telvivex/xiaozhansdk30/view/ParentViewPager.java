/*
 * An outer ViewPager that leaves horizontal drags to a registered inner ViewPager until the inner
 * one is at its first or last page, and then intercepts them itself. setCurrentInnerPager must be
 * updated whenever the visible inner pager changes. With no inner pager set, drags are never
 * intercepted on move.
 */
package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ParentViewPager extends ViewPager {

	private ViewPager currentInnerPager;
	private int mPrevMoveX;
	private int mSlop = 5;

	public ParentViewPager(Context context) {
		super(context);
		init(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		// Replaces the default slop of 5 with the platform's scaled touch slop.
		mSlop = vc.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevMoveX = (int) ev.getX();
			intercept = super.onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			int distanceX = mPrevMoveX - (int) ev.getX();
			// mPrevMoveX moves on only past the slop, so slow moves add up to the drag distance.
			if (Math.abs(distanceX) > mSlop) {
				mPrevMoveX = (int) ev.getX();

				// 当内ViewPager可以向distanceX的方向移动时，不要拦截
				boolean canScrollLeft = true;
				boolean canScrollRight = true;
				if (currentInnerPager != null) {
					// The inner pager's adapter must be set at this point. A single-page inner
					// pager sits at both ends, so its drags are intercepted in either direction.
					if (currentInnerPager.getCurrentItem() == currentInnerPager
							.getAdapter().getCount() - 1) {
						canScrollLeft = false;
					}
					if (currentInnerPager.getCurrentItem() == 0) {
						canScrollRight = false;
					}
				}
				// 当distanceX为正时，表示手指滑动时从屏幕右侧向左侧滑动，此时，当内部ViewPager可以向左侧滑动时，不应该拦截此事件
				// 这样内部ViewPager可以处理这段滑动事件
				if (distanceX > 0) {
					if (!canScrollLeft) {
						intercept = true;
					}
				} else {
					if (!canScrollRight) {
						intercept = true;
					}
				}
			}
			break;
		default:
			intercept = super.onInterceptTouchEvent(ev);
			break;
		}

		return intercept;
	}

	public ViewPager getCurrentInnerPager() {
		return currentInnerPager;
	}

	public void setCurrentInnerPager(ViewPager currentInnerPager) {
		this.currentInnerPager = currentInnerPager;
	}

}
