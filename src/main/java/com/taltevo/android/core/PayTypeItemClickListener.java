/*
 * Handles taps on the cashier menu list. It maps the row index to an action according to the SDK
 * user status, then always dismisses the menu widget.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.AdapterView;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.normalpay.PayHubActivity;
import com.iapppay.ui.widget.ListActionWidget;

public final class PayTypeItemClickListener implements AdapterView.OnItemClickListener {

	final PayHubActivity activity;
	final ListActionWidget widget;

	public PayTypeItemClickListener(PayHubActivity activity, ListActionWidget listactionwidget) {
		super();
		this.activity = activity;
		this.widget = listactionwidget;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int arg2, long arg3) {
		// Status R has four rows: password setup, account change, help, and PayHubActivity.b.
		// Status T uses modifyPassword at 0 and inserts a small-value row at index 1, so each
		// later action moves down by one; help is 2 under R but 3 under T.
		if (SDKMain.getInstance().getUserStatus().equalsIgnoreCase("R")) {
			switch (arg2) {
			case 0:
				Analytics.track("cashier_click_paypassword", null);
				this.activity.setPassword();
				break;
			case 1:
				Analytics.track("cashier_click_accountchange", null);
				this.activity.acount(true, false);
				break;
			case 2:
				Analytics.track("cashier_click_ipayhelp", null);
				this.activity.serviceCenter();
				break;
			case 3:
				PayHubActivity.b(this.activity);
				break;
			default:
				break;
			}
		} else if (SDKMain.getInstance().getUserStatus().equalsIgnoreCase("T")) {
			switch (arg2) {
			case 0:
				Analytics.track("cashier_click_paypassword", null);
				this.activity.modifyPassword();
				break;
			case 1:
				Analytics.track("cashier_click_smallvalue", null);
				this.activity.modifyValues();
				break;
			case 2:
				Analytics.track("cashier_click_accountchange", null);
				this.activity.acount(true, false);
				break;
			case 3:
				Analytics.track("cashier_click_ipayhelp", null);
				this.activity.serviceCenter();
				break;
			case 4:
				PayHubActivity.b(this.activity);
				break;
			default:
				break;
			}
		}
		// Reached for every status and index, so even a tap that runs no action closes the menu.
		this.widget.dismiss();
	}

}
