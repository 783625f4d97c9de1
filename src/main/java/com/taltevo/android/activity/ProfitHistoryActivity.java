/*
 * Lists the user's profit history in a pull-to-refresh list backed by a paging request. Pulling
 * down reloads from page 1 and pulling up asks for the next page. The shared listener then settles
 * the loading, empty and error views after each request. Empty and error views come from ViewStubs
 * inflated when first needed, and a closing footer appears once no pages remain.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.R;
import com.taltevo.android.model.ProfitHistory;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.ProfitHistoryAdapter;

public class ProfitHistoryActivity extends BaseAppCompatActivity {

    private PullToRefreshListView listView;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private ViewStub errorStub;
    private ViewStub emptyStub;
    private ProfitHistoryAdapter adapter;
    private HeaderedListRequest<ProfitHistory> pager;
    private String emptyMessage;
    /**
     * 1 makes loadData refresh from the start; each pull-up increments it and a pull-down sets it
     * back to 1. Only its value at the first loadData reaches loadProfitHistory.
     */
    private int page = 1;
    private TextView footerView;
    /**
     * Tracks whether footerView is attached, so it is added at most once and removed only when
     * present.
     */
    private boolean footerAdded;

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profit_history);

        final Intent intent = getIntent();
        // May be null, in which case the empty view shows an empty string.
        emptyMessage = intent.getStringExtra("empty_msg");

        initViews();
        loadData();
    }

    /**
     * Launches this screen with the text to show when the list has no rows.
     */
    public static void start(Activity from, String emptyMsg) {
        Intent intent = new Intent(from, ProfitHistoryActivity.class);
        intent.putExtra("empty_msg", emptyMsg);
        from.startActivity(intent);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("收益明细");

        listView = findViewById(R.id.id_stickynavlayout_innerscrollview);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Drops the end-of-list footer first so the reloaded list does not end with it.
                removeFooter();
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // addFooter runs before the load and adds only when the pager already reports no
                // more pages.
                addFooter();
                page++;
                loadData();
            }
        });
        loadingView = findViewById(R.id.pager_loading);
        emptyStub = findViewById(R.id.empty);
        errorStub = findViewById(R.id.error);
    }

    private void loadData() {
        // The first load builds the pager and adapter; later ones ask it for page 1 again or for
        // the next page, whose rows are added below the ones shown.
        if (pager == null) {
            // Built once with the shared listener; the adapter wraps the same pager, so it shows
            // whatever the pager holds.
            pager = ApiRequests.loadProfitHistory(page, listener);
            adapter = new ProfitHistoryAdapter(this, pager);
            listView.setAdapter(adapter);
        }
        if (page == 1) pager.refresh();
        else if (pager.hasMore()) pager.load();
        else listView.onRefreshComplete();
    }

    /**
     * Assigned as a field initializer, so it exists before onCreate hands it to loadData. Both
     * callbacks end the pull-to-refresh animation.
     */
    private ListCallback listener = new ListCallback() {
        @Override
        public void onComplete() {
            loadingView.setVisibility(View.GONE);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            listView.onRefreshComplete();
            if (pager != null) {
                // An empty result shows the empty view: the first time, the stub is inflated and
                // then nulled because a ViewStub inflates only once, and afterwards the kept
                // emptyView is shown. A non-empty result hides a visible empty view.
                if (pager.size() == 0) {
                    if (emptyStub == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView = emptyStub.inflate();
                        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(emptyMessage == null ? "" : emptyMessage);
                        emptyStub = null;
                    }
                } else if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            listView.onRefreshComplete();
            // Errors replace the list only while nothing is loaded; with rows on screen, a failed
            // page just ends the refresh.
            if (pager != null && pager.size() == 0) {
                loadingView.setVisibility(View.GONE);
                // The error view is inflated once and reused, so later errors only make it visible
                // again.
                if (errorView == null) {
                    errorView = errorStub.inflate();
                    // Tapping the error view hides it, shows the loading view and calls
                    // pager.retry; the listener then settles the views again.
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            loadingView.setVisibility(View.VISIBLE);
                            pager.retry();
                        }
                    });
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private void addFooter() {
        // Added only once, and only when the pager says no pages remain.
        if (!footerAdded && !pager.hasMore() && footerView == null) {
            footerView = new TextView(this);
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(12, 22, 12, 36);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            footerView.setOnClickListener(null);
            listView.getRefreshableView().addFooterView(footerView);
            footerAdded = true;
        }
    }

    private void removeFooter() {
        // Clears footerView as well, so addFooter can build a fresh one later.
        if (footerAdded && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerAdded = false;
            footerView = null;
        }
    }
}
