/*
 * Click handler whose onClick is empty, so a click on the view it is set on does nothing here.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.ui.activity.normalpay.PayHubActivity;

public final class PayHubNoOpClickListener implements View.OnClickListener {

	final PayHubActivity activity;

	public PayHubNoOpClickListener(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}

}
