/*
 * Dialog button handler that closes the dialog and then passes the view and the pay type schema
 * captured at construction to PayTypeListView.a.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.interfaces.network.protocol.schemas.Paytype_Schema;
import com.iapppay.ui.activity.normalpay.PayTypeListView;

public final class PayTypeSelectListener implements DialogInterface.OnClickListener {

	final PayTypeListView view;
	final Paytype_Schema schema;

	public PayTypeSelectListener(PayTypeListView view, Paytype_Schema schema) {
		super();
		this.view = view;
		this.schema = schema;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		PayTypeListView.a(this.view, this.schema);
	}

}
