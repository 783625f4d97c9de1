/*
 * Reacts to each change of the password field according to the step held in activity.c. In step 1,
 * reaching exactly 6 characters stores the text with RegSetPwdActivity.a(activity, text) and calls
 * a(activity, 2). In step 2, fewer than 6 characters calls a(activity, 1000). Exactly 6 stores the
 * text with b, compares g and h with the static a, and calls a(activity, 2000) on a match; on a
 * mismatch it shows a toast and calls a(activity, 1). Lengths above 6 do nothing.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.account.channel.ipay.ui.RegSetPwdActivity;

public final class PasswordTextWatcher implements TextWatcher {

	final RegSetPwdActivity activity;

	public PasswordTextWatcher(RegSetPwdActivity activity) {
		super();
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (this.activity.c == 1) {
			// The keyboard is closed only when PreferenceHelper.getLandscapeMark returns 0.
			if (s.length() == 6) {
				RegSetPwdActivity.a(this.activity, s.toString());
				RegSetPwdActivity.a(this.activity, 2);
				if (PreferenceHelper
						.getLandscapeMark(this.activity) == 0) {
					this.activity.closedSoftKeyBoard();
				}

			}
		} else if (this.activity.c == 2) {
			if (s.length() < 6) {
				RegSetPwdActivity.a(this.activity, 1000);
			} else if (s.length() == 6) {
				RegSetPwdActivity.b(this.activity, s.toString());
				if (RegSetPwdActivity.a(
						RegSetPwdActivity
								.g(this.activity),
						RegSetPwdActivity
								.h(this.activity))) {
					if (PreferenceHelper
							.getLandscapeMark(this.activity) == 0) {
						this.activity.closedSoftKeyBoard();
					}

					RegSetPwdActivity.a(this.activity, 2000);
				} else {
					this.activity.showToastAtCenter("两次密码输入不一致，请重新输入");
					RegSetPwdActivity.a(this.activity, 1);
				}
			}
		}
	}
}
