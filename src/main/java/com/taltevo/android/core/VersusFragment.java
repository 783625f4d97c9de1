/*
 * Shows a discovery list that merges three paged requests (newest tags, recommended users and
 * chosen tags) into one FindTagAdapter, opening a user or tag screen on item click. onCreateView
 * binds views, then creates and starts the loaders, then attaches listeners. That order matters
 * because bindListeners uses the adapter built in loadTags. Tapping the search area opens
 * SearchTagActivity in combined user-and-tag mode.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.activity.SearchTagActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;

public class VersusFragment extends BaseNavFragment implements View.OnClickListener {

    FindTagAdapter taskAdapter;
    private View searchContainer;
    private ListView listView;
    private PagedListRequest<TagBean> tagLoader;
    private PagedListRequest userLoader;
    private PagedListRequest choiceLoader;

    public VersusFragment() {
    }

    private void bindViews(View view) {
        searchContainer = view.findViewById(R.id.ll_search);
        listView = view.findViewById(R.id.lv_tags);
    }

    private void openUser(MemberBean bean) {
        UserInfoActivity.start(getActivity(), bean.getMid());
    }

    private void openTag(TagBean bean) {
        TagActivity.start(getActivity(), bean.getId(), bean.getName());
    }

    private void bindListeners() {
        searchContainer.setOnClickListener(this);
        taskAdapter.setClickListener(new FindTagAdapter.ItemClickListener() {
            @Override
            public void onUserClick(MemberBean bean) {
                openUser(bean);
            }

            @Override
            public void onTagClick(TagBean bean) {
                openTag(bean);
            }
        });
    }

    /**
     * The requests are created with their callbacks first, the adapter is built over all three,
     * and only then is load() called. This way the adapter exists before any success callback
     * notifies it. On error, an AppException shows its own message and any other throwable shows a
     * generic network message.
     */
    private void loadTags() {
        // Each loader notifies the adapter on success.
        tagLoader = ApiRequests.loadNewestTags(new ListCallback() {
            @Override
            public void onSuccess() {
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                UriHelper.showToast(
                        e instanceof AppException ? e.getMessage() : "请检测网络连接,稍后再试");
            }
        });
        userLoader = ApiRequests.loadRecommendUsers(new ListCallback() {
            @Override
            public void onSuccess() {
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                UriHelper.showToast(
                        e instanceof AppException ? e.getMessage() : "请检测网络连接,稍后再试");
            }
        });
        choiceLoader = ApiRequests.loadChoiceTags(new ListCallback() {
            @Override
            public void onSuccess() {
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                UriHelper.showToast(
                        e instanceof AppException ? e.getMessage() : "请检测网络连接,稍后再试");
            }
        });
        taskAdapter = new FindTagAdapter(getActivity(), tagLoader, userLoader, choiceLoader);
        listView.setAdapter(taskAdapter);
        tagLoader.load();
        userLoader.load();
        choiceLoader.load();
    }

    @Override
    public void onClick(View v) {
        // The search container is the only view registered with this listener, so any click opens
        // search with searchWithUser true, which the search screen reads to include users.
        Intent intent = new Intent(getActivity(), SearchTagActivity.class);
        intent.putExtra("searchWithUser", true);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_versus, container, false);
        bindViews(view);
        loadTags();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // All three loaders are released here.
        tagLoader.release();
        userLoader.release();
        choiceLoader.release();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again with no tags loaded, the tag request is refreshed. The null checks
        // cover calls made before onCreateView has run. The search click listener is detached
        // while hidden and restored when shown.
        if (!hidden && tagLoader != null && tagLoader.getCount() == 0) {
            tagLoader.refresh();
        }
        if (searchContainer != null) {
            if (hidden) {
                searchContainer.setOnClickListener(null);
            } else {
                searchContainer.setOnClickListener(this);
            }
        }
    }
}
