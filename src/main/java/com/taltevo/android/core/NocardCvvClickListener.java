/*
 * On click, makes the field from Nocard_pay.l focusable, gives it focus and opens the soft
 * keyboard for it.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardCvvClickListener implements View.OnClickListener {
   final Nocard_pay pay;

   public NocardCvvClickListener(Nocard_pay pay) {
      this.pay = pay;
   }

   @Override
   public final void onClick(View view) {
      // The focusable flags come first, since requestFocus fails on a view that cannot take focus.
      Nocard_pay.l(this.pay).setFocusable(true);
      Nocard_pay.l(this.pay).setFocusableInTouchMode(true);
      Nocard_pay.l(this.pay).requestFocus();
      Nocard_pay.l(this.pay).requestFocusFromTouch();
      this.pay.showSoftKeyBoard(Nocard_pay.l(this.pay));
   }
}
