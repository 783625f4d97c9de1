/*
 * Long-press handler that shows a cancelable dialog with the centered message holding
 * ABSHeader.Version_SDK and a single confirm button.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.interfaces.network.framwork.ABSHeader;
import com.iapppay.ui.activity.normalpay.PayHubActivity;
import com.iapppay.ui.widget.CommonDialog;

public final class VersionLongClickListener implements View.OnLongClickListener {

	final PayHubActivity activity;

	public VersionLongClickListener(PayHubActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		new CommonDialog.Builder(this.activity).setCancelable(true).setTitle("提  示").setMessage("当前支付版本号：" + ABSHeader.Version_SDK).setMessageCenter(true)
				.setPositiveButton("确  定", new VersionDialogListener(this)).show();
		// Returning false marks the long press as not consumed, so the view may still run its
		// normal click handling.
		return false;
	}

}
