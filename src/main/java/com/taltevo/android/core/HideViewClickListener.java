/*
 * Click handler that sets whatever PayHubActivity.a returns for the activity to GONE.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class HideViewClickListener implements View.OnClickListener {

	final PayHubActivity activity;

	public HideViewClickListener(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		PayHubActivity.a(this.activity).setVisibility(View.GONE);
	}

}
