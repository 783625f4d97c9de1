/*
 * Dialog click handler that finishes one-key pay via host.this$0 and then calls onFailure on the
 * shared PayFlow.resultListener.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class CloseOneKeyListener implements DialogInterface.OnClickListener {
   final InputBankCarMoreInfoActivity.a host;

   public CloseOneKeyListener(InputBankCarMoreInfoActivity.a host) {
      this.host = host;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.host.this$0.finishOneKeyPay();
      PayFlow.resultListener.onFailure();
   }
}
