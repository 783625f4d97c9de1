/*
 * On click, empties the text from Nocard_pay.k(pay), ignoring which view was clicked.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.pay.channel.gamepay.Nocard_pay;

public final class NocardHolderClearListener implements View.OnClickListener {
   final Nocard_pay pay;

   public NocardHolderClearListener(Nocard_pay pay) {
      this.pay = pay;
   }

   @Override
   public final void onClick(View view) {
      Nocard_pay.k(this.pay).setText("");
   }
}
