/*
 * Lists one member's videos in a ListView with loading, empty and error states, and asks the
 * adapter to auto-play the visible items once scrolling stops. onCreateView binds the views,
 * installs the scroll listener, then loadData creates a VideoPicker and a paged data source,
 * routes the adapter's tag callback to the picker and starts the load. Activity results are
 * forwarded to the picker, and all videos are released through HoSimpleVideoView when the fragment
 * stops being visible to the user.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.widget.HoSimpleVideoView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class VideoListFragment extends BaseNavFragment {
    private ListView                            listView;
    private VideoPkAdapter                      adapter;

    private ViewStub                            errorStub, emptyStub;
    private View                                loadingView, errorView;

    private HeaderedListRequest<MemberVideosBean>  dataSource;

    /**
     * Created in loadData only when arguments exist; it receives tag choices from the adapter and
     * the activity results they lead to.
     */
    private VideoPicker                         eventHandler;

    public static VideoListFragment newInstance(int mid){
        VideoListFragment fragment = new VideoListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("mid", mid);
        fragment.setArguments(bundle);

        return fragment;
    }

    public VideoListFragment() {
        super();
    }

    private void bindViews(final View v) {
        listView = v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        errorStub = v.findViewById(R.id.vs_error);
        emptyStub = v.findViewById(R.id.vs_empty);
        loadingView = v.findViewById(R.id.pager_loading);
        errorView = null;
    }

    private void bindScrollListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Autoplay runs only when the list comes to rest, with the first and last visible
                // positions at that moment.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    adapter.autoPlayVisible(listView, listView.getFirstVisiblePosition(),
                            listView.getLastVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void loadData() {
        Bundle args = getArguments();
        if (args != null) {
            int mid = args.getInt("mid");

            eventHandler = new VideoPicker(this);

            dataSource = ApiRequests.loadMemberVideos(mid, false, new ListCallback() {
                @Override
                public void onLoaded() {
                    hideLoading();

                    // An empty result shows the empty view from its stub.
                    if (dataSource.getCount() == 0){
                        emptyStub.inflate();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    hideLoading();

                    // A non-null error always shows the network toast; the error view below
                    // appears only if nothing has loaded yet.
                    if (ex != null){
                        UriHelper.showToast("请检测网络连接,稍后再试");
                    }

                    if (dataSource.getCount() == 0){
                        // The stub is inflated on the first error and only made visible again on
                        // later ones.
                        if (errorView == null){
                            errorView = errorStub.inflate();
                            errorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts the retry, then hides the error view and shows
                                    // loading until the next callback hides it.
                                    dataSource.retry();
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

            adapter = new VideoPkAdapter(getActivity(), dataSource);

            adapter.setTagListener(new ChallengeListener() {
                @Override
                public void onResult(int height, int pos, String tagName) {
                    // The item's height, position and tag name are stored in the picker before it
                    // starts choosing a video.
                    eventHandler.setTagInfo(height, pos, tagName);
                    eventHandler.chooseVideo();
                }
            });
            listView.setAdapter(adapter);

            // Set after setAdapter but before load starts; the flag is whether the member is the
            // current user.
            adapter.owner = App.getInstance().isCurrentUser(mid);
            dataSource.load();
        }
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public boolean isPlaying(){
        return JCVideoPlayer.z();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class handles the result, so the picker sees every result this
        // fragment receives.
        eventHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_video_list, container, false);

        bindViews(view);
        bindScrollListener();
        loadData();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        JCVideoPlayer.E();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Losing visibility releases all videos; becoming visible does nothing here.
        if (!isVisibleToUser){
            HoSimpleVideoView.releaseAllVideos();
        }
    }
}
