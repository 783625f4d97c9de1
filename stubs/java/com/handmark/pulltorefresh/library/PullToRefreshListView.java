// Stand-in for the (modified) PullToRefresh library's PullToRefreshListView: a ListView whose first row is the library's header (empty here); reaching its last item, or a drag begun there, calls OnOverBottomListener; only such a drag pulls up to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Scrolling onto the last item past the header row, or a drag begun there, calls the over-bottom
 * listener, but only the drag also pulls up; the caller's scroll listener is called first each
 * time.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public interface OnOverBottomListener {
        void onOverBottomed();
    }

    private OnOverBottomListener onOverBottomListener;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean atBottom;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        getRefreshableView().addHeaderView(new View(context), null, false);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
                // a drag begun at the bottom pulls past it
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && atBottom) {
                    if (onOverBottomListener != null) onOverBottomListener.onOverBottomed();
                    onEndReached();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (onScrollListener != null) onScrollListener.onScroll(view, first, visible, total);
                boolean bottom = total > ((ListView) view).getHeaderViewsCount() && first + visible >= total;
                if (bottom && !atBottom && onOverBottomListener != null) onOverBottomListener.onOverBottomed();
                atBottom = bottom;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnOverBottomListener(OnOverBottomListener listener) {
        onOverBottomListener = listener;
    }
}
