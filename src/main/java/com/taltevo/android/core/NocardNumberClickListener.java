/*
 * On click, makes the field from Nocard_pay.k focusable, moves focus to it and opens the soft
 * keyboard for it.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardNumberClickListener implements View.OnClickListener {
   final Nocard_pay pay;

   public NocardNumberClickListener(Nocard_pay pay) {
      this.pay = pay;
   }

   @Override
   public final void onClick(View view) {
      // The focusable flags must be set first, because requestFocus has no effect on a view that
      // cannot take focus.
      Nocard_pay.k(this.pay).setFocusable(true);
      Nocard_pay.k(this.pay).setFocusableInTouchMode(true);
      Nocard_pay.k(this.pay).requestFocus();
      Nocard_pay.k(this.pay).requestFocusFromTouch();
      this.pay.showSoftKeyBoard(Nocard_pay.k(this.pay));
   }
}
