/*
 * Click listener for the extra card information screen that forwards every click to
 * InputBankCarMoreInfoActivity.e, passing only the activity; the clicked view is not used.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

/**
 * 补充银行卡信息页的点击监听器
 * 
 */
public final class InfoActionClickListener implements View.OnClickListener
{
    final InputBankCarMoreInfoActivity activity;

    public InfoActionClickListener(InputBankCarMoreInfoActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        InputBankCarMoreInfoActivity.e(this.activity);
    }
}
