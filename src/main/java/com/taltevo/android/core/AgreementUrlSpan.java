/*
 * Clickable text span on InputBankCarMoreInfoActivity that opens the payment agreement page in
 * CommonWebActivity and draws itself in a resource color with no underline.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.iapppay.fastpay.ui.CommonWebActivity;
import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;
import com.iapppay.interfaces.bean.PayConfigHelper;

public final class AgreementUrlSpan extends ClickableSpan {
    final InputBankCarMoreInfoActivity activity;
    
    public AgreementUrlSpan(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View widget) {
        Intent intent = new Intent();
        // The agreement URL is read from the PayConfigHelper singleton at click time, not when the
        // span is created.
        intent.putExtra("key",
                PayConfigHelper.getInstance()
                        .getAgreeUrl());
        intent.putExtra("title", 0);
        intent.setClass(activity, CommonWebActivity.class);
        InputBankCarMoreInfoActivity.j(activity).startActivity(intent);
    }
    
    @Override
    public final void updateDrawState(TextPaint ds) {
        // The superclass call applies the default link color and underline first, so the two
        // settings below must follow it or they would be overwritten.
        super.updateDrawState(ds);
        ds.setColor(ResourceHelper.getColor(InputBankCarMoreInfoActivity.j(activity),
                "ipay_color_value_7"));
        ds.setUnderlineText(false);
    }
}
