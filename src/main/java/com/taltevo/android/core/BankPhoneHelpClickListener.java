/*
 * Click handler for the icon beside a bank card field. When the field from f reports image state
 * 1, the click clears its text. Otherwise it calls the activity's helper a with the card expiry, a
 * help text about the bank's reserved phone number, and the drawable name ipay_bg_fastpay_phone.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class BankPhoneHelpClickListener implements View.OnClickListener {
    final InputBankCarMoreInfoActivity activity;
    final CardForm cardInfo;
    
    public BankPhoneHelpClickListener(InputBankCarMoreInfoActivity activity, CardForm cardInfo) {
        this.activity = activity;
        this.cardInfo = cardInfo;
    }
    
    @Override
    public final void onClick(View view) {
        if (InputBankCarMoreInfoActivity.f(activity).getImageState() == 1)
            InputBankCarMoreInfoActivity.f(activity).getEditTextInput().setText("");
        else
            InputBankCarMoreInfoActivity.a(activity, cardInfo.getExpiry(), 
                    "银行预留手机号是您在办理该银行卡时所填写的手机号。没有预留、手机号码忘记或者已停用，可联系银行客服更新处理。", 
                    "ipay_bg_fastpay_phone");
    }
}
