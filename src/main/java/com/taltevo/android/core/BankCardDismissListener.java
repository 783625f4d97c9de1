/*
 * Dialog button listener that closes the dialog and then branches on the SDK's bound card list.
 * With at least one card it opens BankCardActivity; otherwise it calls activity.a(true, 0).
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.PayBaseActivity;
import com.iapppay.ui.activity.minipay.BankCardActivity;

import java.util.List;

/**
 * 关闭对话框后，有已绑定的银行卡时打开银行卡页面的监听器。
 * 
 */
public final class BankCardDismissListener implements
		DialogInterface.OnClickListener {
	final PayBaseActivity activity;

	public BankCardDismissListener(PayBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		dialog.cancel();
		List cardList = SDKMain.getInstance().getCardBindBeans();
		// A null list and an empty list take the same else path.
		if (cardList != null && cardList.size() > 0) {
			Intent intent = new Intent(activity, BankCardActivity.class);
			activity.startActivity(intent);
		} else {
			activity.a(true, 0);
		}
	}

}
