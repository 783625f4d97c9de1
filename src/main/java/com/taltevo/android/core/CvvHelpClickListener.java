/*
 * Click handler for the security code icon. Image state 1 on the field from d, which
 * ImageStateWatcher sets when the field holds text, makes the click clear the field. Otherwise
 * helper a shows the CVV hint with the drawable ipay_bg_fastpay_cvv2.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class CvvHelpClickListener implements View.OnClickListener {
    final InputBankCarMoreInfoActivity activity;
    final CardForm cardInfo;
    
    public CvvHelpClickListener(InputBankCarMoreInfoActivity activity, CardForm cardInfo) {
        this.activity = activity;
        this.cardInfo = cardInfo;
    }
    
    @Override
    public final void onClick(View view) {
        if (InputBankCarMoreInfoActivity.d(activity).getImageState() == 1)
            InputBankCarMoreInfoActivity.d(activity).getEditTextInput().setText("");
        else
            InputBankCarMoreInfoActivity.a(activity, cardInfo.getExpiry(), 
                    "安全码是打印在信用卡背面签名区的一组数字，一般是后3位或4位数字。", 
                    "ipay_bg_fastpay_cvv2");
    }
}
