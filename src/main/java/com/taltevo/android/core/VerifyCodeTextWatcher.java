/*
 * Watches the verification code field and enables or disables the view returned by
 * VerificationCodeActivity.d according to how many non-space characters were typed. Only
 * afterTextChanged does any work; the other two callbacks are empty.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.iapppay.fastpay.ui.VerificationCodeActivity;

public final class VerifyCodeTextWatcher implements TextWatcher
{
    final VerificationCodeActivity activity;

    public VerifyCodeTextWatcher(VerificationCodeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // When the field is emptied to length 0, nothing changes, so the view keeps whatever
        // enabled state it had before.
        if (s.length() > 0)
        {
            // Spaces are removed before counting. For example, "12 3" counts as 3 characters and
            // disables the view, while "1234" reaches the minimum of 4 and enables it.
            String string = s.toString().replace(" ", "").trim();
            if (!TextUtils.isEmpty(string) && string.length() >= 4)
                VerificationCodeActivity.d(this.activity).setEnabled(
                        true);
            else
            {
                VerificationCodeActivity.d(this.activity).setEnabled(
                        false);
            }
        }
    }

    /**
     * 文本改变之前该方法会被调用。
     * 
     * @param s
     *            当前输入框的内容
     * 
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
    }

    /**
     * 输入文本时触发 注意:设置输入框文本也会触发。
     * 
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count)
    {

    }
}
