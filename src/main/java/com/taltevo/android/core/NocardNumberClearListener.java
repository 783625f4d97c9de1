/*
 * On click, empties the text from Nocard_pay.u(pay), whichever view was clicked; any text watcher
 * on that field then sees the empty edit.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardNumberClearListener implements View.OnClickListener {
   final Nocard_pay pay;

   public NocardNumberClearListener(Nocard_pay pay) {
      this.pay = pay;
   }

   @Override
   public final void onClick(View view) {
      Nocard_pay.u(this.pay).setText("");
   }
}
