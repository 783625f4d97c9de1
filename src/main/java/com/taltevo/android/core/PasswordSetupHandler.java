/*
 * Handler that reshapes AccountSmallAmountPasswordActivity's views for the step given in msg.what.
 * Cases 0 to 2 pass that number back through a(activity, int), but case 3 does not. Case 0 clears
 * the input, decides the back button's visibility and hides c(activity) and activity.a. Case 1
 * shows c(activity) disabled and sets activity.a's visibility from the Open schema. Case 2 enables
 * c(activity), and case 3 shows a toast and goes back. Any other what value has no effect.
 */
package com.taltevo.android.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iapppay.interfaces.network.protocol.schemas.Open_Schema;
import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;

/**
 * Updates AccountSmallAmountPasswordActivity's views for each step of
 * setting the password: 0 first entry, 1 confirmation entry, 2 ready to
 * confirm, 3 password saved.
 */
public final class PasswordSetupHandler extends Handler {
    private final AccountSmallAmountPasswordActivity activity;

    public PasswordSetupHandler(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            AccountSmallAmountPasswordActivity.a(activity, 0);
            // 第一次输入密码
            AccountSmallAmountPasswordActivity.a(activity).setText("");
            AccountSmallAmountPasswordActivity.b(activity).setText(
                    "请设置爱贝支付密码，建议勿与银行卡取款密码相同");

            AccountSmallAmountPasswordActivity.c(activity)
                    .setVisibility(View.GONE);
            activity.a.setVisibility(View.GONE);
            // Passes "" to a(activity, String) and b(activity, String), the same calls
            // PasswordConfirmWatcher makes with the typed text, so earlier values are overwritten.
            AccountSmallAmountPasswordActivity
                    .a(activity, "");
            AccountSmallAmountPasswordActivity.b(activity,
                    "");
            AccountSmallAmountPasswordActivity.d(activity).setText(
                    "设置密码");
            // If e(activity) is true, the back button is shown. Otherwise it is hidden only when
            // f(activity) returns 3 and shown for any other value; for example, e false with f 3
            // gives GONE.
            if (AccountSmallAmountPasswordActivity
                    .e(activity)) {
                activity.findViewById(
                        ResourceHelper.getId(
                                activity,
                                "iv_left_button_back")).setVisibility(
                        View.VISIBLE);
            } else {
                if (AccountSmallAmountPasswordActivity
                        .f(activity) == 3) {
                    activity.findViewById(
                            ResourceHelper.getId(
                                    activity,
                                    "iv_left_button_back")).setVisibility(
                            View.GONE);
                } else {
                    activity.findViewById(
                            ResourceHelper.getId(
                                    activity,
                                    "iv_left_button_back")).setVisibility(
                            View.VISIBLE);
                }
            }
            break;
        case 1:
            // The keyboard is closed only when getLandscapeMark returns 0; any other value leaves
            // it open.
            if (PreferenceHelper.getLandscapeMark(activity) == 0) {
                activity.closedSoftKeyBoard();
            }
            AccountSmallAmountPasswordActivity.a(activity, 1);
            // c(activity) is made visible but disabled here; within this handler only case 2
            // enables it.
            AccountSmallAmountPasswordActivity.c(activity).setVisibility(
                    View.VISIBLE);
            AccountSmallAmountPasswordActivity.c(activity).setEnabled(
                    false);

            AccountSmallAmountPasswordActivity.a(activity).setText(
                    "");
            AccountSmallAmountPasswordActivity.b(activity)
                    .setText("请再次输入密码");
            // Unlike case 0, only b(activity, String) is cleared, and whatever a(activity, String)
            // last received is left as it is.
            AccountSmallAmountPasswordActivity
                    .b(activity, "");
            AccountSmallAmountPasswordActivity.d(activity)
                    .setText("确认密码");
            activity.findViewById(
                    ResourceHelper.getId(activity,
                            "iv_left_button_back")).setVisibility(
                    View.VISIBLE);
            // getOpenSchema() may return null. A null schema, or a Bind value other than 0 or 2
            // (for example 1), hides activity.a.
            Open_Schema schema = SDKMain.getInstance()
                    .getOpenSchema();
            if (schema != null
                    && (schema.Bind == 0 || schema.Bind == 2)) {
                activity.a.setVisibility(View.VISIBLE);
            } else {
                activity.a.setVisibility(View.GONE);
            }
            break;
        case 2:
            // Same landscape rule as case 1: the keyboard is closed only when the mark is 0.
            if (PreferenceHelper.getLandscapeMark(activity) == 0) {
                activity.closedSoftKeyBoard();
            }
            AccountSmallAmountPasswordActivity.a(activity, 2);
            AccountSmallAmountPasswordActivity.d(activity).setText(
                    "确认密码");
            AccountSmallAmountPasswordActivity.c(activity).setVisibility(
                    View.VISIBLE);
            AccountSmallAmountPasswordActivity.c(activity).setEnabled(
                    true);

            break;

        case 3:
            // The toast, the keyboard closing and onBackPressed() run in that order, which hands
            // the screen to the activity's normal back-press handling.
            AccountSmallAmountPasswordActivity.d(activity).setText(
                    "确认密码");
            Toast.makeText(activity, "恭喜，密码设置成功", Toast.LENGTH_LONG).show();
            activity.closedSoftKeyBoard();
            activity.onBackPressed();
            break;
        }
    }
}
