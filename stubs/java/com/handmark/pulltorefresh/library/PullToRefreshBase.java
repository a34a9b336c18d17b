/*
 * Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which no registry
 * serves: the project's own code, with the members that the app uses. A header above the
 * refreshable view follows a pull down from the top; let go past the header's height, the refresh
 * listener is called, and onRefreshComplete() hides the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The header's text: its state and the time of the last update. */
    public class LoadingLayout {
        private CharSequence lastUpdated = "";

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdated = label == null ? "" : label;
            showState();
        }
    }

    private final T refreshableView;
    private final TextView header;
    private final LoadingLayout loadingLayout = new LoadingLayout();
    private OnRefreshListener<T> onRefreshListener;
    private final int pullDistance;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, pullDistance));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, where a pull may start. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Returns a small inner class that has only setLastUpdatedLabel, where the library's proxy is
     * an ILoadingLayout with setters for labels, icons and typeface.
     */
    public LoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Hides the header at once, where the library resets its state and scrolls the header back out
     * of view with an animation.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void showState() {
        // The labels are fixed Chinese strings here, while the library takes its pull, release and
        // refreshing texts from string resources.
        String state = refreshing ? "正在刷新..." : pulling ? "松开刷新" : "下拉刷新";
        header.setText(loadingLayout.lastUpdated.length() == 0 ? state : state + "\n" + loadingLayout.lastUpdated);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > 0 && isReadyForPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            pulling = dy >= pullDistance;
            header.setVisibility(dy > 0 ? VISIBLE : GONE);
            showState();
            return true;
        case MotionEvent.ACTION_UP:
            if (pulling) {
                pulling = false;
                refreshing = true;
                showState();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
            } else {
                header.setVisibility(GONE);
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            header.setVisibility(GONE);
            return true;
        default:
            return true;
        }
    }
}
