/*
 * Dialog button handler that only dismisses the dialog it belongs to; it leaves the activity and
 * the pay flow untouched.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

public final class DismissCardDialogListener implements DialogInterface.OnClickListener {
   final InputBankCarNoActivity activity;

   public DismissCardDialogListener(InputBankCarNoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
