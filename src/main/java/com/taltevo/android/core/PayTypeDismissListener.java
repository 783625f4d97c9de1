/*
 * Dialog button handler that only dismisses and cancels its dialog. The PayTypeListView it stores
 * is never read here.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.normalpay.PayTypeListView;

public final class PayTypeDismissListener implements DialogInterface.OnClickListener {

	final PayTypeListView view;

	public PayTypeDismissListener(PayTypeListView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
	}

}
