/*
 * Only onTextChanged acts; the before and after hooks are empty. The value returned by g(activity)
 * selects the branch, and in the 0 and 1 branches nothing happens unless the text length is
 * exactly 6. Each branch reports its outcome back through b(activity, int) with 1, 2 or 0.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;

/**
 * TextWatcher of AccountSmallAmountPasswordActivity's password field:
 * stores the first six-character entry, then the confirmation; a mismatch
 * shows a toast and restarts the entry, and shortening the confirmed entry
 * goes back to the confirmation step.
 */
public final class PasswordConfirmWatcher implements TextWatcher {
    private final AccountSmallAmountPasswordActivity activity;

    public PasswordConfirmWatcher(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lengths 1 to 5, or above 6, are ignored in this branch and the next, so typing past six
        // characters triggers nothing further.
        if (AccountSmallAmountPasswordActivity.g(activity) == 0) {
            if (s.length() == 6) {
                // The same a(activity, String) and b(activity, String) calls are made with "" by
                // PasswordSetupHandler case 0.
                AccountSmallAmountPasswordActivity.a(activity,
                        s.toString());
                AccountSmallAmountPasswordActivity.b(activity, 1);
            }
        } else if (AccountSmallAmountPasswordActivity.g(activity) == 1) {
            if (s.length() == 6) {
                AccountSmallAmountPasswordActivity
                        .b(activity, s.toString());
                // The outcome of a(h(activity), i(activity)) decides the path: true calls
                // b(activity, 2), and false shows the toast and then calls b(activity, 0).
                if (AccountSmallAmountPasswordActivity.a(
                        AccountSmallAmountPasswordActivity
                                .h(activity),
                        AccountSmallAmountPasswordActivity
                                .i(activity)))
                    AccountSmallAmountPasswordActivity.b(activity, 2);
                else {
                    activity.showToastAtCenter("两次密码输入不一致，请重新输入");
                    // 恢复状态
                    AccountSmallAmountPasswordActivity
                            .b(activity, 0);
                }
            }
        } else if (AccountSmallAmountPasswordActivity.g(activity) == 2) {
            // In this branch the back button is made visible on every text change, not only when
            // the length changes.
            activity.findViewById(
                    ResourceHelper.getId(activity,
                            "iv_left_button_back"))
                    .setVisibility(View.VISIBLE);
            // Deleting one character from a six-character entry, for example going from 6 to 5,
            // calls b(activity, 1).
            if (s.length() < 6) {
                AccountSmallAmountPasswordActivity.b(activity, 1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
