/*
 * Lays out video tiles at a 4:3 shape and turns a finished touch gesture into listener callbacks.
 * In onLayout, each MyVideoRelativeView child is either cropped to fill the container or sized to
 * the container's width with a 3:4 height, depending on its horizonCut flag. Other children fill
 * the container. onTouchEvent records the press point, and on release compares it with the release
 * point to choose moveTop or resetView while the shrink flag is set; it then clears the flag and
 * reports onTouch.
 */
package com.telvivex.xiaozhansdk30.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MyVideoContainerLayout extends RelativeLayout {

	private OnTouchOverListener mOnTouchOverListener;

	/** 表示动作开启 */
	private int lastAction = MotionEvent.ACTION_DOWN;

	/** 表示手指移动的位置 */
	private float currentX = 40;
	private float currentY = 50;

	/** 一次手势按下的点 */
	private PointF startPoint = new PointF();

	/** Y移动小于这个数就不进行操作 */
	private final float delatY = -100;

	// 是否能调用OnTouchListener
	private boolean canPerformTouchOverListener = true;

	/** 缩放 开关 */
	private boolean isViewShrink = false;

	public MyVideoContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cCnt = getChildCount();

		float thisWidth = r - l;
		float thisHeigth = b - t;
		for (int i = 0; i < cCnt; i++) {
			View view = getChildAt(i);
			if(view instanceof MyVideoRelativeView){
				MyVideoRelativeView myView = (MyVideoRelativeView)view;
		
				boolean horizonCut =myView.isHorizonCut() ;

				if (horizonCut) {
					// 横着切（左右切）
					if (thisWidth / thisHeigth < 4.0f / 3) { // 切上下
						// If the container is too narrow, the child is widened to 4:3 and
						// overhangs both sides. For example, 300x300 gives a width of 400 and a
						// margin of 50, so the child spans -50 to 350.
						int margin = (int) ((4.0f * thisHeigth / 3 - thisWidth) / 2);
						myView.layout(-margin, 0, r - l + margin, b - t);
					} else if (thisWidth / thisHeigth == 4.0f / 3) {// 刚好
						myView.layout(0, 0, r - l, b - t);
					} else if (thisWidth / thisHeigth > 4.0f / 3) { // 切左右
						int margin = (int) ((thisWidth - 4.0f * thisHeigth / 3) / 2);
						// Too wide: both edges move in by margin, e.g. 500x300 gives
						// (500-400)/2 = 50 on each side.
						myView.layout(margin, 0, r - l - margin, b - t);
					}
				} else {
					// Without cropping, the child takes the full width and a 3:4 height from the
					// top, whatever the container's height. For example, a width of 640 gives a
					// height of 480.
					myView.layout(0, 0, r - l,  ((int)((r-l)*3.0f/4)));
				}
			}else{
				view.layout(0, 0, r - l, b - t);
			}
		
		}
	}
	
	public boolean isViewShrink() {
		return isViewShrink;
	}

	public void setViewShrink(boolean isViewShrink) {
		this.isViewShrink = isViewShrink;
	}

	public boolean isCanPerformTouchOverListener() {
		return canPerformTouchOverListener;
	}

	public void setCanPerformTouchOverListener(
			boolean canPerformTouchOverListener) {
		this.canPerformTouchOverListener = canPerformTouchOverListener;
	}

	public OnTouchOverListener getmOnTouchOverListener() {
		return mOnTouchOverListener;
	}

	public void setmOnTouchOverListener(
			OnTouchOverListener mOnTouchOverListener) {
		this.mOnTouchOverListener = mOnTouchOverListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		currentX = event.getX();
		currentY = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startPoint.set(currentX, currentY);
			break;
		case MotionEvent.ACTION_UP:
			float deltaY = currentY - startPoint.y;
			if (canPerformTouchOverListener) {
				if (deltaY < delatY && isViewShrink) { // 在可以缩放的条件下
					if (mOnTouchOverListener != null) {
						mOnTouchOverListener.moveTop(this);
					}
				} else {
					if (isViewShrink && mOnTouchOverListener != null) {
						mOnTouchOverListener.resetView(this);
					}
				}
			}
			// The shrink flag lasts one gesture. It is cleared on every release, even when
			// listener calls are turned off, and onTouch is reported either way.
			setViewShrink(false);
			if (mOnTouchOverListener != null) {
				mOnTouchOverListener.onTouch(this);
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	public interface OnTouchOverListener {

		/**
		 * 当收到Touch事件之后，调用此方法在视频列表中上移当前view
		 */
		public void moveTop(View v);

		/**
		 * 收到OnTouch事件
		 */
		public void onTouch(View v);

		/**
		 * 重置移动
		 */
		public void resetView(View v);

	}
}
