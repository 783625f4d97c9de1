/*
 * Builds a four-page ranking screen: a title indicator over a ViewPager of HonorListFragment
 * pages, each with its own type, labels and request URL. setupPages runs on each onCreateView,
 * after bindViews has found both views.
 */
package com.taltevo.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.widget.HoPageIndicator;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.FragmentListPagerAdapter;
import com.taltevo.android.core.UrlBuilder;

import java.util.ArrayList;

public class TopCountFragment extends Fragment {

    private ViewPager viewPager;
    private HoPageIndicator pageIndicator;

    /**
     * Entry i of honorTypes and of the three resource arrays describes page i, so each needs at
     * least four entries, and the titles must stay in the same order; the type title also becomes
     * the type query parameter on topCountdownUri.
     */
    private void setupPages() {
        // HoPageIndicator
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.list_of_top1));
        titles.add(getString(R.string.list_of_top2));
        titles.add(getString(R.string.list_of_top3));
        titles.add(getString(R.string.list_of_top4));
        pageIndicator.setTitles(titles);

        // fragments
        String[] honorTypes = getResources().getStringArray(R.array.honor_type);
        int[] prefixResIds = new int[] {
            R.string.win_prefix, R.string.be_praised_prefix,
            R.string.fans_total_prefix, R.string.praise_win_rate_prefix
        };
        int[] suffixResIds = new int[] {
            R.string.win_suffix, R.string.be_praised_suffix,
            R.string.fans_total_suffix, R.string.praise_win_rate_suffix
        };
        int[] refreshResIds = new int[] {
            R.string.win_week_refresh, R.string.be_praised_week_refresh,
            R.string.fans_total_refresh, R.string.praise_win_rate_refresh
        };

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        int len = 4;
        for (int i = 0; i < len; ++i) {
            HonorListFragment.HonorType honorType = new HonorListFragment.HonorType();
            honorType.title = honorTypes[i];
            honorType.prefixResId = prefixResIds[i];
            honorType.suffixResId = suffixResIds[i];
            honorType.refreshLabelResId = refreshResIds[i];
            honorType.url = UrlBuilder.appendParam(ApiRequests.topCountdownUri, "type", honorType.title);
            // The first two pages load as soon as their view is created; pages 2 and 3 wait until
            // they are first shown.
            if (i < 2) {
                honorType.preload = true;
            }

            Fragment fragment = i < 2 ? HonorListFragment.newInstanceWithoutIncome(honorType, true)
                : HonorListFragment.newInstanceWithoutIncome(honorType, false);
            fragments.add(fragment);
        }
        // A limit of 4 covers every page, so the pager keeps all four page fragments alive.
        viewPager.setOffscreenPageLimit(4);
        FragmentListPagerAdapter adapter =
            new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
    }

    private void bindViews(View root) {
        viewPager = root.findViewById(R.id.vp);
        pageIndicator = root.findViewById(R.id.pi);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_top_count, container, false);
        bindViews(ret);
        setupPages();
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Shows or hides the root view to match menu visibility, the same as HonorListFragment
        // does.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }
}
