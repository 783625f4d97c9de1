/*
 * Runs after each edit. It hides the view from Nocard_pay.w if that view is visible, then shows
 * the clear button for non-empty text or hides it for empty text, then calls Nocard_pay.t.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardHolderTextWatcher implements TextWatcher {
   final Nocard_pay pay;
   final ImageView clearButton;

   public NocardHolderTextWatcher(Nocard_pay pay, ImageView clearButton) {
      this.pay = pay;
      this.clearButton = clearButton;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      if(Nocard_pay.w(this.pay).getVisibility() == View.VISIBLE) {
         Nocard_pay.w(this.pay).setVisibility(View.GONE);
      }

      if(editable.length() > 0) {
         this.clearButton.setVisibility(View.VISIBLE);
      } else {
         this.clearButton.setVisibility(View.INVISIBLE);
      }

      // Unlike the watcher that tests Nocard_pay.v, this one calls t on every edit, including one
      // that empties the field.
      Nocard_pay.t(this.pay);
   }

   @Override
   public final void beforeTextChanged(CharSequence seq, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence seq, int start, int before, int count) {
   }
}
