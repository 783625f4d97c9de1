/*
 * Exit-confirmation handler shared by the pay screens. It dismisses the dialog, finishes the
 * one-key pay flow and reports onPayExit. It then logs one Analytics event chosen by actionType
 * and by the concrete class of the activity.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;
import com.iapppay.fastpay.ui.InputBankCarNoActivity;

public final class PayExitLogClickListener implements DialogInterface.OnClickListener
{
    final BaseActivity activity;
    final int actionType;

    public PayExitLogClickListener(BaseActivity activity, int action)
    {
        super();
        this.activity = activity;
        this.actionType = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        this.activity.finishOneKeyPay();
        PayManager.payCallback.onPayExit();
        // actionType 0 logs ids ending in 04 or 03, and any other value logs ids ending in 00. For
        // example, actionType 1 on InputBankCarMoreInfoActivity logs 010100.
        if (this.actionType == 0)
        {
            // The instanceof checks run in this order, and any BaseActivity that is neither input
            // screen gets the third id of its group.
            if (activity instanceof InputBankCarNoActivity)
            {
                Analytics.onEvent("010004", null);
            }
            else if (activity instanceof InputBankCarMoreInfoActivity)
            {
                Analytics.onEvent("010104", null);
            }
            else
            {
                Analytics.onEvent("010203", null);
            }
        }
        else
        {
            if (activity instanceof InputBankCarNoActivity)
            {
                Analytics.onEvent("010000", null);
            }
            else if (activity instanceof InputBankCarMoreInfoActivity)
            {
                Analytics.onEvent("010100", null);
            }
            else
            {
                Analytics.onEvent("010200", null);
            }
        }
    }
}
