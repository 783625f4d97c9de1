/*
 * Turns a caller-supplied fragment list into ViewPager pages, one per element in list order; the
 * list is kept by reference, and a null list reports zero pages.
 */
package com.taltevo.android.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter{

	ArrayList<Fragment> fragments;
	
	public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> flag) {
		super(fm);
		this.fragments=flag;
	}

	@Override
	public int getCount() {
		return null==fragments?0:fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
