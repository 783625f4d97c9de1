/*
 * Hosts the home screen's tab strip above a ViewPager whose pages come from the list fragment
 * factories. Tab clicks move the pager, and page changes mark the selected tab and report a screen
 * view. A bar under the tabs follows the scroll. Its start position is measured once in the first
 * layout pass and stored in indicatorOffset, which every scroll update adds to.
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
import com.taltevo.android.activity.TopCountActivity;

public class HomeTabFragment extends BaseNavFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener{

    private ViewPager pager;
    private LinearLayout tabLayout;

    private View indicator;
    /**
     * Left edge of the first tab, captured in onGlobalLayout; onPageScrolled measures from it.
     */
    private float indicatorOffset;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.frg_main,container,false);
        pager= root.findViewById(R.id.vp_home_pager);
        tabLayout= root.findViewById(R.id.ll_tab);

        for (int i = 0; i <tabLayout.getChildCount() ; i++) {
            tabLayout.getChildAt(i).setOnClickListener(this);
        }
        indicator=root.findViewById(R.id.v_indicator);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        root.findViewById(R.id.iv_top_count).setOnClickListener(this);

        return root;
    }


    /**
     * position must be 0 or 1, because the screen-view names are a two-entry array indexed by it.
     */
    public void selectTab(int position) {
        String tabName = new String[]{"精选页面", "动态页面"}[position];
        UsageTracker.sendScreenView(tabName);
        for (int i = 0; i <tabLayout.getChildCount() ; i++) {
            tabLayout.getChildAt(i).setSelected((position == i));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-count icon is outside the tab strip. Any other clicked view is mapped to a page
        // by its index in the strip, and -1 means it is not a tab.
        if(id==R.id.iv_top_count){
            TopCountActivity.start(getActivity());
        }else {
            int i = tabLayout.indexOfChild(v);
            if(i!=-1){
                pager.setCurrentItem(i);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself first, so the measurement runs only once, after the tabs
        // have real sizes.
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        View child = tabLayout.getChildAt(0);
        layoutParams.width=child.getMeasuredWidth();
        // The bar takes the first tab's width and left edge.
        indicatorOffset=layoutParams.leftMargin=child.getLeft();
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // The tab step is the gap between the first two tabs' left edges, scaled by position plus
        // offset. With indicatorOffset 0, tabs at 0 and 200 px and page 0 half scrolled, the
        // margin is 0 + 200 * 0.5 = 100. This needs at least two tabs and assumes equal spacing.
        layoutParams.leftMargin= (int) (indicatorOffset+(tabLayout.getChildAt(1).getLeft()-tabLayout.getChildAt(0).getLeft())*(positionOffset+position));
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
       selectTab(position);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
       // Tab 0 is marked before the adapter is set, because the first page shown does not fire
       // onPageSelected and the listener is added only afterwards.
       selectTab(0);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // One page per tab view in the strip.
                return tabLayout.getChildCount();
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment=null;
                switch (position){
                    case 0:
                        // Page 0 is the list with the banner and recommended users; page 1 is the
                        // followed-users list, starting from its first page.
                        fragment= RecommendHeaderFragment.newInstance(ApiRequests.chooseEventUri);
                        break;
                    case 1:
                        Uri supportUri = ApiRequests.followVersusUri.buildUpon().appendQueryParameter("pn", "1").build();
                        fragment= FragmentFactory.newInstance(supportUri,"你关注的ta还未参与PK哦~");
                        break;
                    default:
                        fragment=FragmentFactory.newInstance(ApiRequests.chooseEventUri);
                        break;
                }
                return fragment;
            }
        });
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view whenever the fragment is not the visible menu; before the view
        // exists there is nothing to change.
        if(getView()!=null){getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);}
    }
}
