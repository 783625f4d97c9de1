/*
 * Handles a dialog button click. It closes the dialog, then passes the stored message and view
 * schema to onPaying on the listener from SMSPayHandler.a(handler). The which argument is ignored,
 * so every button this listener is attached to acts the same.
 */
package com.taltevo.android.core;

import android.content.DialogInterface;

import com.iapppay.interfaces.network.protocol.schemas.View_Schema;
import com.iapppay.pay.channel.smspay.SMSPayHandler;

public final class SmsPayConfirmListener implements DialogInterface.OnClickListener {
   final SMSPayHandler handler;
   final String message;
   final View_Schema schema;

   public SmsPayConfirmListener(SMSPayHandler handler, String message, View_Schema schema) {
      this.handler = handler;
      this.message = message;
      this.schema = schema;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      dialog.cancel();
      SMSPayHandler.a(this.handler).onPaying(this.message, this.schema);
   }
}
