/*
 * Dialog button handler that closes the dialog and opens ChargeActivity. It uses the object from
 * PayTypeListView.c both as the intent's context and to start the activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.iapppay.ui.activity.normalpay.ChargeActivity;
import com.iapppay.ui.activity.normalpay.PayTypeListView;

public final class ChargeDialogListener implements DialogInterface.OnClickListener {

	final PayTypeListView view;

	public ChargeDialogListener(PayTypeListView view) {
		super();
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		Intent intent = new Intent();
		intent.setClass(PayTypeListView.c(this.view), ChargeActivity.class);
		PayTypeListView.c(this.view).startActivity(intent);
	}

}
