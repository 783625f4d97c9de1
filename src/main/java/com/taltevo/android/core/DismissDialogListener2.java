package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.fastpay.ui.BaseActivity;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
   final BaseActivity activity;

   public DismissDialogListener2(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
