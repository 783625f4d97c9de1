/*
 * Dialog button handler that first dismisses the dialog and then finishes the SelectAmountActivity
 * it was given, closing that screen together with the prompt.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.ui.activity.SelectAmountActivity;

public final class AmountDismissFinishListener implements
		DialogInterface.OnClickListener {
	final SelectAmountActivity activity;

	public AmountDismissFinishListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
