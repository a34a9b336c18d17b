package com.king.chatview.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard shows or hides: the keyboard is what covers
 * the bottom of the window when the visible frame shrinks by more than a fifth of the screen.
 */
public class KeyboardDetectorRelativeLayout extends RelativeLayout {

	public interface OnSoftKeyboardListener {
		void onShown(int keyboardHeight);

		void onHidden();

		void onMeasureFinished();
	}

	private OnSoftKeyboardListener listener;
	private boolean shown;
	private final Rect visible = new Rect();

	public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (listener == null) {
			return;
		}
		View root = getRootView();
		getWindowVisibleDisplayFrame(visible);
		// Example: root 1920, visible bottom 1100 gives 820 covered, over 1920 / 5 = 384, so
		// shown.
		int covered = root.getHeight() - visible.bottom;
		// A root of height 0 before the first layout counts as hidden.
		boolean keyboard = root.getHeight() > 0 && covered > root.getHeight() / 5;
		// The listener hears only changes, not every pass.
		if (keyboard && !shown) {
			shown = true;
			listener.onShown(covered);
		} else if (!keyboard && shown) {
			shown = false;
			listener.onHidden();
		}
		// Called on every measure pass, even when nothing changed.
		listener.onMeasureFinished();
	}
}
