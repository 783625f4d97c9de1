/*
 * Shows a header banner of images in a list that loops endlessly and advances by itself. setItems
 * stores the items and sizes the banner to a third of the screen width. For more than one item, it
 * pads the pager with a copy of the last item in front and the first item at the end. A page
 * listener jumps silently from a padding page to its real twin once scrolling stops and keeps the
 * dots in step, while a Handler task moves forward every 3.5 seconds. attachTo must run first,
 * since setItems does nothing without a pager.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.widget.slidefinish.HoViewPager;

import java.util.ArrayList;

//轮播图管理
public class BannerController {

    private Activity activity;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private View bannerView;

    private ArrayList<BannerItem> items;
    private int count;
    /**
     * Image views cached by page index, reused when the pager recreates a page and replaced on
     * each storeItems.
     */
    private SparseArray<ImageView> imageViews;
    /**
     * The pager page last selected; auto scroll advances from it.
     */
    private int currentPosition;

    public BannerController(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    private void showBanner() {
        ViewGroup.LayoutParams laytp = bannerView.getLayoutParams();
        laytp.height = App.screenWidth / 3;
        bannerView.setLayoutParams(laytp);
        bannerView.setVisibility(View.VISIBLE);
    }

    private void updateDots(int checkedIndex) {
        // Rebuilds one 12 by 12 pixel dot per real item on every call and selects the one at
        // checkedIndex.
        dotsLayout.removeAllViews();
        int length = items.size();
        for (int i = 0; i < length; i++) {
            View view = new View(activity);
            view.setBackgroundResource(R.drawable.point_selector);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 5;
            params.rightMargin = 5;
            view.setLayoutParams(params);
            view.setSelected(i == checkedIndex);
            dotsLayout.addView(view);
        }
    }

    private Handler autoScrollHandler;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps past the last page. The task reposts itself, so it repeats until it
            // is removed.
            viewPager.setCurrentItem((currentPosition + 1) % count);
            autoScrollHandler.postDelayed(this, 3500L);
        }
    };

    private void startAutoScroll() {
        if (autoScrollHandler == null) {
            autoScrollHandler = new Handler();
        }
        // Removing the pending task first stops a second setItems call from running two loops at
        // once.
        autoScrollHandler.removeCallbacks(autoScrollTask);
        autoScrollHandler.postDelayed(autoScrollTask, 3500L);
    }

    /** Stops the auto scroll when the banner's screen goes away; setItems starts it again. */
    public void stopAutoScroll() {
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacks(autoScrollTask);
        }
    }

    private void storeItems(ArrayList<BannerItem> newItems) {
        // A null list keeps the previous items. Example: 3 items give count 5 (pages 0 to 4),
        // while one item gives count 1 with no padding.
        if (newItems != null) {
            items.clear();
            items.addAll(newItems);

            int size = newItems.size();
            if (size == 1) {
                count = 1;
            } else {
                count = 2 + size;
            }

            imageViews = new SparseArray<>(count);
        }
    }

    public void attachTo(ListView listView) {
        bannerView = LayoutInflater.from(activity).inflate(R.layout.layout_banner, listView, false);
        viewPager = (HoViewPager) bannerView.findViewById(R.id.hvp);
        dotsLayout = bannerView.findViewById(R.id.ll_dots);
        listView.addHeaderView(bannerView);
        // The header stays hidden until setItems receives a non-empty list.
        bannerView.setVisibility(View.GONE);
    }

    public void setItems(ArrayList<BannerItem> data) {
        storeItems(data);
        if (data != null && viewPager != null && data.size() != 0) {
            showBanner();
            viewPager.setAdapter(new BannerAdapter());
            if (count > 1) {
                // Page 1 holds the first real item, so the dots start at index 0.
                currentPosition = 1;
                viewPager.setCurrentItem(currentPosition);
                updateDots(currentPosition - 1);

                // 配合无限轮播图处理的页面监听
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    private int pendingPosition = -1;

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        super.onPageScrollStateChanged(state);
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            // Jumping only once scrolling is idle, and without animation, hides
                            // the switch from a padding page to its twin.
                            if (pendingPosition != -1) {
                                viewPager.setCurrentItem(pendingPosition, false);
                            }
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPosition = position;
                        // With 3 items (count 5), landing on page 0 queues page 3, the real last
                        // item, and page 4 queues page 1. The dots follow the queued page.
                        if (position == 0) {
                            pendingPosition = count - 2;
                        } else if (position == count - 1) {
                            pendingPosition = 1;
                        } else {
                            pendingPosition = -1;
                        }

                        if (pendingPosition == -1) {
                            updateDots(position - 1);
                        } else {
                            updateDots(pendingPosition - 1);
                        }
                    }
                });
                startAutoScroll();
            }
        }
    }

    class BannerAdapter extends PagerAdapter {

        private BannerAdapter() {
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            if (imageView == null) {
                imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.put(position, imageView);
            }

            // Maps a page to an item: with 3 items, page 0 shows item 2 (count - 3), page 4 shows
            // item 0, and page 2 shows item 1.
            if (count != 1) {
                if (position == 0) {
                    position = count - 3;
                } else if (position == count - 1) {
                    position = 0;
                } else {
                    position = position - 1;
                }
            }

            final BannerItem item = items.get(position);
            //图片加载
            ImageHelper.displayImage(imageView, item.title, R.drawable.shape_default_video);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(item.intent);
                }
            });
            container.addView(imageView);
            return imageView;
        }
    }

    public static class BannerItem {
        Intent intent;
        String title;

        public BannerItem(Intent intent, String title) {
            this.intent = intent;
            this.title = title;
        }
    }
}
