/*
 * Handles a dialog button on the card-number entry screen. It closes the dialog and opens
 * CommonWebActivity, passing the bank-list URL from PayConfigHelper under extra "key" and the
 * integer 1 under "title".
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.content.Intent;

import com.iapppay.fastpay.ui.CommonWebActivity;
import com.iapppay.fastpay.ui.InputBankCarNoActivity;
import com.iapppay.interfaces.bean.PayConfigHelper;

/**
 * 支付页-银行列表点击监听器
 * 
 */
public final class BankListClickListener implements DialogInterface.OnClickListener
{
    final InputBankCarNoActivity activity;

    public BankListClickListener(InputBankCarNoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("key",
                PayConfigHelper.getInstance().getBankListUrl());
        intent.putExtra("title",
                1);
        // The Context for the intent and for startActivity both come from
        // InputBankCarNoActivity.e(activity), not from the dialog.
        intent.setClass(InputBankCarNoActivity.e(activity),
                CommonWebActivity.class);
        InputBankCarNoActivity.e(activity).startActivity(intent);
    }
}
