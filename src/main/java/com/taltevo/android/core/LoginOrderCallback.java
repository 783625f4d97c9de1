/*
 * Handles an order response from an async task. It logs the code and message, reports
 * OnorderSuccess and tracks an "ipay_interface" event. It then routes by return code to success, a
 * query of a previous order, or failure. The result must be an OrderMsgResponse or the cast
 * throws.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.iapppay.IappPayHandler;

import java.util.HashMap;

public final class LoginOrderCallback implements AbstractAsyncTask.Callback {
   final IappPayHandler handler;

   public LoginOrderCallback(IappPayHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onCallback(Object result) {
      OrderMsgResponse resp = (OrderMsgResponse)result;
      IappPayHandler.a();
      Logger.debug("---------------  code :" + resp.getRetCode());
      IappPayHandler.a();
      Logger.debug("-----===-------   msg :" + resp.getErrorMsg());
      // OnorderSuccess is reported before any branching, whatever the return code.
      IappPayHandler.a(this.handler).OnorderSuccess();
      HashMap map = new HashMap();
      map.put("code", "" + resp.getRetCode());
      // An empty fee id marks the event "recharge"; any other value marks it "pay".
      if(TextUtils.isEmpty(IappPayHandler.b(this.handler).getFeeID())) {
         map.put("PayType", "recharge");
      } else {
         map.put("PayType", "pay");
      }

      if(resp.view_Schema != null) {
         map.put("LeadRegFlag", "" + resp.view_Schema.getLeadRegFlag());
      }

      EventTracker.track("ipay_interface", map);
      if(resp.getRetCode() == 0) {
         IappPayHandler.a(this.handler).onPaySuccess(resp.getOrderID(), resp.view_Schema);
      } else if(resp.getRetCode() != 6111 && resp.getRetCode() != 6110) {
         String orderid = "";
         if(!TextUtils.isEmpty(resp.getOrderID())) {
            orderid = resp.getOrderID();
         }

         IappPayHandler.a(this.handler).onOrderFail(orderid, resp.getRetCode(), resp.getErrorMsg(), resp.getPayInfo(), resp.view_Schema);
      } else {
         // On this path, OnorderSuccess is reported a second time before onQueryPrev.
         IappPayHandler.a(this.handler).OnorderSuccess();
         IappPayHandler.a(this.handler).onQueryPrev(resp.getOrderID(), IappPayHandler.b(this.handler).getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
      }

   }
}
