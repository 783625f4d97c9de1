/*
 * Click handler that empties the text view from InputBankCarNoActivity.a and hides the clear
 * button; setText also fires any TextWatcher attached to that view.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

public final class ClearCardListener implements View.OnClickListener {
   final InputBankCarNoActivity activity;

   public ClearCardListener(InputBankCarNoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View arg0) {
      InputBankCarNoActivity.a(this.activity).setText("");
      View clearCardButton = InputBankCarNoActivity.c(this.activity);
      clearCardButton.setVisibility(View.INVISIBLE);
   }
}
