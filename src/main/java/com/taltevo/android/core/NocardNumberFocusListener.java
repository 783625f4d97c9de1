/*
 * Keeps a clear button in step with focus. The button shows only while the field has focus and the
 * text from Nocard_pay.u is non-empty; otherwise it is hidden.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardNumberFocusListener implements View.OnFocusChangeListener {
   final Nocard_pay pay;
   final ImageView clearButton;

   public NocardNumberFocusListener(Nocard_pay pay, ImageView clearButton) {
      this.pay = pay;
      this.clearButton = clearButton;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      // Hiding uses INVISIBLE, so the button still keeps its layout space.
      if(hasFocus) {
         if(Nocard_pay.u(this.pay).getText().toString().length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
         } else {
            this.clearButton.setVisibility(View.INVISIBLE);
         }
      } else {
         this.clearButton.setVisibility(View.INVISIBLE);
      }

   }
}
