/*
 * Shows the blacklist in a pull-to-refresh list, filled through BlacklistAdapter from the
 * HeaderedListRequest returned by ApiRequests.loadBlacklist. One ListCallback drives all view
 * states. The loading view hides on any result. The empty and error views are inflated from
 * ViewStubs the first time they are needed and only toggled by visibility after that. An
 * end-of-list footer is added once no more pages remain. Both pull-to-refresh and a tap on the
 * error view call dataSource.refresh, and pull-to-refresh also removes the footer so a later load
 * can add it again.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.R;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.BlacklistAdapter;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.ListCallback;

public class BlacklistActivity extends SlidingActivity {

    private PullToRefreshListView listView;
    private View loadingView;
    private View errorView;
    private TextView footerView;
    private View emptyView;
    /**
     * Raw type. It is assigned in loadBlacklist, which onCreate calls after initViews.
     */
    private HeaderedListRequest dataSource;

    /**
     * Records whether footerView is currently attached to the ListView.
     */
    private boolean footerShown;

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        loadBlacklist();
    }

    private void initViews() {
        setContentView(R.layout.activity_black_list);

        listView = findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = findViewById(R.id.pager_loading);
        setupToolbar();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Reads dataSource when the refresh fires, which is after loadBlacklist has
                // assigned it.
                dataSource.refresh();
                hideFooter();
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("");

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("黑名单");

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadBlacklist() {
        // The assignment inside the argument sets dataSource before the adapter is built and
        // before execute is called.
        BlacklistAdapter adapter = new BlacklistAdapter(this, dataSource = ApiRequests.loadBlacklist(new ListCallback() {
            @Override
            public void onSuccess() {
                // Hides any error or empty view left over from an earlier attempt before the new
                // result is shown.
                if (errorView != null) errorView.setVisibility(View.GONE);
                if (emptyView != null) emptyView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                listView.onRefreshComplete();

                // With 0 items the empty view is shown. With items but no further pages the footer
                // is shown. Otherwise more pages remain and nothing is added.
                if (dataSource.getCount() == 0) {
                    // A ViewStub can be inflated only once, so the first empty result inflates it
                    // and later ones only make it visible.
                    if (emptyView == null) {
                        emptyView = ((ViewStub)findViewById(R.id.empty)).inflate();
                        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("还没有人被你加入黑名单");
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if(!dataSource.hasMore()) {
                    showFooter();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                listView.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                // The retry handler is attached once, on first inflation. A tap shows the loading
                // view, hides the error view and the empty view, and calls refresh.
                if (errorView == null) {
                    errorView = ((ViewStub)findViewById(R.id.error)).inflate();
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            dataSource.refresh();

                            if (emptyView != null) emptyView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }));
        listView.setAdapter(adapter);

        dataSource.execute();
    }

    private void showFooter() {
        // Guarded by footerShown and by footerView being null, so repeated successful loads never
        // add a second footer.
        if (footerShown) return;
        if (!dataSource.hasMore() && footerView == null) {
            footerView = new TextView(this);
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER);
            // Padding values are in pixels, not dp.
            footerView.setPadding(12, 22, 12, 36);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            footerView.setOnClickListener(null);

            listView.getRefreshableView().addFooterView(footerView);
            footerShown = true;
        }
    }

    private void hideFooter() {
        if (!footerShown) return;
        if (footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerShown = false;
            // Clearing footerView lets showFooter build a fresh footer after the next load that
            // reaches the end.
            footerView = null;
        }
    }
}
