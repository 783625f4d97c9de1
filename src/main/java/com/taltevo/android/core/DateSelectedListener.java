/*
 * Receives a year and month from DateDialog and logs them. It stores them in the activity's fields
 * b and c, writes them to the expiry field from i as month/two-digit year, and then calls the
 * static helper b.
 */
package com.taltevo.android.core;

import android.text.TextUtils;

import com.iapppay.fastpay.ui.DateDialog;
import com.iapppay.fastpay.ui.InputBankCarMoreInfoActivity;

public final class DateSelectedListener implements DateDialog.OnDataSelectedListener {
    final InputBankCarMoreInfoActivity activity;
    
    public DateSelectedListener(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSelected(String year, String month) {
        InputBankCarMoreInfoActivity.a();
        LogUtil.log("year:" + year);
        InputBankCarMoreInfoActivity.a();
        LogUtil.log("month:" + month);
        
        // A year that is not exactly four characters long discards the whole selection. A month
        // that is not two characters long leaves c at its previous value.
        if (null != year && year.length() == 4) {
            activity.b = year;
            if (null != month && month.length() == 2) {
                activity.c = month;
            }
            if (!TextUtils.isEmpty(activity.b.substring(2)) && !TextUtils.isEmpty(activity.c)) {
                // For example, year 1234 and month 07 give the text 07/34.
                InputBankCarMoreInfoActivity.i(activity).getEditTextInput().setText(activity.c + "/" + activity.b.substring(2));
            }
            InputBankCarMoreInfoActivity.b(activity);
        }
    }
}
