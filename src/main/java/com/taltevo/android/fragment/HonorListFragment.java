/*
 * Shows one honor ranking in a pull-to-refresh list and loads it lazily. loadItems builds the
 * loader, adapter and listeners; it runs from onCreateView when load-on-create is set or the page
 * was already shown, or from setUserVisibleHint on first visibility once the view exists. Loader
 * callbacks switch between the loading view, an error view inflated on the first failure and an
 * empty view inflated once. An optional bean-income header takes the first list slot, changing the
 * empty threshold and hidden count, and a footer appears past the bottom when nothing more loads.
 */
package com.taltevo.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.R;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.HonorListAdapter;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.Logger;

public class HonorListFragment extends Fragment {
    private PullToRefreshListView listView;
    private View loadingView;
    private ViewStub errorStub;
    private View errorView;
    private ViewStub emptyStub;
    private View emptyLayout;
    private TextView footerView;

    /**
     * Created in loadItems; the refresh, retry and footer code all read it, so it must exist
     * before they run.
     */
    HeaderedListRequest<HonorItemBean> itemLoader;
    private HonorListAdapter adapter;
    /**
     * -1 means no income tracking; read from arguments in loadItems, where a missing value reads
     * as 0.
     */
    int incomeBeans;

    private boolean loadOnCreate;
    private boolean viewCreated;
    private boolean footerAdded;

    /**
     * Set once the page has been visible, so each later onCreateView also calls loadItems.
     */
    private boolean hasLoaded;

    /**
     * loadOnCreate true loads as soon as the view exists; false waits for setUserVisibleHint.
     */
    public static HonorListFragment newInstance(HonorType type, int incomeBeans,
        boolean loadOnCreate) {
        HonorListFragment fragment = new HonorListFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("type", type);
        arguments.putBoolean("load", loadOnCreate);
        arguments.putInt("incomeBeans", incomeBeans);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * -1 turns off the income header and the hidden first item.
     */
    public static HonorListFragment newInstanceWithoutIncome(HonorType type, boolean loadOnCreate) {
        return newInstance(type, -1, loadOnCreate);
    }

    private void loadItems() {
        Bundle arguments = getArguments();
        if (arguments == null) return;

        incomeBeans = arguments.getInt("incomeBeans");
        // Only a positive count adds the header, whose text is the count followed by the word for
        // beans.
        if (incomeBeans > 0) {
            ListView refreshableView = listView.getRefreshableView();
            View header = getActivity().getLayoutInflater()
                .inflate(R.layout.layout_textview, refreshableView, false);
            refreshableView.addHeaderView(header);
            TextView tv = header.findViewById(R.id.tv_beanIncomes);
            tv.setText(incomeBeans + " 豆子");
        }

        final HonorType type = arguments.getParcelable("type");
        // Without a type no loader is created, so the refresh, footer and retry listeners are
        // never set.
        if (type == null) return;

        itemLoader = ApiRequests.loadHonorList(type, new ListCallback() {
            @Override
            public void onLoaded() {
                if (errorView != null) errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);

                listView.onRefreshComplete();
                if (emptyLayout != null) {
                    // With income tracking one item belongs to the header slot, so up to 1 item
                    // counts as empty: incomeBeans 0 with 1 item shows the empty view, while -1
                    // with 1 item hides it.
                    emptyLayout.setVisibility(itemLoader.getCount() > (incomeBeans != -1 ? 1 : 0)
                        ? View.GONE : View.VISIBLE);
                }
                // The empty stub inflates at most once, after which only emptyLayout's visibility
                // changes; income pages get the fixed no-gifts message, others their type's
                // emptyMessage only when it is set and the list has no items.
                if (incomeBeans != -1 && itemLoader.getCount() <= 1 && emptyStub != null) {
                    View inflate = emptyStub.inflate();
                    TextView emptyView = inflate.findViewById(R.id.tv_empty);
                    emptyView.setText("暂时还没有收到礼物哦~");
                    emptyLayout = inflate;
                    emptyStub = null;
                } else if (!TextUtils.isEmpty(type.emptyMessage)
                    && emptyStub != null
                    && itemLoader.getCount() == 0) {
                    View inflate = emptyStub.inflate();
                    TextView emptyView = inflate.findViewById(R.id.tv_empty);
                    emptyView.setText(type.emptyMessage);
                    emptyLayout = inflate;
                    emptyStub = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                listView.onRefreshComplete();
                // Errors replace the list only when nothing is loaded; with items already shown
                // the refresh indicator just stops.
                if (itemLoader.getCount() == 0) {
                    loadingView.setVisibility(View.GONE);
                    if (errorView == null) {
                        // Inflated on the first error; tapping it hides it, shows loading and
                        // reloads, and later errors only make it visible again.
                        errorView = errorStub.inflate();
                        errorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                itemLoader.reload();
                            }
                        });
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new HonorListAdapter(getActivity(), itemLoader, type);
        // Hidden count is 1 whenever incomeBeans is not -1, including 0, where no header was
        // added.
        adapter.setHiddenCount(incomeBeans > -1 ? 1 : 0);
        listView.setAdapter(adapter);

        // initiate loadItems
        itemLoader.startLoad();
        Logger.info("startLoadItems:%s", type.title);

        // -1 keeps the library's default pull, release and refreshing labels; otherwise one string
        // serves all three.
        if (type.refreshLabelResId != -1) {
            listView.getLoadingLayoutProxy()
                .setRefreshingLabel(getResources().getString(type.refreshLabelResId));
            listView.getLoadingLayoutProxy()
                .setPullLabel(getResources().getString(type.refreshLabelResId));
            listView.getLoadingLayoutProxy()
                .setReleaseLabel(getResources().getString(type.refreshLabelResId));
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                itemLoader.refresh();
                // Removing the footer on refresh lets addFooter add it again once the refreshed
                // list runs out.
                removeFooter();
            }
        });

        listView.setOnOverBottomListener(new PullToRefreshListView.OnOverBottomListener() {
            @Override
            public void onOverBottomed() {
                addFooter();
            }
        });
    }

    private void addFooter() {
        // Adds the end-of-list footer at most once per view, and only when the loader reports no
        // more pages.
        if (!footerAdded && !itemLoader.hasMore() && footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText("别拉啦，全都给你啦~");
            footerView.setGravity(Gravity.CENTER);
            // Income pages pad the bottom by the h_166px dimension instead of 36 pixels.
            int bottomPadding = incomeBeans > 0 ? (int) getResources().getDimension(R.dimen.h_166px)
                : 36;

            footerView.setPadding(12, 22, 12, bottomPadding);
            AbsListView.LayoutParams lp =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            footerView.setLayoutParams(lp);
            footerView.setOnClickListener(null);
            listView.getRefreshableView().addFooterView(footerView);
            footerAdded = true;
        }
    }

    private void removeFooter() {
        if (footerAdded && footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
            footerAdded = false;
            footerView = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_honor_list, container, false);

        listView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        loadingView = rootView.findViewById(R.id.pager_loading);
        errorStub = rootView.findViewById(R.id.error);
        emptyStub = rootView.findViewById(R.id.empty);
        // A new view hierarchy starts with no inflated stubs or footer, so references to the old
        // views are cleared before any load.
        errorView = null;
        emptyLayout = null;
        footerAdded = false;
        footerView = null;
        viewCreated = true;
        if (getArguments() != null) {
            loadOnCreate = getArguments().getBoolean("load");
        }

        // hasLoaded covers a page that was already shown once and whose view is being created
        // again.
        if (hasLoaded || loadOnCreate) {
            loadItems();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        errorView = null;
        super.onDestroy();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the whole root view when the fragment is not menu-visible and shows it otherwise.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible hint loads; if the view does not exist yet, hasLoaded still flips
        // so onCreateView will load instead.
        if (isVisibleToUser && !hasLoaded && !loadOnCreate) {
            if (viewCreated) {
                loadItems();
            }
            hasLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Describes one ranking: its request URL, title, empty text, label resources and flags;
     * refreshLabelResId -1 means default labels.
     */
    public static class HonorType implements Parcelable {

        public Uri url;
        public String title;
        public String emptyMessage = "";
        public int prefixResId;
        public int suffixResId;
        public int refreshLabelResId = -1;
        public boolean enabled = false;
        public boolean preload = false;

        /**
         * Reads fields in exactly the order writeToParcel writes them, so both must change
         * together; booleans travel as bytes, nonzero meaning true.
         */
        protected HonorType(Parcel in) {
            url = in.readParcelable(Uri.class.getClassLoader());
            title = in.readString();
            emptyMessage = in.readString();
            prefixResId = in.readInt();
            suffixResId = in.readInt();
            refreshLabelResId = in.readInt();
            enabled = in.readByte() != 0;
            preload = in.readByte() != 0;
        }

        public HonorType() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(url, flags);
            dest.writeString(title);
            dest.writeString(emptyMessage);
            dest.writeInt(prefixResId);
            dest.writeInt(suffixResId);
            dest.writeInt(refreshLabelResId);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (preload ? 1 : 0));
        }

        public static final Creator<HonorType> CREATOR = new Creator<HonorType>() {
            @Override
            public HonorType createFromParcel(Parcel in) {
                return new HonorType(in);
            }

            @Override
            public HonorType[] newArray(int size) {
                return new HonorType[size];
            }
        };
    }
}
