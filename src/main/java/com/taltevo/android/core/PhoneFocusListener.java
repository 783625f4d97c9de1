/*
 * Focus listener that validates the trimmed text of c.g(owner) on each focus change, whether focus
 * is gained or lost; empty text is skipped.
 */
package com.taltevo.android.core;

import android.text.TextUtils;
import android.view.View;

import com.iapppay.account.channel.ipay.c;

public final class PhoneFocusListener implements View.OnFocusChangeListener {
    final c owner;

    public PhoneFocusListener(c host) {
        owner = host;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!TextUtils.isEmpty(c.g(owner).getText().toString().trim())) {
            // The length check and the first-character check run independently, so "23" fails both
            // and c.a receives both prompts in turn.
            if (c.g(owner).getText().toString()
                    .trim().length() != 11) {
                c.a(owner, "请输入11位手机号码");
                c.h(owner).setCursorVisible(false);
                owner.a(c.g(owner));
            }
            if (!c.g(owner).getText().toString()
                    .trim().substring(0, 1).equals("1")) {
                c.a(owner, "请输入正确的手机号码");
                c.h(owner).setCursorVisible(false);
                owner.a(c.g(owner));
            }

            if (c.g(owner).getText().toString()
                    .trim().length() == 11
                    && c.g(owner).getText().toString()
                    .trim().substring(0, 1).equals("1")) {
                // The cursor of c.h(owner) is shown again only for 11 characters starting with
                // "1".
                c.h(owner).setCursorVisible(true);
            }
        }
    }
}
