/*
 * Draws a row of equally weighted text tabs that follow and drive a ViewPager. setTitles builds
 * one TextView per title, uses the title's index as the view id and selects tab 0. setViewPager
 * registers this view as the pager's page-change listener. A tab click moves the pager to the
 * tab's id. The pager's onPageSelected callback then restyles the tabs through selectTab, which
 * enlarges and recolors the chosen tab, resets the previous one and reports a usage event for
 * positions 0 to 3.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.UsageTracker;

import java.util.ArrayList;

public class HoPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TextView    selectedView;

	/**
	 * Index 0 is the normal tab color and index 1 the selected one.
	 */
	private int[] colors = {0xFF999999, 0xFFFF4A4B};
	private int normalTextSize;
	private int selectedTextSize;

	public HoPageIndicator(Context context) {
		super(context);
		init();
	}

	public HoPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HoPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init(){
		setOrientation(HORIZONTAL);
		// getDimension returns pixels, which is why the text sizes are later applied with
		// COMPLEX_UNIT_PX.
		normalTextSize = (int) getResources().getDimension(R.dimen.h_26px);
		selectedTextSize = (int)getResources().getDimension(R.dimen.h_28px);
	}

	private void selectTab(int position){
		// position must index an existing child, and the cast assumes every child is a TextView
		// added by addTab.
		TextView tv = (TextView) getChildAt(position);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
		tv.setTextColor(colors[1]);
		// Only positions 0 to 3 report a usage event; any other position is restyled without
		// tracking.
		switch (position) {
			case 0:
				UsageTracker.trackEvent(getResources().getString(R.string.list_of_top1));
				break;
			case 1:
				UsageTracker.trackEvent(getResources().getString(R.string.list_of_top2));
				break;
			case 2:
				UsageTracker.trackEvent(getResources().getString(R.string.list_of_top3));
				break;
			case 3:
				UsageTracker.trackEvent(getResources().getString(R.string.list_of_top4));
				break;
		}
		// The previous tab is reset after the new one is styled, unless it is the same tab
		// being reselected.
		if(selectedView != null && selectedView != tv){
			selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
			selectedView.setTextColor(colors[0]);
		}
		selectedView = tv;
	}

	private void addTab(int id, String title) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(colors[0]);
		tv.setText(title);
		tv.setId(id);
		tv.setOnClickListener(tabClickListener);

		// setTitles sets weightSum to the tab count and each tab has weight 1, so every tab gets
		// an equal share; four titles give each tab a quarter of the width.
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		// addView gives the child default params first; the weighted params set right after
		// replace them.
		addView(tv);
		tv.setLayoutParams(lp);
	}

	public HoPageIndicator setViewPager(ViewPager viewPager){
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
		return this;
	}

	public HoPageIndicator setTitles(ArrayList<String> titles){
		// A null or empty list returns at once, so no tabs are added and no tab is selected.
		if(titles == null || titles.size() == 0){
			return this;
		}
		setWeightSum(titles.size());
		int i = 0;
		for (String title : titles) {
			addTab(i++, title);
		}
		selectTab(0);
		return this;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The pager fires this for swipes and also for setCurrentItem calls from tab clicks, so all
	 * styling happens here and not in the click handler.
	 */
	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	// each tab's id is its page index
	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks that arrive before setViewPager has been called are ignored.
			if(HoPageIndicator.this.viewPager == null){
				return;
			}
			viewPager.setCurrentItem(v.getId());
		}
	};
}
