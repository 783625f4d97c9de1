/*
 * Button handler for the one-key pay screens that closes the dialog whose button was pressed,
 * whatever the button; it does nothing else.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.BaseActivity;

public final class OneKeyDismissDialogListener implements DialogInterface.OnClickListener {
   final BaseActivity activity;

   public OneKeyDismissDialogListener(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
