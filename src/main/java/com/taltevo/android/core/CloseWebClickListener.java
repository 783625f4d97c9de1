/*
 * Click listener that simply finishes its CommonWebActivity, closing the web screen without any
 * callback to PayManager.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.CommonWebActivity;

public final class CloseWebClickListener implements View.OnClickListener
{
    final CommonWebActivity activity;

    public CloseWebClickListener(CommonWebActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        this.activity.finish();
    }
}
