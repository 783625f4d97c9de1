/*
 * Reacts to focus changes. On gaining focus, it hides the view from Nocard_pay.v and shows the
 * clear button only if the text from Nocard_pay.k is non-empty. On losing focus, it hides the
 * button.
 */
package com.taltevo.android.core;

import android.view.View;
import android.widget.ImageView;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardHolderFocusListener implements View.OnFocusChangeListener {
   final Nocard_pay pay;
   final ImageView clearButton;

   public NocardHolderFocusListener(Nocard_pay pay, ImageView clearButton) {
      this.pay = pay;
      this.clearButton = clearButton;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         Nocard_pay.v(this.pay).setVisibility(View.GONE);
         if(Nocard_pay.k(this.pay).getText().toString().length() > 0) {
            this.clearButton.setVisibility(View.VISIBLE);
         } else {
            this.clearButton.setVisibility(View.INVISIBLE);
         }
      } else {
         this.clearButton.setVisibility(View.INVISIBLE);
      }

      // Runs on both gain and loss, passing the new focus state and the view from v to
      // Nocard_pay.a.
      Nocard_pay.a(this.pay, hasFocus, Nocard_pay.v(this.pay));
   }
}
