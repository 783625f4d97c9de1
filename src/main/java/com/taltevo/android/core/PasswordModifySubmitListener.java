/*
 * Click handler that submits a password through SDKMain. The launching Intent's MODIFY_KEY extra
 * chooses between setNewPassword and setNewPasswordByModify. Both calls receive the value returned
 * by g(activity), a 0/1 flag derived from activity.b, and a new activity.a() instance as the last
 * argument.
 */
package com.taltevo.android.core;

import android.content.Intent;
import android.view.View;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountModifyPasswordActivity;

/**
 * Submit button of AccountModifyPasswordActivity: reads the "MODIFY_KEY"
 * extra and either sets a new password ("SET_PASSWORD") or changes the
 * existing one, taking the old password from the "OLD_PAY_PWD" extra.
 */
public final class PasswordModifySubmitListener implements View.OnClickListener {
    private final AccountModifyPasswordActivity activity;

    public PasswordModifySubmitListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = activity.getIntent();
        // Because the comparison is written as "SET_PASSWORD".equals(modifyKey), a missing extra
        // (null) goes to the modify branch instead of throwing.
        String modifyKey = intent.getStringExtra("MODIFY_KEY");
        AccountModifyPasswordActivity.i(activity);
        // The flag is 1 only when b exists and isChecked() is true; a null b gives 0.
        int isSafePay = (activity.b != null && activity.b.isChecked()) ? 1 : 0;
        if ("SET_PASSWORD".equals(modifyKey)) {
            String encpw = AccountModifyPasswordActivity
                    .g(activity);
            SDKMain.getInstance()
                    .setNewPassword(
                            encpw,
                            isSafePay,
                            activity.new a());
        } else {
            // getStringExtra returns null when OLD_PAY_PWD is absent, and that null is passed on
            // as the old password.
            String oldpw = intent.getStringExtra("OLD_PAY_PWD");

            String encopw = oldpw;

            String encpw = AccountModifyPasswordActivity
                    .g(activity);
            SDKMain.getInstance()
                    .setNewPasswordByModify(encopw, encpw, isSafePay,
                            activity.new a());
        }
    }
}
