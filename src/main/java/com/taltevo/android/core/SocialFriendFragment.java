/*
 * Shows one member's social list in a ListView, with loading, empty and error states and an
 * end-of-list footer. onCreateView binds the views, then loadData reads the member id, URI and
 * empty message from the arguments, creates the paged data source with a callback, attaches an
 * adapter and starts the load. bindListener must run after loadData because it uses the adapter.
 * The load callback switches between the loading, empty and error views and shows or hides the
 * footer from the source's count and hasMore. Nothing is loaded when the member id is negative.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberSocialInfoBean;

/**
 * sociality - friend fragment
 */

public class SocialFriendFragment extends BaseNavFragment {

    public interface OnMemberSelectListener {
        void onMemberSelected(MemberSocialInfoBean bean);
    }

    private int                 memberId;
    private String              emptyMessage;
    private Uri                 uri;

    private HeaderedListRequest<MemberSocialInfoBean> dataSource;

    private View                loadingView;

    private ListView            listView;

    private ViewStub            errorStub, emptyStub;
    private View                errorView, emptyView;
    private TextView            footerView;
    /**
     * True while footerView is attached to the list; showFooter and hideFooter keep the two in
     * step.
     */
    private boolean             footerShown;

    private FriendListAdapter   adapter;

    private OnMemberSelectListener         memberSelectListener;

    public static SocialFriendFragment newInstance(int mid, Uri pathUri, String emptyMsg){
        SocialFriendFragment fragment = new SocialFriendFragment();

        Bundle bundle = new Bundle();
        bundle.putString("empty_msg", emptyMsg);
        bundle.putInt("mid", mid);
        bundle.putParcelable("uri", pathUri);

        fragment.setArguments(bundle);

        return fragment;
    }

    public SocialFriendFragment() {
        super();
        // -1 marks no member; loadData loads only for ids of 0 or more, so a fragment whose
        // arguments are never set stays empty.
        memberId = -1;
    }

    private void bindViews(View v)  {
        listView = v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = v.findViewById(R.id.pager_loading);
        errorStub = v.findViewById(R.id.vs_error);
        emptyStub = v.findViewById(R.id.vs_empty);
        // Views inflated from stubs and the footer are cleared because a new layout is being
        // bound, and the old references point into the previous one.
        errorView = null;
        emptyView = null;
        footerView = null;
        footerShown = false;
    }

    private void loadData()  {
        Bundle args = getArguments();
        if (args != null){
            emptyMessage = args.getString("empty_msg");
            memberId = args.getInt("mid");
            uri = args.getParcelable("uri");
        }

        // Bundle.getInt returns 0 for a missing key, so arguments without "mid" still load for
        // member 0.
        if (memberId >= 0){
            dataSource = ApiRequests.loadMemberSocialInfo(uri, memberId, new ListCallback() {
                @Override
                public void onLoaded() {
                    if (errorView != null){
                        errorView.setVisibility(View.GONE);
                    }

                    loadingView.setVisibility(View.GONE);
                    if (dataSource != null){
                        if (dataSource.getCount() == 0){
                            // A ViewStub can be inflated only once, so the empty view is inflated
                            // on first use and only made visible afterwards.
                            if (emptyView == null){
                                emptyView = emptyStub.inflate();
                                ((TextView)emptyView.findViewById(R.id.tv_empty)).setText(emptyMessage);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            hideFooter();
                        } else {
                            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE){
                                emptyView.setVisibility(View.GONE);
                            }
                            // The footer appears only when the source reports no more pages; while
                            // pages remain it is removed.
                            if (dataSource.hasMore()){
                                hideFooter();
                            } else {
                                showFooter();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // The error view is shown only when nothing has loaded yet; a failure after
                    // rows exist leaves them visible.
                    if (dataSource != null && dataSource.getCount() == 0){
                        loadingView.setVisibility(View.GONE);
                        if (errorView == null){
                            errorView = errorStub.inflate();
                            errorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Hides the error view and shows loading before asking the
                                    // source to load again; the next callback hides loading.
                                    v.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.VISIBLE);
                                    dataSource.retry();
                                }
                            });
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // The blank header is added before setAdapter so the list wraps the adapter with
            // header support.
            listView.addHeaderView(new View(getContext()));
            adapter = new FriendListAdapter(getActivity(), dataSource,
                    App.getInstance().isCurrentUser(memberId));
            listView.setAdapter(adapter);
            dataSource.load();
        }
    }

    private void bindListener() {
        adapter.setChangeListener(memberSelectListener);
    }

    private void showFooter() {
        // Returns early if already shown or if more pages remain; the footer is built and attached
        // once per show.
        if (footerShown || dataSource.hasMore()) {
            return;
        }

        if (footerView == null) {
            Context ctx = getContext();
            // A detached fragment has no Context, so the footer is skipped and footerShown stays
            // false, letting a later load try again.
            if (ctx == null){
                return;
            }

            footerView = new TextView(ctx);
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            footerView.setPadding(12, 22, 12, 36);
            footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , AbsListView.LayoutParams.MATCH_PARENT));
            footerView.setOnClickListener(null);
            listView.addFooterView(footerView);

            footerShown = true;
        }
    }

    private void hideFooter() {
        if (footerShown && footerView != null) {
            listView.removeFooterView(footerView);
            footerShown = false;
            // Dropping the reference makes the next showFooter build a fresh view.
            footerView = null;
        }
    }

    public void setOnMemberSelectListener(OnMemberSelectListener listener){
        this.memberSelectListener = listener;
    }

    /**
     * Uses the adapter, so it needs onCreateView to have run with a member id of 0 or more.
     */
    public void refresh() {
        adapter.refresh();
        hideFooter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_friend, container, false);
        bindViews(v);
        loadData();
        bindListener();
        return v;
    }
}
