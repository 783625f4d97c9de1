/*
 * Shows one message session as a pull-to-refresh list whose adapter comes from
 * MessageManager.openSession, with the title and empty-state text taken from the launching Intent.
 * onCreate binds views, obtains the adapter and only then attaches listeners, because
 * setupListeners calls adapter.setLoadStateListener. The first finished load asks MessageManager
 * to refresh unread counts, and an empty successful load inflates an empty view. Scrolling past
 * the bottom adds an end-of-list footer when nothing more can load; the adapter is reset on
 * destroy.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.PagedBaseAdapter;
import com.taltevo.android.core.ResultCallback;

import java.util.Map;

public class MessageDetailActivity extends SlidingActivity {

	@Override
	boolean requiresLogin() {
		return true;
	}
	
	Toolbar toolbar;
	protected TextView titleText;
	private View loadingView;
    private PullToRefreshListView listView;
	private View emptyView;
	private PagedBaseAdapter adapter;
	private String emptyMessage;
	private boolean emptyFooterShown;
    private TextView emptyFooter;
    /**
     * Stays true until the first load-state callback, so the unread refresh happens once per
     * screen instance.
     */
    private boolean firstLoad = true;
    
	private void bindViews() {
		toolbar = findViewById(R.id.toolbar);
		titleText = findViewById(R.id.toolbar_title);
		listView = findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = findViewById(R.id.pager_loading);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getRefreshableView().setSelector(R.drawable.shape_trans);
	}
	
	private void setupListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.refresh();
				hideEmptyFooter();
			}
		});
		// The footer is added on over-scroll only when the list already has rows, so an empty list
		// shows just the empty view.
		listView.setOnOverBottomListener(new PullToRefreshListView.OnOverBottomListener() {
			
			@Override
			public void onOverBottomed() {
				if (adapter.getCount() > 0) {
					showEmptyFooter();
				}
			}
		});
		if (adapter != null) {
		adapter.setLoadStateListener(new PagedBaseAdapter.LoadStateListener() {
			@Override
			public void onLoadStateChanged(boolean success, boolean hasMore, int count) {
				if (firstLoad) {
					firstLoad = false;
					MessageManager.getInstance().refreshUnread();
				}
				listView.onRefreshComplete();
				// A successful load with zero items inflates the empty view once and fills it with
				// the empty_msg text. A failed or non-empty load hides it.
				if (success && count == 0) {
					if (emptyView == null) {
						emptyView = ((ViewStub) findViewById(R.id.empty)).inflate();
						TextView emptyText = emptyView.findViewById(R.id.tv_empty);
						emptyText.setText(emptyMessage);
					}
					emptyView.setVisibility(View.VISIBLE);
				} else if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
				}
			}
		});
		}
	}
	private void setupAdapter() {
		// The openSession callback hides the loading view whenever it reports, whether or not err
		// is set. A non-null adapter is attached and asked to loadIfEmpty.
		adapter = MessageManager.getInstance().openSession(this, new ResultCallback() {
			@Override
			public void onResult(Object result, Map extras, Exception err) {
				loadingView.setVisibility(View.GONE);
			}
		});
		setupToolbar();
		Intent intent = getIntent();
		// Read here, before setupListeners registers the load-state listener that puts this text
		// in the empty view.
		emptyMessage = intent.getStringExtra("empty_msg");
		if (adapter != null) {
			listView.setAdapter(adapter);
			adapter.loadIfEmpty();
		}
	}

	private void setupToolbar() {
		toolbar.setTitle("");
		// The title comes from the "title" extra of the launching Intent.
		titleText.setText(getIntent().getStringExtra("title"));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void showEmptyFooter() {
        // Both emptyFooterShown and the null check on emptyFooter guard against adding a second
        // footer. The footer appears only when the adapter reports no more pages.
        if (!emptyFooterShown && !adapter.hasMore() && emptyFooter == null) {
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
	private void hideEmptyFooter() {
        // Clearing the reference lets a later over-scroll build and add a fresh footer after a
        // refresh.
        if (emptyFooterShown && emptyFooter != null) {
            listView.getRefreshableView().removeFooterView(emptyFooter);
            emptyFooterShown = false;
            emptyFooter = null;
        }
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
		bindViews();
		setupAdapter();
		setupListeners();
    }
    @Override
    protected void onDestroy() {
    	// The adapter comes from MessageManager.openSession; it is reset here before the
    	// superclass teardown.
    	if (adapter != null) {
    		adapter.reset();
    	}
    	super.onDestroy();
    }
}
