/*
 * Submit click handler that reads the text from InputBankCarNoActivity.a through
 * CardNumFormatter.getText and rejects an empty value with a toast. Otherwise it records an event
 * and sends one CardNum parameter through PayFlow.request.
 */
package com.taltevo.android.core;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.iapppay.fastpay.ui.InputBankCarNoActivity;

public final class CardNumSubmitListener implements View.OnClickListener {
   final InputBankCarNoActivity activity;

   public CardNumSubmitListener(InputBankCarNoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View arg0) {
      String cardNo = CardNumFormatter.getText(InputBankCarNoActivity.a(this.activity));
	  // TextUtils.isEmpty also treats null as empty, so nothing reaches PayFlow.request without a
	  // value.
	  if(TextUtils.isEmpty(cardNo)) {
		 Toast.makeText(this.activity,"卡号不能为空",Toast.LENGTH_LONG).show();
		 return;
	  }
      com.iapppay.c.a.c.a param = new com.iapppay.c.a.c.a();
      param.a = "CardNum";
      param.b = cardNo;
      com.iapppay.c.a.c.a[] params = { param };
      EventTracker.track("010003", null);
      PayFlow.request(this.activity, "cardno", params, InputBankCarNoActivity.b(this.activity));
   }
}
