/*
 * Session list screen: a pull-to-refresh list backed by SessionListAdapter, with a loading view,
 * an error view inflated on demand and an end-of-list footer. onCreate binds the views and builds
 * the list. The adapter's load-state listener hides the loading view, ends the refresh and shows
 * either the error view or, when no pages remain, the footer. Pull-to-refresh and a tap on the
 * error view both reload through adapter.refresh.
 */
package com.taltevo.android.activity;

import android.net.Uri;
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
import com.taltevo.android.core.PagedBaseAdapter;
import com.taltevo.android.core.SessionListAdapter;

public class MessageActivity extends SlidingActivity {

    protected TextView titleText;
    private View loadingView;
    private View errorView;
    protected PullToRefreshListView listView;
    private TextView emptyFooter;
    private SessionListAdapter adapter;
    
    private boolean emptyFooterShown;
    
    private void bindViews() {
        loadingView = findViewById(R.id.pager_loading);
        listView = findViewById(R.id.id_stickynavlayout_innerscrollview);
        listView.getRefreshableView().setSelector(R.drawable.shape_trans);
        // Toolbar setup happens as part of bindViews, so onCreate needs no separate call for it.
        setupToolbar();
    }

    private void setupToolbar() {
    	Toolbar toolbar = findViewById(R.id.toolbar);
    	titleText = findViewById(R.id.toolbar_title);
    	
		toolbar.setTitle("");
		titleText.setText("消息");
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    @Override
    public boolean requiresLogin() {
    	return true;
    }
    /**
     * Must run after bindViews because it uses listView and loadingView. The final refresh starts
     * the first load.
     */
    protected void setupList() {
        Uri.Builder builder = ApiRequests.sessionListUri.buildUpon();
        builder.appendQueryParameter("pn", "1");
        builder.appendQueryParameter("ps", "20");

        adapter = new SessionListAdapter(this, ApiRequests.sessionListUri, true);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
                // Removing the footer on refresh lets showEmptyFooter add it again once a later
                // load ends with no more pages.
                hideEmptyFooter();
            }
        });
        listView.setAdapter(adapter);
        adapter.setLoadStateListener(new PagedBaseAdapter.LoadStateListener() {
			
			@Override
			public void onLoadStateChanged(boolean success, boolean hasMore, int count) {
				// Any finished load, successful or not, hides the first-load spinner and ends the
				// pull animation.
				loadingView.setVisibility(View.GONE);
				listView.onRefreshComplete();
				if (success) {
					if (errorView != null) {
						errorView.setVisibility(View.GONE);
					}
					if (!hasMore) {
						showEmptyFooter();
					}
				} else {
					// The error view is inflated from its stub on the first failure only; later
					// failures just make it visible again. Tapping it shows the loading view and
					// retries.
					if (errorView == null) {
						errorView = ((ViewStub) findViewById(R.id.error)).inflate();
						errorView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadingView.setVisibility(View.VISIBLE);
								adapter.refresh();
							}
						});
					} else {
						errorView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        adapter.refresh();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
		bindViews();
		setupList();
    }
    @Override
    protected void onDestroy() {
    	// The adapter was created in onCreate, so it is non-null here. It is reset before the
    	// superclass teardown.
    	adapter.reset();
        super.onDestroy();
    }
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible. onCreate has already built the adapter by the
		// time onStart is first called.
		adapter.clearError();
	}
	private void showEmptyFooter() {
		// The footer is added at most once, and only when the adapter reports no more pages.
		// Layout params -1, -1 mean MATCH_PARENT both ways, and the padding is in pixels.
		if (!emptyFooterShown && !adapter.hasMore()) {
			if (emptyFooter == null) {
				emptyFooter = new TextView(this);
				emptyFooter.setText("别拉啦，全都给你啦~");
				emptyFooter.setGravity(Gravity.CENTER);
				emptyFooter.setPadding(12, 22, 12, 36);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
	            emptyFooter.setLayoutParams(layoutParams);
	            emptyFooter.setOnClickListener(null);
	            listView.getRefreshableView().addFooterView(emptyFooter);
	            emptyFooterShown = true;
			}
		}
	}
	private void hideEmptyFooter() {
		// Dropping the reference after removal means the next showEmptyFooter builds a fresh
		// footer view.
		if (emptyFooterShown && emptyFooter != null) {
			listView.getRefreshableView().removeFooterView(emptyFooter);
			emptyFooterShown = false;
			emptyFooter = null;
		}
	}
}
