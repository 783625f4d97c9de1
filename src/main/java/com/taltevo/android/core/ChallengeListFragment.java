/*
 * Shows a pull-to-refresh list of challenge videos loaded from a URI given in the arguments,
 * falling back to ApiRequests.chooseEventUri. onCreateView finds the views and calls setupList,
 * which creates a HeaderedListRequest loader and a VersusCardAdapter and wires the loader callback
 * to switch between the loading, error and empty states. The error and empty views come from
 * ViewStubs inflated on first need and are then only shown or hidden. Picking a card, or tapping
 * the empty image when a tag is set, opens a shared VideoPicker, and onActivityResult passes
 * results on to it. Pulling from the top reloads the list and removes the "all loaded" footer;
 * scrolling past the bottom adds that footer once the loader has no more pages.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.model.ChallengeVideoBean;
import com.taltevo.android.model.parser.ChallengeVideoJsonListParser;

public class ChallengeListFragment extends BaseNavFragment {
    private PullToRefreshListView listView;
    private TextView footerView;
    /**
     * Kept in step with footerView: onCreateView, hideFooter and onDestroy reset both together.
     */
    private boolean footerAdded;

    private HeaderedListRequest<ChallengeVideoBean> videoListLoader;
    private VersusCardAdapter adapter;

    private Uri sourceUri;
    private String emptyMessage;
    private int emptyDrawableId;
    private int tagId;
    private String tagName;

    private View loadingView;
    private View errorView;
    private ViewStub errorStub;
    private View emptyView;
    private ViewStub emptyStub;
    /**
     * Created lazily by the empty-image click or the adapter's select listener, then reused for
     * later picks and for forwarded activity results.
     */
    VideoPicker tagDialog;

    /**
     * Passes tagId 0 and a null tagName, so the empty-image click switches tabs and the adapter
     * gets true as its third argument.
     */
    public static ChallengeListFragment newInstance(Uri uri, String emptyMsg, int emptyDrawableId) {
        return newInstance(uri, emptyMsg, emptyDrawableId, 0, null);
    }

    public static ChallengeListFragment newInstance(Uri uri, String emptyMsg, int emptyDrawableId, int tagId, String tagName) {
        ChallengeListFragment instance = new ChallengeListFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        // A null message is left out of the bundle; setupList then reads null and shows "" in the
        // empty view.
        if (emptyMsg != null) args.putString("emptyMsg", emptyMsg);
        args.putInt("tagId", tagId);
        args.putString("tagName", tagName);
        // -1 is not stored, so setupList's default of -1 applies and no empty image is set up.
        if (emptyDrawableId != -1) args.putInt("mEmptydrawableId", emptyDrawableId);
        // Goes through BaseNavFragment.setArguments, which reads nav keys this bundle lacks,
        // leaving the nav title null and both icon ids 0.
        instance.setArguments(args);
        return instance;
    }

    /**
     * Called from every onCreateView. It releases any previous loader and adapter before making
     * new ones, so each view hierarchy has its own pair.
     */
    private void setupList() {
        Bundle args = getArguments();
        if (args != null) {
            sourceUri = args.getParcelable("uri");
            emptyMessage = args.getString("emptyMsg");
            tagName = args.getString("tagName");
            tagId = args.getInt("tagId", 0);
            // a missing id means no empty-state drawable
            emptyDrawableId = args.getInt("mEmptydrawableId", -1);
        }

        if (sourceUri == null) sourceUri = ApiRequests.chooseEventUri;
        if (videoListLoader != null) videoListLoader.destroy();
        if (adapter != null) adapter.release();
        videoListLoader = new HeaderedListRequest<>(App.getAppContext(), sourceUri, new ChallengeVideoJsonListParser(), false);
        videoListLoader.setCallback(new ListCallback() {
            @Override
            public void onLoaded() {
                // Each load hides the loading and error views and ends the pull-to-refresh
                // animation before the item count is checked.
                loadingView.setVisibility(View.GONE);
                if (errorView != null) errorView.setVisibility(View.GONE);
                listView.onRefreshComplete();
                if (videoListLoader != null) {
                    // With no items, the first time inflates and fills the empty stub; later empty
                    // loads only make the kept emptyView visible again.
                    if (videoListLoader.getCount() == 0) {
                        if (emptyStub == null)
                            emptyView.setVisibility(View.VISIBLE);
                        else {
                            emptyView = emptyStub.inflate();
                            TextView msgTv = emptyView.findViewById(R.id.tv_empty);
                            msgTv.setText(emptyMessage == null ? "" : emptyMessage);
                            ImageView emptyv = emptyView.findViewById(R.id.iv_empty);

                            // The image and its click handler are set only when a drawable id was
                            // passed in.
                            if (emptyDrawableId != -1) {
                                emptyv.setImageDrawable(getResources().getDrawable(emptyDrawableId));
                                emptyv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A positive tag id with a non-empty name opens the picker
                                        // in mode 0 for that tag; otherwise a MainActivity host is
                                        // switched to tab 2.
                                        if (tagId > 0 && tagName != null && tagName.length() > 0) {
                                            if (tagDialog == null)
                                                tagDialog = new VideoPicker(ChallengeListFragment.this);

                                            tagDialog.setTagInfo(0, tagId, tagName);
                                            tagDialog.chooseVideo();
                                        } else {
                                            FragmentActivity activity = getActivity();
                                            if (activity instanceof MainActivity)
                                                ((MainActivity) activity).selectTab(2);
                                        }
                                    }
                                });
                            }
                            // A ViewStub can be inflated only once, so clearing the field sends
                            // later empty results down the show-only branch.
                            emptyStub = null;
                        }
                    } else {
                        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE)
                            emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable tr) {
                listView.onRefreshComplete();

                // The error view appears only when nothing has loaded yet; with items already on
                // screen, an error just stops the refresh animation.
                if (videoListLoader != null && videoListLoader.getCount() == 0) {
                    loadingView.setVisibility(View.GONE);
                    if (errorView == null) {
                        // The first error inflates the stub and adds a retry handler that hides
                        // the error view, shows loading and reloads. Later errors show the same
                        // view again.
                        errorView = errorStub.inflate();
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                view.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                videoListLoader.reload();
                            }
                        });
                    } else
                        errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The third argument is true when no tag name was given.
        adapter = new VersusCardAdapter(getActivity(), videoListLoader, tagName == null || tagName.length() == 0);
        adapter.setSelectListener(new ChallengeListener() {
            @Override
            public void onResult(int mode, int id, String name) {
                // A card selection opens the shared picker with the mode, id and name that the
                // adapter reports.
                if (tagDialog == null) tagDialog = new VideoPicker(ChallengeListFragment.this);
                tagDialog.setTagInfo(mode, id, name);
                tagDialog.chooseVideo();
            }
        });
        listView.setAdapter(adapter);
        // Only pulling from the top starts a refresh; the bottom edge is handled by the
        // over-bottom listener.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads only when the refresh header is shown. It also drops the footer, because
                // the new data may have more pages.
                if (refreshView.isShownHeader()) {
                    if (videoListLoader != null) videoListLoader.reload();
                    hideFooter();
                }
            }
        });
        listView.setOnOverBottomListener(new PullToRefreshListView.OnOverBottomListener() {
            @Override
            public void onOverBottomed() {
                showFooter();
            }
        });
        // Pauses image loading while the list scrolls or flings and resumes it when scrolling
        // stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 添加已加载完的提示语
     */
    private void showFooter() {
        // Adds the footer only once, and only after the loader reports it has no more pages.
        if (!footerAdded && !videoListLoader.hasMore() && footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(12, 22, 12, 36);
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            footerView.setOnClickListener(null);
            listView.getRefreshableView().addFooterView(footerView);
            footerAdded = true;
        }
    }

    /**
     * 删除已加载完的提示语
     */
    private void hideFooter() {
        if (footerAdded && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerAdded = false;
            footerView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult");
        // Every result goes to the picker whatever the request code; the base class has already
        // checked code 1000.
        if (tagDialog != null) tagDialog.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These references are looked up again for each new view. errorView and the footer belong
        // to the old hierarchy, so they are reset, and emptyStub is replaced with the new,
        // uninflated stub.
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);

        listView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = view.findViewById(R.id.pager_loading);
        errorStub = view.findViewById(R.id.error);
        emptyStub = view.findViewById(R.id.empty);
        errorView = null;
        footerAdded = false;
        footerView = null;

        listView.getRefreshableView().setSelector(R.drawable.shape_trans);

        setupList();
        return view;
    }

    /**
     * The loader and adapter are released here, not in onDestroyView; a view rebuild replaces
     * them in setupList.
     */
    @Override
    public void onDestroy() {
        if (videoListLoader != null) {
            videoListLoader.destroy();
            videoListLoader = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // These view references are dropped with the loader, so a recreated view starts from an
        // uninflated error view and no footer.
        errorView = null;
        footerAdded = false;
        footerView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has already called onPageActive; the loader is resumed on
        // every resume once it exists.
        if (videoListLoader != null) videoListLoader.resume();
    }
}
