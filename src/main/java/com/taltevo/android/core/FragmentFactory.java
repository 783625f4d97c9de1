/*
 * Shows a pull-to-refresh list of versus cards, loaded page by page from a Uri passed in the
 * arguments. setupList reads the arguments, builds the paged request and adapter, and registers
 * the refresh, item-click, bottom and scroll listeners; onResume then starts or repeats the load.
 * The request callback switches between the loading, error and empty views, inflating the error
 * and empty stubs only when first needed. Subclasses add list headers through the protected
 * listView and override getPageType so item clicks skip them. PK taps go to a lazily created
 * VideoPicker whose result comes back through onActivityResult.
 */
package com.taltevo.android.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.model.parser.VersusListParser;

public class FragmentFactory extends BaseNavFragment {
    /**
     * Protected so subclasses can add header views to the inner list.
     */
    protected PullToRefreshListView listView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    /**
     * Stubs are inflated on the first error or empty result. emptyStub is nulled afterwards, while
     * the error case keeps track through errorView instead.
     */
    private ViewStub errorStub;
    private ViewStub emptyStub;
    private TextView footerView;
    private PkCardAdapter adapter;
    private HeaderedListRequest<VersusBean> versusLoader;
    private VideoPicker voteHandler;
    private Uri listUri;
    private  String emptyMsg;
    /**
     * True while footerView is attached; showFooter and hideFooter keep the two in step.
     */
    private boolean footerShown;
    private int emptyDrawableId;

    public static FragmentFactory newInstance(Uri listUri) {
        return newInstance(listUri, null);
    }

    public static FragmentFactory newInstance(Uri listUri, String emptyMsg) {
        return newInstance(listUri, emptyMsg, -1);
    }

    /**
     * Keys are written only when given: a null message or a -1 drawable leaves the key absent, and
     * setupList then reads null or 0.
     */
    public static FragmentFactory newInstance(Uri listUri, String emptyMsg, int mEmptydrawableId) {
        FragmentFactory f = new FragmentFactory();
        Bundle args = new Bundle();
        args.putParcelable("uri", listUri);
        if (emptyMsg != null)
            args.putString("emptyMsg", emptyMsg);
        if (mEmptydrawableId != -1) {
            args.putInt("mEmptydrawableId", mEmptydrawableId);
        }
        f.setArguments(args);
        return f;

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
        View root = inflater.inflate(R.layout.fragment_selection, container, false);
        listView = root.findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = root.findViewById(R.id.pager_loading);
        errorStub = root.findViewById(R.id.error);
        emptyStub = root.findViewById(R.id.empty);
        errorView = null;
        footerView = null;
        footerShown = false;
        listView.getRefreshableView().setSelector(R.drawable.shape_trans);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated runs before the first onResume, so the loader exists and the first load
        // starts here; each later resume loads again.
        if (versusLoader != null)
            versusLoader.load();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        Bundle args = this.getArguments();
        if (args != null) {
            listUri = args.getParcelable("uri");
            emptyMsg = args.getString("emptyMsg");
            // Bundle.getInt returns 0 when the key is missing.
            emptyDrawableId = args.getInt("mEmptydrawableId");
        }
        // Without a Uri argument, the list falls back to chooseEventUri.
        if (listUri == null) {
            listUri = ApiRequests.chooseEventUri;
        }
        if (versusLoader != null) versusLoader.destroy();
        if (adapter != null) adapter.release();
        // ps=1 is added to every request; the last argument is false only for chooseEventUri.
        versusLoader = new HeaderedListRequest<>(App.getInstance(), listUri.buildUpon().appendQueryParameter("ps","1").build(), new VersusListParser(), false,
                !listUri.equals(ApiRequests.chooseEventUri));
        versusLoader.setCallback(new ListCallback() {
            @Override
            public void onSuccess() {
                loadingView.setVisibility(View.GONE);
                if (errorView != null)
                    errorView.setVisibility(View.GONE);

                // 刷新状态切回normal
                listView.onRefreshComplete();
                if (versusLoader != null) {
                    // On an empty result, the first time inflates the stub and sets the text, with
                    // a null emptyMsg shown as blank; later empty results just show the same view
                    // again. A non-empty result hides that view if it is visible.
                    if (versusLoader.getCount() == 0) {

                        if (emptyStub == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView = emptyStub.inflate();
                            TextView tv = emptyView.findViewById(R.id.tv_empty);
                            tv.setText(emptyMsg == null ? "" : emptyMsg);
                            emptyStub = null;
                        }

                    } else if ((emptyView != null)
                            && (emptyView.getVisibility() == View.VISIBLE)) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // 刷新出现异常，状态也要切回normal
                listView.onRefreshComplete();
                // An error shows the error view only when no cards are loaded, so a failed refresh
                // keeps the current list on screen.
                if (versusLoader != null && versusLoader.getCount() == 0) {
                    loadingView.setVisibility(View.GONE);
                    if (errorView == null) {
                        errorView = errorStub.inflate();
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry hides the error view, shows loading again and refreshes;
                                // later errors reuse the same view and listener.
                                v.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                versusLoader.refresh();
                            }
                        });
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        adapter = new PkCardAdapter(getActivity(), versusLoader);

        listView.setAdapter(adapter);
        adapter.setPkClickListener(new ChallengeListener() {
            @Override
            public void onResult(int spanTag, int eventId, String eventTitle) {
                // The picker is made once, tied to this fragment, and gets fresh tag info before
                // each pick.
                if (voteHandler == null) {
                    voteHandler = new VideoPicker(FragmentFactory.this);
                }
                voteHandler.setTagInfo(spanTag, eventId, eventTitle);
                voteHandler.chooseVideo();

            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh runs only for a pull on the header side. It removes the end footer so
                // the footer can be added again once the new data runs out.
                if (refreshView.isShownHeader()) {
                    if (versusLoader != null)
                        versusLoader.refresh();
                    /**如果刷新，删除脚步*/
                    hideFooter();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a list position to an adapter item by subtracting the subclass's header
                // count and one more. With 0 headers and 10 cards, position 10 opens item 9 and
                // position 11 is skipped.
                int headerCount = getPageType();
                if ((position - headerCount) <= versusLoader.getCount()) {
                    VersusBean vb = adapter.getItem(position - headerCount - 1);
                    if (vb != null) {
                        Intent intent = new Intent(getActivity(), PKDetailActivity.class);
                        intent.putExtra("id", vb.getId());
                        ActivityLauncher.getInstance().startWithBlur(getActivity(), intent);
                    }
                }

            }
        });

        listView.setOnOverBottomListener(new PullToRefreshListView.OnOverBottomListener() {
            @Override
            public void onOverBottomed() {
                // Reaching the bottom may add the end footer; showFooter decides.
                showFooter();
            }
        });
        // Image loading pauses while the list is dragged or flung.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
    }

    private void showFooter() {
        // Adds the footer once, and only when the loader reports no more pages.
        if (!footerShown && !versusLoader.hasMore() && footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER);
            footerView.setPadding(12,22,12,36);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            footerView.setOnClickListener(null);
            listView.getRefreshableView().addFooterView(footerView);

            footerShown = true;
        }
    }

    private void hideFooter() {
        // Resets both fields so showFooter can attach a fresh footer later.
        if (footerShown && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerShown = false;
            footerView = null;
        }
    }

    /**
     * Number of list headers before the cards: 0 here, and subclasses that add headers return
     * more.
     */
    int getPageType() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the picker exists, that is, after a PK tap.
        if (voteHandler != null) {
            voteHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the adapter's countdown timer, as ChallengeListFragment does.
        if (adapter != null) adapter.release();
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view whenever this fragment is not the visible menu; before onCreateView
        // there is no view to change.
        if(getView()!=null){getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);}
    }
}
