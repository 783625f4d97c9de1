/*
 * While the field has focus, shows the clear button only if the text from Nocard_pay.l is
 * non-empty, and hides it when focus is lost. On every change it passes the focus state and the
 * view from Nocard_pay.w to Nocard_pay.b.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardCvvFocusListener implements View.OnFocusChangeListener {
   final Nocard_pay pay;
   final ImageView clearButton;

   public NocardCvvFocusListener(Nocard_pay pay, ImageView clearButton) {
      this.pay = pay;
      this.clearButton = clearButton;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         if(Nocard_pay.l(this.pay).getText().toString().length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
         } else {
            this.clearButton.setVisibility(View.INVISIBLE);
         }
      } else {
         this.clearButton.setVisibility(View.INVISIBLE);
      }

      Nocard_pay.b(this.pay, hasFocus, Nocard_pay.w(this.pay));
   }
}
