/*
 * Click handler for the recharge entry of a PayTypeListView adapter. It logs the
 * cashier_click_recharge event through Analytics and then starts ChargeActivity from the object
 * returned by PayTypeListAdapter.a(adapter).
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.view.View;

import com.iapppay.ui.activity.normalpay.ChargeActivity;
import com.iapppay.ui.activity.normalpay.PayTypeListView;

/**
 * Recharge button in the payment-type list: records a cashier click event
 * and opens ChargeActivity.
 */
public final class PayTypeRechargeClickListener implements View.OnClickListener {
    private final PayTypeListView.PayTypeListAdapter adapter;

    public PayTypeRechargeClickListener(PayTypeListView.PayTypeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Analytics.trackEvent("cashier_click_recharge", null);
        Intent intent = new Intent();
        // The same a(adapter) result serves as the source of setClass and as the caller of
        // startActivity, so it has to be a Context that can start activities.
        intent.setClass(PayTypeListView.PayTypeListAdapter.a(adapter),
                ChargeActivity.class);
        PayTypeListView.PayTypeListAdapter.a(adapter).startActivity(intent);
    }
}
