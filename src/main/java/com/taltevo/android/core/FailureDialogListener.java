/*
 * Dialog button handler built with a Message. On click it ends one-key pay through
 * host.this$0.finishOneKeyPay, reads the message's obj, and calls onSuccess on
 * PayFlow.resultListener.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;
import android.os.Message;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class FailureDialogListener implements DialogInterface.OnClickListener {
   final InputBankCarMoreInfoActivity.a host;
   final Message message;

   public FailureDialogListener(InputBankCarMoreInfoActivity.a host, Message success) {
      this.host = host;
      this.message = success;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.host.this$0.finishOneKeyPay();
      PayResultListener pl = PayFlow.resultListener;
      Object result = this.message.obj;
      pl.onSuccess();
   }
}
