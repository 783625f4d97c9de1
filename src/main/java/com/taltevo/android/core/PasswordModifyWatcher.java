/*
 * Reacts to each change of AccountModifyPasswordActivity's password field according to the
 * activity's public MODIFY_STATE field. Outcomes are reported through a(activity, int) with 2,
 * 1000, 2000 or 1, and a mismatch also calls a(activity, String, String, int) with code 99999. Any
 * MODIFY_STATE other than 1 or 2 makes every change a no-op.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.ui.activity.AccountModifyPasswordActivity;

/**
 * TextWatcher of AccountModifyPasswordActivity's password field. Once six
 * characters are entered it stores the first password, then the
 * confirmation, and moves the screen to its next state; a mismatch shows a
 * dialog and restarts the entry.
 */
public final class PasswordModifyWatcher implements TextWatcher {
    private final AccountModifyPasswordActivity activity;

    public PasswordModifyWatcher(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.MODIFY_STATE == 1) {
            // Only an exact length of 6 acts in state 1; shorter or longer text is ignored.
            if (s.length() == 6) {
                AccountModifyPasswordActivity.a(activity, s.toString());
                AccountModifyPasswordActivity
                        .a(activity, 2);
            }
        } else if (activity.MODIFY_STATE == 2) {
            // The shrink check comes before the length-6 check, so erasing one of six characters
            // (6 to 5) calls a(activity, 1000) and never compares the strings.
            if (s.length() < 6) {
                AccountModifyPasswordActivity
                        .a(activity, 1000);
            } else if (s.length() == 6) {
                AccountModifyPasswordActivity.b(activity, s.toString());
                // Compares the values returned by g(activity) and h(activity); true calls
                // a(activity, 2000).
                if (AccountModifyPasswordActivity.a(
                        AccountModifyPasswordActivity
                                .g(activity),
                        AccountModifyPasswordActivity
                                .h(activity)))
                    AccountModifyPasswordActivity
                            .a(activity, 2000);
                else {
                     // On a false result the dialog call with code 99999 is made first, and then
                     // a(activity, 1).
                     AccountModifyPasswordActivity
                            .a(
                                    activity,
                                    "\u63d0  \u793a",
                                    "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165",
                                    99999);
                     AccountModifyPasswordActivity
                            .a(
                                    activity,
                                    1);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
