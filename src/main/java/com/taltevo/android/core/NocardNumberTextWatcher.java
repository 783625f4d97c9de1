/*
 * Runs after each edit is applied. It hides the view from Nocard_pay.v, then shows the clear
 * button for non-empty text and hides it for empty text. It calls Nocard_pay.t only when text
 * remains.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardNumberTextWatcher implements TextWatcher {
   final Nocard_pay pay;
   final ImageView clearButton;

   public NocardNumberTextWatcher(Nocard_pay pay, ImageView clearButton) {
      this.pay = pay;
      this.clearButton = clearButton;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      // Hiding uses GONE, so the view also gives up its layout space; the check avoids
      // resetting it when already hidden.
      if(Nocard_pay.v(this.pay).getVisibility() == View.VISIBLE) {
         Nocard_pay.v(this.pay).setVisibility(View.GONE);
      }

      if(editable.length() > 0) {
         this.clearButton.setVisibility(View.VISIBLE);
         Nocard_pay.t(this.pay);
      } else {
         this.clearButton.setVisibility(View.INVISIBLE);
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence seq, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence seq, int start, int before, int count) {
   }
}
