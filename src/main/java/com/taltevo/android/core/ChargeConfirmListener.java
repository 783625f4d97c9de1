/*
 * Confirm button listener for the charge dialog in SelectAmountActivity; after dismissing the
 * dialog it picks the payment path by PayType.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.SelectAmountActivity;

public final class ChargeConfirmListener implements
		DialogInterface.OnClickListener {
	final SelectAmountActivity activity;

	public ChargeConfirmListener(SelectAmountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// PayType 6 calls SelectAmountActivity.a with the values from a and e, first setting
		// reqPayPwd to 1 when the check on e returns true. Every other PayType builds charge info
		// from the same two values and starts the charge through SDKMain.
		if (SelectAmountActivity.a(this.activity).PayType == 6) {
			boolean needPrompt = SelectAmountActivity.a(SelectAmountActivity.e(this.activity));
			if(needPrompt){
				SelectAmountActivity.a(this.activity).reqPayPwd = 1 ;
			}
			SelectAmountActivity.a(this.activity, SelectAmountActivity.a(this.activity), SelectAmountActivity.e(this.activity));
		}else{		
			SDKMain.getInstance().startCharge(SDKMain.getInstance()
					.buildChargeInfo(SelectAmountActivity.a(this.activity), SelectAmountActivity.e(this.activity)), this.activity);
		}
	}
}
