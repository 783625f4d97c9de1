/*
 * Finishes the ServiceCenterActivity on any click, whichever view was clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.ServiceCenterActivity;

/**
 * 点击后退出当前页面的监听器。
 * 
 */
public final class FinishClickListener implements View.OnClickListener {
	final ServiceCenterActivity activity;

	public FinishClickListener(ServiceCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
