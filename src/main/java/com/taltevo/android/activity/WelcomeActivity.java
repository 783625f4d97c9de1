/*
 * Runs a first-launch guide: three full-screen image pages in a ViewPager with a row of dots,
 * ending in a button that opens LoginActivity. loadGuidePages builds the page views once, addDots
 * adds one dot per page, and the adapter shows that same list of prebuilt views. A page change
 * listener keeps the dot selection, the dot row's visibility and the button's visibility in step
 * with the current page. It treats the dot count as the page count.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity  extends Activity {
    private ViewPager pager;
    private LinearLayout dotsContainer;

    private List<View> pages;
    private ImageView startButton;
    private GuidePagerAdapter adapter;
    private View pendingView;

    /**
     * Serves a fixed list of prebuilt views. instantiateItem returns each page view as its own
     * key, so isViewFromObject is an identity check.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the list and is added again when the page comes
            // back.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Inflated with no parent, so the root's own layout params are dropped and the ViewPager lays
     * out the page.
     */
    private View createGuidePage(int res, int color) {
        View v = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.item_guide, null);
        ((ImageView) v.findViewById(R.id.iguide_img)).setImageResource(res);
        v.setBackgroundColor(color);
        return v;
    }

    private View createDot() {
        View v = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_dot, null);
        return v;
    }

    private void initViews() {
        pager = findViewById(R.id.guide_viewpager);
        dotsContainer = findViewById(R.id.guide_dots);
        startButton = findViewById(R.id.guide_btn);

        loadGuidePages();

        addDots(pages.size());

        adapter = new GuidePagerAdapter(pages);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // There is one dot per page, so dot i matches page i.
                for (int i = 0; i < dotsContainer.getChildCount(); i++) {
                    if (i == position) {
                        dotsContainer.getChildAt(i).setSelected(true);
                    } else {
                        dotsContainer.getChildAt(i).setSelected(false);
                    }
                }

                // 最后一页展示button
                if (position == dotsContainer.getChildCount() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }

                // 最后一页不展示点点
                if (position == dotsContainer.getChildCount() - 1) {
                    // INVISIBLE rather than GONE keeps the dot row's space in the layout on the
                    // last page.
                    dotsContainer.setVisibility(View.INVISIBLE);
                } else {
                    dotsContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToLogin(v);
            }

        });
    }

    /**
     * Must run after loadGuidePages. Selecting child 0 needs at least one page, and the dot count
     * must equal the adapter's count for onPageSelected to line up.
     */
    private void addDots(int pageNum) {
        for (int i = 0; i < pageNum; i++) {
            dotsContainer.addView(createDot());
        }
        dotsContainer.getChildAt(0).setSelected(true);
    }

    /**
     * Finishing here drops the guide from the back stack, so back from login does not return to
     * it.
     */
    private void goToLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void loadGuidePages() {
        pages = new ArrayList<>();
        // The two arrays run in parallel under the same index, so they need the same length; each
        // color is opaque white in ARGB.
        int[] resIds = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        int[] colors = {0xffffffff, 0xffffffff, 0xffffffff};
        for (int i = 0; i < resIds.length; i++) {
            pages.add(createGuidePage(resIds[i], colors[i]));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Locks the guide to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingView != null)
            pendingView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the button on the last page is the only way forward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
