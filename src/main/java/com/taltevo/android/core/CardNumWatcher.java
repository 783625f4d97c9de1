/*
 * Text watcher that reacts after every edit. It enables or disables the view from
 * InputBankCarNoActivity.d and shows or hides the clear button from c, judging only the text with
 * its spaces removed.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

public final class CardNumWatcher implements TextWatcher {
   final InputBankCarNoActivity activity;

   public CardNumWatcher(InputBankCarNoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable text) {
      if (text.length() <= 0) {
         InputBankCarNoActivity.d(this.activity).setEnabled(false);
         View clearCardButton = InputBankCarNoActivity.c(this.activity);
         clearCardButton.setVisibility(View.INVISIBLE);
      } else {
         // Spaces are stripped before counting, so "6222 0212 3456 78" has 14 characters and
         // enables d, while 13 characters keep it disabled.
         String string = text.toString().replace(" ", "").trim();
         if (!TextUtils.isEmpty(string) && string.length() >= 14) {
            InputBankCarNoActivity.d(this.activity).setEnabled(true);
         } else {
            InputBankCarNoActivity.d(this.activity).setEnabled(false);
         }
         // Text made only of spaces strips to empty, so the clear button stays hidden even though
         // the field has content.
         if (TextUtils.isEmpty(string)) {
            View clearCardButton = InputBankCarNoActivity.c(this.activity);
            clearCardButton.setVisibility(View.INVISIBLE);
         } else {
            View clearCardButton = InputBankCarNoActivity.c(this.activity);
            clearCardButton.setVisibility(View.VISIBLE);
         }
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence cs, int start, int before, int count) {
   }
}
