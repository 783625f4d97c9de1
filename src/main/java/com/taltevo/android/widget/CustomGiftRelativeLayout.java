/*
 * Builds a paged gift picker once its XML children are inflated: gift grids go into a ViewPager
 * between two transparent blank pages, with one dot per page. findViews, buildPages, buildDots and
 * setupPager run in that order, and each step uses what the step before it filled. dot_array is
 * indexed like pageViews, so the page listener can highlight dot i for page i and push the pager
 * back from either blank end.
 */
package com.taltevo.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.model.GiftBean;
import com.taltevo.android.core.GiftListAdapter;
import com.taltevo.android.core.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomGiftRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	/** 页卡内容 */
	private ViewPager viewPager;
	/** Tab页面列表 */
	private ArrayList<View> pageViews;
	/** 放置小圆点的容器 */
	private LinearLayout dotsLayout;
	/** 当前页下标 */
	private int position = 0;
	/**
	 * Holds one dot per entry in pageViews at the same index; the dots for the two blank pages are
	 * hidden.
	 */
	private ArrayList<ImageView> dot_array;
	protected GiftBean gift;
	private OnCorpusSelectedListener corpusSelectedListener;
	private List<GiftListAdapter> adapters;

	public interface OnCorpusSelectedListener {
	}

	public CustomGiftRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CustomGiftRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomGiftRelativeLayout(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The XML children exist only after inflation finishes, so the lookups in findViews need to
	 * run at this point.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		findViews();

		buildPages();

		buildDots();

		setupPager();
	}

	private void findViews() {
		/** GridView下的ViewPager */
		viewPager = findViewById(R.id.vp_contains);
		dotsLayout = findViewById(R.id.ll_dots);
	}

	/**
	 * @category build Pages
	 */
	private void buildPages() {
		List<List<GiftBean>> lists = new ArrayList<List<GiftBean>>();
		List<GiftBean> firstPage = new ArrayList<GiftBean>();
		List<GiftBean> secondPage = new ArrayList<GiftBean>();
		// Creates eight placeholder gifts, each added to both pages, so page two shares page one's
		// objects; with four columns each page has two rows.
		for (int i = 0; i < 8; i++) {
			gift = new GiftBean();
			gift.setId(R.drawable.ic_launcher);
			firstPage.add(gift);
			secondPage.add(gift);
		}
		lists.add(firstPage);
		lists.add(secondPage);

		// With two lists, pageViews becomes blank, grid, grid, blank: four pages in all.
		pageViews = new ArrayList<View>();
		View leadingBlank = new View(context);
		leadingBlank.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(leadingBlank);
		adapters = new ArrayList<GiftListAdapter>();
		for (int i = 0; i < lists.size(); i++) {
			GridView gridView = new GridView(context);
			GiftListAdapter giftAdapter = new GiftListAdapter(context, lists.get(i));
			gridView.setAdapter(giftAdapter);
			adapters.add(giftAdapter);
			gridView.setOnItemClickListener(this);
			gridView.setNumColumns(4);// gridView 一行四个
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			pageViews.add(gridView);
		}
		View trailingBlank = new View(context);
		trailingBlank.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(trailingBlank);
	}

	/**
	 * @category build Dots
	 */
	private void buildDots() {
		dot_array = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {
			/** 小圆点图片 */
			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.ic_dot_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			params.leftMargin = 10;// 左右间隔
			params.rightMargin = 10;
			// LayoutParams sizes and margins are in pixels, so each dot is 8px square with 10px on
			// each side.
			params.width = 8;
			params.height = 8;
			dotsLayout.addView(dot, params);

			// The blank pages' dots are GONE, and dot 1 starts selected to match the pager opening
			// on page 1.
			if (i == 0 || i == pageViews.size() - 1) {
				dot.setVisibility(View.GONE);
			}

			if (i == 1) {
				dot.setBackgroundResource(R.drawable.ic_dot_selected);
			}
			dot_array.add(dot);
		}
	}

	/**
	 * @category setup Pager
	 */
	private void setupPager() {
		/** 填充ViewPager的数据适配器 */
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// Starts on the first grid; position counts grid pages from 0, so page 1 is position 0.
		viewPager.setCurrentItem(1);
		position = 0;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Page numbers include the leading blank, so page 2 gives position 1. Landing on a
				// blank end moves the pager one step inward: page 0 goes to page 1, page 3 goes to
				// page 2, and that page's dot is marked selected.
				position = page - 1;
				selectDot(page);
				if (page == dot_array.size() - 1 || page == 0) {
					if (page == 0) {
						viewPager.setCurrentItem(page + 1);
						dot_array.get(1).setBackgroundResource(R.drawable.ic_dot_selected);
					} else {
						viewPager.setCurrentItem(page - 1);
						dot_array.get(page - 1).setBackgroundResource(R.drawable.ic_dot_selected);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Takes a page index, not a grid position; index 0 is skipped because its dot belongs to the
	 * hidden leading blank, so selectDot(0) leaves every visible dot normal.
	 */
	public void selectDot(int position) {
		for (int i = 1; i < dot_array.size(); i++) {
			if (position == i) {
				dot_array.get(i).setBackgroundResource(R.drawable.ic_dot_selected);
			} else {
				dot_array.get(i).setBackgroundResource(R.drawable.ic_dot_normal);
			}
		}
	}

	/**
	 * Here position is the cell index within the tapped grid, not the field of the same name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(context, "点击了我" + position, Toast.LENGTH_SHORT).show();
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		corpusSelectedListener = listener;
	}

}
