/*
 * Save-button handler that closes the soft keyboard, calls l(activity), then reads the text of the
 * field returned by a(activity) and a 0/1 flag from activity.b. It calls SDKMain.setNewPassword
 * only when f(activity) returns 3, and a new PasswordSetupCallback receives the response.
 */
package com.taltevo.android.core;

import android.view.View;

import com.iapppay.sdk.main.SDKMain;
import com.iapppay.ui.activity.AccountSmallAmountPasswordActivity;

/**
 * Save button of AccountSmallAmountPasswordActivity: hides the keyboard
 * and, when the screen is in state 3, sends the entered password with
 * the safe-pay flag.
 */
public final class PasswordSaveClickListener implements View.OnClickListener {
    private final AccountSmallAmountPasswordActivity activity;

    public PasswordSaveClickListener(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closedSoftKeyBoard();
        AccountSmallAmountPasswordActivity.l(activity);
        // A null getText() becomes "", so toString() is never called on null.
        String password = AccountSmallAmountPasswordActivity.a(activity).getText() == null ? ""
                : AccountSmallAmountPasswordActivity.a(activity)
                        .getText().toString();
        int isSafePay = (activity.b != null && activity.b.isChecked()) ? 1 : 0;
        // For any other value of f, the click still hides the keyboard and runs l(activity), but
        // nothing is sent.
        if (AccountSmallAmountPasswordActivity.f(activity) == 3) {
            SDKMain.getInstance().setNewPassword(password,
                    isSafePay, new PasswordSetupCallback(activity));
        }
    }
}
