/*
 * Click handler that passes the form's current expiry, a hint on where the MM/YY expiry is
 * printed, and the name ipay_bg_fastpay_validity to InputBankCarMoreInfoActivity.a.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ExpiryHintListener implements View.OnClickListener {
   final InputBankCarMoreInfoActivity host;
   final CardForm info;

   public ExpiryHintListener(InputBankCarMoreInfoActivity host, CardForm bankCardInfo) {
      this.host = host;
      this.info = bankCardInfo;
   }

   @Override
   public final void onClick(View arg0) {
      InputBankCarMoreInfoActivity.a(this.host, this.info.getExpiry(), "有效期是打印在信用卡正面卡号下方，形如MM/YY的一串数字。", "ipay_bg_fastpay_validity");
   }
}
