/*
 * Turns a fragment list into ViewPager pages in list order, with titles from a parallel array.
 * title[i] labels fragment i, so the array needs an entry for every page; a null list reports zero
 * pages.
 */
package com.taltevo.android.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;
	private String[] title;
	
	public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> flag,String[] title) {
		super(fm);
		fragments=flag;
		this.title=title;
	}

	@Override
	public int getCount() {
		return null==fragments?0:fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * Looks up the title by position, so the array must be at least as long as the fragment list.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return title[position];
	}
	

}
