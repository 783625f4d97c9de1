/*
 * Click listener whose onClick does nothing, so a view it is attached to takes clicks with no
 * effect.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.TitleBarManage_subGmagePay;

public final class NoOpClickListener implements View.OnClickListener
{

    final TitleBarManage_subGmagePay titleBar;

    public NoOpClickListener(TitleBarManage_subGmagePay titlebarmanage_subgmagepay)
    {
        titleBar = titlebarmanage_subgmagepay;
    }

    @Override
    public final void onClick(View view)
    {
    }
}
