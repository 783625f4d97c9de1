/*
 * Drives the set or modify payment-password screen from the messages posted to it. It switches the
 * activity between a first-entry step and a confirmation step and handles the save result. Each
 * what code rewrites texts, titles and visibilities through the activity's accessors. Steps 1 and
 * 2 also set MODIFY_STATE so the activity knows which step is active. Unknown what codes are
 * ignored.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountModifyPasswordActivity;

public final class ModifyPasswordHandler extends Handler {

	final AccountModifyPasswordActivity activity;

	public ModifyPasswordHandler(AccountModifyPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// First-entry step. It clears the input and picks the prompt from
		// AccountModifyPasswordActivity.b. The title depends on e returning exactly SET_PASSWORD,
		// so a null value gets the modify title.
		case 1:
			this.activity.MODIFY_STATE = 1;
			AccountModifyPasswordActivity.a(this.activity).setText("");
			if (AccountModifyPasswordActivity.b(this.activity)) {
				AccountModifyPasswordActivity.c(this.activity).setText("您的爱贝帐号已达到本月支付上线，设置支付密码，获得更大额度\n\n请设置爱贝支付密码，建议勿与银行卡取款密码相同");
			} else {
				AccountModifyPasswordActivity.c(this.activity).setText("请设置爱贝支付密码，建议勿与银行卡取款密码相同");
			}
			AccountModifyPasswordActivity.d(this.activity).setVisibility(View.GONE);
			this.activity.a.setVisibility(View.GONE);
			if("SET_PASSWORD".equals(AccountModifyPasswordActivity.e(this.activity))){
				AccountModifyPasswordActivity.f(this.activity).setMasterTitle("设置支付密码");
			}else{
				AccountModifyPasswordActivity.f(this.activity).setMasterTitle("修改支付密码");
			}
			
			break;
		case 2:
			// The keyboard is closed only when the landscape mark is 0.
			if (PreferenceHelper.getLandscapeMark(this.activity) == 0) {
				this.activity.closedSoftKeyBoard();
			}
			this.activity.MODIFY_STATE = 2;
			AccountModifyPasswordActivity.a(this.activity).setText("");
			AccountModifyPasswordActivity.c(this.activity).setText("请再次输入新密码");
			AccountModifyPasswordActivity.d(this.activity).setVisibility(View.VISIBLE);
			AccountModifyPasswordActivity.f(this.activity).setMasterTitle("确认支付密码");
			Open_Schema open = SDKMain.getInstance().getOpenSchema();
			// Field a becomes visible only when an Open schema exists with Bind 0 or 2. A null
			// schema hides it.
			if(open!=null && (open.Bind == 0 || open.Bind == 2)){
				this.activity.a.setVisibility(View.VISIBLE);
			}else{
				this.activity.a.setVisibility(View.GONE);
			}
			break;
		case 100:
			AccountModifyPasswordActivity.a(this.activity).setText("");
			break;
		// 1000 and 2000 both keep the confirm title and set d disabled or enabled; only 2000 may
		// close the keyboard first.
		case 1000:
			AccountModifyPasswordActivity.f(this.activity).setMasterTitle("确认支付密码");
			AccountModifyPasswordActivity.d(this.activity).setEnabled(false);
			break;
		case 2000:
			if (PreferenceHelper.getLandscapeMark(this.activity) == 0) {
				this.activity.closedSoftKeyBoard();
			}
			AccountModifyPasswordActivity.f(this.activity).setMasterTitle("确认支付密码");
			AccountModifyPasswordActivity.d(this.activity).setEnabled(true);
			break;
		// Save succeeded: after the toast, the keyboard is cancelled and the activity finishes, so
		// no later step runs on this screen.
		case 3000:
			if (PreferenceHelper.getLandscapeMark(this.activity) == 0) {
				this.activity.closedSoftKeyBoard();
			}
			AccountModifyPasswordActivity.f(this.activity).setMasterTitle("确认支付密码");
			this.activity.showToastAtCenter("保存成功");
			this.activity.KeyBoardCancle();
			this.activity.finish();
			break;
		}
	}

}
