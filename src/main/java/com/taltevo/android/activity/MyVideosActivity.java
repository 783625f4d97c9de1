/*
 * Shows the logged-in member's own videos in a four-column grid. The data comes from a request
 * object that is also the adapter's data source. onCreate builds the views and then calls
 * loadVideos, which shows a toast and closes the screen when no member is set. The list callbacks
 * show an empty or error state in place of the loading view only when the source holds no items,
 * and the error view retries the same request. Tapping an item opens a contest with that video,
 * and results coming back are passed to PkSubmitManager.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.PagedListRequest;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.MemberVideoAdapter;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.VideoPicker;

public class MyVideosActivity extends BaseAppCompatActivity {

    Toolbar toolbar;
    private RecyclerView videoList;
    private ViewStub errorStub;
    private ViewStub emptyStub;
    private View loadingView;
    private PagedListRequest<MemberVideosBean> videoDataSource;
    private View errorView;

    private void initViews() {
        setContentView(R.layout.activity_my_videos);
        toolbar = findViewById(R.id.toolbar);
        errorStub = findViewById(R.id.vs_error);
        emptyStub = findViewById(R.id.vs_empty);
        loadingView = findViewById(R.id.pager_loading);
        videoList = findViewById(R.id.rv_videos);
        // Tells RecyclerView its own size does not depend on the adapter's contents, so data
        // changes skip a relayout of the list itself.
        videoList.setHasFixedSize(true);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
        videoList.setLayoutManager(linearLayoutManager);

        setupToolbar();
    }

    private void setupToolbar() {
        // The title is cleared so the text set in toolbar_title is the only title shown.
        toolbar.setTitle("");
        ((TextView)findViewById(R.id.toolbar_title)).setText("我的视频");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PkSubmitManager.getInstance().handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadVideos();
    }

    private void loadVideos() {
        if (App.getInstance().getMember() == null) {
            UriHelper.showToast("未知的用户");
            finish();
            return;
        }
        videoDataSource = ApiRequests.loadMemberVideos(App.getInstance().getMember().getMid(), true, new ListCallback() {
            @Override
            public void afterError() {
                loadingView.setVisibility(View.GONE);
                // The empty-state stub is inflated, with its message set here, only when the
                // source holds no items.
                if (videoDataSource.getCount() == 0) {
                    ((TextView) emptyStub.inflate().findViewById(R.id.tv_empty)).setText("还没有符合的视频哦");
                }
            }

            @Override
            public void handleError(Throwable error) {
                loadingView.setVisibility(View.GONE);
                if (error != null)
                    UriHelper.showToast(error.getMessage());
                // The error view is inflated once and kept in errorView; later failures just make
                // it visible again.
                if (videoDataSource.getCount() == 0) {
                    if (errorView == null) {
                        errorView = errorStub.inflate();
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying hides the error view and shows loading; the callbacks
                                // above hide loading again when the retry ends.
                                videoDataSource.retry();
                                v.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        MemberVideoAdapter adapter = new MemberVideoAdapter(this, videoDataSource);
        videoList.setAdapter(adapter);
        adapter.setOnItemClickListener(new MemberVideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item position maps directly into videoDataSource, the same source the
                // adapter draws from.
                VideoPicker.startContest(MyVideosActivity.this, videoDataSource.getItem(position));
            }
        });
        // refresh runs only after the adapter and click listener are attached, so the first
        // results land in a list that is ready for them.
        videoDataSource.refresh();
    }
}
