/*
 * Handles the one-key order response. It reports OnorderSuccess, logs the response fields and
 * tracks an "ifastpay_interface" event, then picks one of four outcomes. A non-zero LeadRegFlag
 * wins and reports failure even when the return code is 0. Code 0 copies the payment details and
 * hands off to OnekeyPayHandler.d. Codes 6110 and 6111 query a previous order, and any other code
 * reports failure.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.interfaces.AbstractAsyncTask;
import com.iapppay.interfaces.bean.PayInfoBean;
import com.iapppay.interfaces.network.protocol.response.OrderMsgResponse;
import com.iapppay.pay.channel.oneclickpay.OnekeyPayHandler;

import java.util.HashMap;

public final class OneKeyOrderCallback implements AbstractAsyncTask.Callback {
   final OnekeyPayHandler handler;

   public OneKeyOrderCallback(OnekeyPayHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onCallback(Object result) {
      OrderMsgResponse resp = (OrderMsgResponse)result;
      // Called first for every response, and called again on the 6110/6111 path.
      OnekeyPayHandler.a(this.handler).OnorderSuccess();
      OnekeyPayHandler.a();
      Logger.debug("------------------OrderID :" + resp.OrderID);
      OnekeyPayHandler.a();
      Logger.debug("------------------resp :" + resp.getRetCode());
      OnekeyPayHandler.a();
      Logger.debug("------------------Msg  :" + resp.getErrorMsg());
      OnekeyPayHandler.a();
      Logger.debug("------------------getPayParam  :" + resp.getPayParam());
      HashMap map = new HashMap();
      map.put("code", "" + resp.getRetCode());
      // PayType is "recharge" when the fee id is empty and "pay" otherwise.
      if(TextUtils.isEmpty(OnekeyPayHandler.c(this.handler).getFeeID())) {
         map.put("PayType", "recharge");
      } else {
         map.put("PayType", "pay");
      }

      if(resp.view_Schema != null) {
         map.put("LeadRegFlag", "" + resp.view_Schema.getLeadRegFlag());
      }

      EventTracker.track("ifastpay_interface", map);
      // Checked before the return code, so a response with code 0 and LeadRegFlag 1 still goes to
      // onOrderFail, with the flag as the fourth argument.
      if(resp.view_Schema != null && resp.view_Schema.getLeadRegFlag() != 0) {
         OnekeyPayHandler.a(this.handler).onOrderFail(resp.OrderID, resp.RetCode, resp.ErrorMsg, resp.view_Schema.getLeadRegFlag(), resp.view_Schema);
      } else if(resp.getRetCode() == 0) {
         OnekeyPayHandler.a();
         Logger.debug("------------------PayChannel:" + resp.getPayChannel_child());
         // A new PayInfoBean is passed to a before the object from b is filled. The order id,
         // optional child channel, pay param, the channel's PayType, pay info and optional view
         // schema are then set, and d runs only after all of them.
         OnekeyPayHandler.a(this.handler, new PayInfoBean());
         OnekeyPayHandler.b(this.handler).setOrderID(resp.getOrderID());
         // The child channel and view schema are set only when non-null; otherwise they are left
         // unset.
         if(resp.getPayChannel_child() != null) {
            OnekeyPayHandler.b(this.handler).setPayChannel_child(resp.getPayChannel_child());
         }

         OnekeyPayHandler.b(this.handler).setPayParam(resp.getPayParam());
         OnekeyPayHandler.b(this.handler).setPayChannel(OnekeyPayHandler.c(this.handler).getPayChannel().PayType);
         OnekeyPayHandler.b(this.handler).setPayInfo(resp.getPayInfo());
         if(resp.getView_Schema() != null) {
            OnekeyPayHandler.b(this.handler).setView_Schema(resp.getView_Schema());
         }

         OnekeyPayHandler.a();
         Logger.debug("------------------resp.getPayInfo()  :" + resp.getPayInfo());
         OnekeyPayHandler.d(this.handler);
      } else if(resp.getRetCode() != 6111 && resp.getRetCode() != 6110) {
         // Holds the response's order id, or "" when it is empty; the return code fills both the
         // third and fourth arguments of onOrderFail below.
         String errorCode = "";
         if(!TextUtils.isEmpty(resp.getOrderID())) {
            errorCode = resp.getOrderID();
         }

         if(resp.view_Schema != null) {
            resp.view_Schema.getLeadRegFlag();
         }

         OnekeyPayHandler.a(this.handler).onOrderFail(errorCode, resp.getRetCode(), resp.getErrorMsg(), resp.getRetCode(), resp.view_Schema);
      } else {
         OnekeyPayHandler.a(this.handler).OnorderSuccess();
         OnekeyPayHandler.a(this.handler).onQueryPrev(resp.getOrderID(), OnekeyPayHandler.c(this.handler).getPayChannel(), resp.getRetCode(), resp.getErrorMsg());
      }

   }
}
