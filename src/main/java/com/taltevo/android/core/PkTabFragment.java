/*
 * Hosts the PK screen's three-page pager behind a tab strip, with the same tab-click,
 * tab-selection and sliding-bar logic as the home tab. The bar's start is measured once on the
 * first layout and stored in indicatorOffset for scroll updates. The adapter builds pages on
 * demand from search URIs. A screen view is reported each time the fragment resumes, not each time
 * a tab is selected.
 */
package com.taltevo.android.core;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taltevo.android.R;

public class PkTabFragment extends BaseNavFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener{
    private ViewPager pager;
    private LinearLayout tabLayout;
    private View indicator;
    /**
     * Left edge of the first tab, set in onGlobalLayout and added to every scroll position.
     */
    private   float indicatorOffset;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.frg_pk,container,false);
        pager= root.findViewById(R.id.vp_pk_pager);
        tabLayout= root.findViewById(R.id.ll_tab);

        for (int i = 0; i <tabLayout.getChildCount() ; i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
        indicator=root.findViewById(R.id.v_indicator);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return root;
    }


    /**
     * Only updates the selected state; unlike the home tab it sends no analytics, so it accepts
     * any position.
     */
    public void selectTab(int position) {
        for (int i = 0; i <tabLayout.getChildCount() ; i++) {
            tabLayout.getChildAt(i).setSelected((i == position));
        }
    }

    @Override
    public void onClick(View v) {
        // Views outside the strip return -1 and are ignored.
        int i = tabLayout.indexOfChild(v);
        if(i!=-1){
            pager.setCurrentItem(i);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        // Removed at once, so the bar is sized just once, after the first layout gives the tabs
        // their sizes.
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        View child = tabLayout.getChildAt(0);
        layoutParams.width=child.getMeasuredWidth();
        indicatorOffset=layoutParams.leftMargin=child.getLeft();
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // Moves by the gap between the first two tabs' left edges per page: with indicatorOffset
        // 0, tabs at 0 and 180 px and page 1 scrolled 0.25, the margin is 0 + 180 * 1.25 = 225 px.
        layoutParams.leftMargin=(int) (indicatorOffset+(tabLayout.getChildAt(1).getLeft()-tabLayout.getChildAt(0).getLeft())*(positionOffset+position));

        indicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, including returns from other screens.
        UsageTracker.sendScreenView("PK页面");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks tab 0 directly, because the pager's first page does not fire onPageSelected.
        selectTab(0);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // Only positions 0 to 2 build a page, so the strip's child count must not exceed
                // three.
                return tabLayout.getChildCount();
            }

            @Override
            public Fragment getItem(int position) {
                BaseNavFragment fragment=null;
                switch (position){
                    case 0:
                        // Pages 0 and 2 query the versus search and differ only in the stage
                        // parameter, start or end; each starts from page 1.
                        Uri supportUri = ApiRequests.versusSearchUri.buildUpon().appendQueryParameter("tagId", "").appendQueryParameter("stage", "start").appendQueryParameter("pn", "1").build();
                        fragment= FragmentFactory.newInstance(supportUri,getResources().getString(R.string.hotVersusEmpty));
                        break;
                    case 1:

                        Uri videoAll = ApiRequests.videoSearchUri.buildUpon().appendQueryParameter("tagId", "").appendQueryParameter("pn", "1").build();
                        // Page 1 uses the challenge list fragment with its own empty text and
                        // drawable.
                        fragment= ChallengeListFragment.newInstance(videoAll,"暂时没有可挑战的视频\n上传视频，等待挑战", R.drawable.ic_empty_challenge);
                        break;
                    case 2:
                        Uri suppportUri = ApiRequests.versusSearchUri.buildUpon()
                                .appendQueryParameter("tagId", "")
                                .appendQueryParameter("stage","end")
                                .appendQueryParameter("pn", "1").build();
                        fragment= FragmentFactory.newInstance(suppportUri,getResources().getString(R.string.overVersusEmpty));
                        break;
                    default:break;
                }
                return fragment;
            }
        });
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null until onCreateView has run.
        if(getView()!=null){
            getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
