/*
 * Stand-in for the Slidr library (com.r0adkll.slidr), which no registry serves: the project's own
 * code. attach() lets a swipe that starts at the left edge of the screen drag the activity's
 * content to the right; let go past a third of the width, it finishes the activity.
 */
package com.r0adkll.slidr;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class Slidr {

    private Slidr() {
    }

    /**
     * config is ignored and nothing is returned, where the library reads its slide settings from
     * SlidrConfig and returns a SlidrInterface to lock or unlock sliding.
     */
    public static void attach(Activity activity, SlidrConfig config) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SlideLayout slider = new SlideLayout(activity, activity);
        slider.addView(content);
        decor.addView(slider, 0);
    }

    static class SlideLayout extends FrameLayout {
        private final Activity activity;
        private final int edge;
        private final int slop;
        private float downX;
        private float downY;
        private boolean fromEdge;

        SlideLayout(Context context, Activity activity) {
            super(context);
            this.activity = activity;
            edge = (int) (24 * context.getResources().getDisplayMetrics().density);
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                fromEdge = downX <= edge;
                return false;
            }
            return fromEdge && event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && event.getX() - downX > slop && Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!fromEdge) {
                return false;
            }
            View content = getChildAt(0);
            float dx = Math.max(0, event.getX() - downX);
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                if (dx > getWidth() / 3f) {
                    activity.finish();
                } else {
                    content.setTranslationX(0);
                }
                fromEdge = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationX(0);
                fromEdge = false;
                return true;
            default:
                return true;
            }
        }
    }
}
