// Stand-in for the PullToRefresh library's PullToRefreshBase: a LinearLayout with a refreshing label over the view; setRefreshing() starts a refresh, no gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks a hidden label above the given view; setRefreshing shows it and calls both listeners,
 * onRefreshComplete hides it, and onEndReached pulls up only in BOTH mode.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Only two of the library's modes; DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY are absent.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public static class LoadingLayout extends TextView {
        LoadingLayout(Context context) {
            super(context);
        }

        public void setRefreshingLabel(CharSequence label) {
            setText(label);
        }

        // Shown only while pulling, which this stand-in has no gesture for.
        public void setPullLabel(CharSequence label) {
        }

        public void setReleaseLabel(CharSequence label) {
        }
    }

    private final T refreshableView;
    private final LoadingLayout header;
    /**
     * Defaults to BOTH, where the library defaults to PULL_FROM_START.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 20, 0, 20);
        header.setRefreshingLabel("正在加载...");
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setRefreshing() {
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
        if (onRefreshListener2 != null) onRefreshListener2.onPullDownToRefresh(this);
    }

    /** Whether the refresh under way was started from the start (header) side. */
    public boolean isShownHeader() {
        return header.getVisibility() == VISIBLE;
    }

    public void onRefreshComplete() {
        header.setVisibility(GONE);
    }

    /** Called on a pull from the end of the content, where the mode allows it. */
    void onEndReached() {
        if (mode == Mode.BOTH && onRefreshListener2 != null) onRefreshListener2.onPullUpToRefresh(this);
    }
}
