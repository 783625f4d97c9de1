/*
 * Dialog button handler that holds a pay result object. On click it ends one-key pay through
 * host.this$0.finishOneKeyPay, reads c().i and c().j from that object, and calls onSuccess on
 * PayFlow.resultListener.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class ConfirmPayListener implements DialogInterface.OnClickListener {
   final InputBankCarMoreInfoActivity.a host;
   final com.iapppay.c.a.b.a payInfo;

   public ConfirmPayListener(InputBankCarMoreInfoActivity.a host, com.iapppay.c.a.b.a payInfo) {
      this.host = host;
      this.payInfo = payInfo;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.host.this$0.finishOneKeyPay();
      PayResultListener listener = PayFlow.resultListener;
      int code = this.payInfo.c().i;
      String message = this.payInfo.c().j;
      listener.onSuccess();
   }
}
