// Stand-in for the (modified) PullToRefresh library's PullToRefreshListView: a plain ListView; reaching its last item calls OnOverBottomListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public interface OnOverBottomListener {
        void onOverBottomed();
    }

    private OnOverBottomListener onOverBottomListener;
    private AbsListView.OnScrollListener onScrollListener;
    private boolean atBottom;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (onScrollListener != null) onScrollListener.onScroll(view, first, visible, total);
                boolean bottom = total > 0 && first + visible >= total;
                if (bottom && !atBottom) {
                    if (onOverBottomListener != null) onOverBottomListener.onOverBottomed();
                    onEndReached();
                }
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
