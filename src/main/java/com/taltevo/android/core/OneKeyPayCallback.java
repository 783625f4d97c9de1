/*
 * Forwards one-key payment outcomes to the listener from OnekeyPayHandler.a(handler), skipping the
 * call when that listener is null. onStart reports success with the order id and view schema taken
 * from b(handler). onSuccess and onFailure both report a cancel with code -101 and differ only in
 * the logged text.
 */
package com.taltevo.android.core;

import com.iapppay.pay.channel.oneclickpay.OnekeyPayHandler;

public final class OneKeyPayCallback implements PayResultListener {
   final OnekeyPayHandler handler;

   public OneKeyPayCallback(OnekeyPayHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onStart() {
      OnekeyPayHandler.a();
      Logger.info("一键支付成功");
      if(OnekeyPayHandler.a(this.handler) != null) {
         OnekeyPayHandler.a(this.handler).onPaySuccess(OnekeyPayHandler.b(this.handler).getOrderID(), OnekeyPayHandler.b(this.handler).getView_Schema());
      }

   }

   @Override
   public final void onSuccess() {
      OnekeyPayHandler.a();
      Logger.info("一键支付失败");
      if(OnekeyPayHandler.a(this.handler) != null) {
         OnekeyPayHandler.a(this.handler).onPayCancel(-101);
      }

   }

   @Override
   public final void onFailure() {
      OnekeyPayHandler.a();
      Logger.info("一键支付取消");
      if(OnekeyPayHandler.a(this.handler) != null) {
         OnekeyPayHandler.a(this.handler).onPayCancel(-101);
      }

   }
}
