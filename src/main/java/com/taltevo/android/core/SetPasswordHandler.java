/*
 * Drives the two-step password screen of RegSetPwdActivity through message codes. Codes 1 and 2
 * switch between the set and confirm steps by writing activity.c, which PasswordTextWatcher reads,
 * and reset the input, title, prompt and visible controls. Codes 1000 and 2000 disable and enable
 * f(activity), and 100 only clears the input. Code 3000 shows a toast, calls activity.a() and
 * finishes; other codes are ignored.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class SetPasswordHandler extends Handler {

    final RegSetPwdActivity activity;

    public SetPasswordHandler(final RegSetPwdActivity activity) {
        super();
        this.activity = activity;
    }

    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                RegSetPwdActivity.a(this.activity).setText("");
                break;

            case 1:
                this.activity.c = 1;
                RegSetPwdActivity.a(this.activity).setText("");
                RegSetPwdActivity.b(this.activity).setMasterTitle("设置密码");
                // The masked prompt is used only when c(activity) is non-null and non-empty and
                // d(activity) is false; the empty-string check comes first but cannot throw,
                // because equals is called on the literal.
                if (!"".equals(RegSetPwdActivity.c(this.activity)) && !RegSetPwdActivity.d(this.activity)
                        && RegSetPwdActivity.c(this.activity) != null) {
                    // Keeps the first three and last four characters, so 13812345678 becomes
                    // 138****5678; subSequence(7, 11) throws on text shorter than 11 characters.
                    RegSetPwdActivity.e(this.activity).setText("你已支付成功！我们将为您创建账号" + RegSetPwdActivity.c(this.activity).substring(0, 3) + "****"
                            + RegSetPwdActivity.c(this.activity).subSequence(7, 11) + "，为保障您的银行卡安全，请设置支付密码");
                } else {
                    RegSetPwdActivity.e(this.activity).setText("设置登录支付密码，保证账号安全");
                }
                // In step 1, f(activity), the back button and activity.i are all hidden; step 2
                // shows the first two again.
                RegSetPwdActivity.f(this.activity).setVisibility(View.GONE);
                this.activity.findViewById(ResourceHelper
                        .getIdentifier(this.activity, "iv_left_button_back")).setVisibility(View.GONE);
                this.activity.i.setVisibility(View.GONE);
                break;
            case 2:
                this.activity.c = 2;
                RegSetPwdActivity.a(this.activity).setText("");
                RegSetPwdActivity.b(this.activity).setMasterTitle("确认密码");
                RegSetPwdActivity.e(this.activity).setText("请再次填写支付密码以确认");
                this.activity.findViewById(
                        ResourceHelper
                                .getIdentifier(this.activity, "iv_left_button_back"))
                        .setVisibility(View.VISIBLE);

                RegSetPwdActivity.f(this.activity).setVisibility(View.VISIBLE);
                // activity.i becomes visible only when h exists and reports an openid; otherwise
                // it stays hidden.
                if (this.activity.h != null
                        && this.activity.h.isHasOpenID()) {
                    this.activity.i.setVisibility(View.VISIBLE);
                } else {
                    this.activity.i.setVisibility(View.GONE);
                }
                break;

            case 1000:
                RegSetPwdActivity.f(this.activity).setEnabled(false);
                break;
            case 2000:
                RegSetPwdActivity.f(this.activity).setEnabled(true);
                break;

            case 3000:
                this.activity.showToastAtCenter("保存成功");
                this.activity.a();
                this.activity.finish();
                break;

            default:
                break;
        }

    }
}
