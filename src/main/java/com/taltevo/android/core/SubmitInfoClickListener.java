/*
 * Submit button listener for the extra card information screen. Every click is forwarded unchanged
 * to the activity's SubmitElemnts method, and the clicked view is ignored.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

/**
 * 支付页-提交信息监听器
 * 
 */
public final class SubmitInfoClickListener implements View.OnClickListener
{
    final InputBankCarMoreInfoActivity activity;

    public SubmitInfoClickListener(InputBankCarMoreInfoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.SubmitElemnts();
    }
}
