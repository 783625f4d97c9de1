/*
 * Reacts to edits in a card information field. After each change it strips spaces, closes the soft
 * keyboard once 11 or more characters remain, sets an image state through the object from f, and
 * then calls InputBankCarMoreInfoActivity.b.
 */
package com.taltevo.android.core;

import android.text.Editable;
import android.text.TextWatcher;

import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class CardInfoTextWatcher implements TextWatcher
{
    final InputBankCarMoreInfoActivity activity;

    public CardInfoTextWatcher(InputBankCarMoreInfoActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * 文本改变之后该方法会被调用。
     * 
     * @param s
     *            改变之后EditText显示的内容
     * 
     */
    @Override
    public final void afterTextChanged(Editable s)
    {
        String str = s.toString();
        String value = str.replaceAll(" ", "");
        // Spaces are ignored in the count, so "123 4567 8901" has 11 characters and closes the
        // keyboard, while 10 characters leave it open.
        if (value.length() >= 11)
        {
            this.activity.closedSoftKeyBoard();
        }
        if (value.length() > 0)
        {
            // State 1 is set for any non-empty text and state 0 for empty text. This runs on every
            // edit, including text set from code.
            InputBankCarMoreInfoActivity.f(activity).changeImageState(1);
        }
        else
        {
            InputBankCarMoreInfoActivity.f(activity).changeImageState(0);
        }
        InputBankCarMoreInfoActivity.b(activity);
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
