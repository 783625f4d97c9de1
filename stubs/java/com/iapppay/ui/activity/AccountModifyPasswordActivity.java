// Stand-in for the iAppPay payment SDK's set/modify pay-password screen (decompiled accessors only).
package com.iapppay.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.iapppay.fastpay.ui.BaseActivity;
import com.iapppay.ui.widget.TitleBarManage;

public class AccountModifyPasswordActivity extends BaseActivity {
    public View a;
    public CheckBox b;
    public int MODIFY_STATE;

    /** The screen's set-password callback. */
    public class a {
    }

    public static EditText a(AccountModifyPasswordActivity activity) { return null; }
    public static void a(AccountModifyPasswordActivity activity, int what) {}
    public static void a(AccountModifyPasswordActivity activity, String password) {}
    public static boolean a(String password, String confirm) { return false; }
    public static void a(AccountModifyPasswordActivity activity, String title, String msg, int code) {}
    public static boolean b(AccountModifyPasswordActivity activity) { return false; }
    public static void b(AccountModifyPasswordActivity activity, String password) {}
    public static TextView c(AccountModifyPasswordActivity activity) { return null; }
    public static View d(AccountModifyPasswordActivity activity) { return null; }
    public static String e(AccountModifyPasswordActivity activity) { return null; }
    public static TitleBarManage f(AccountModifyPasswordActivity activity) { return null; }
    public static String g(AccountModifyPasswordActivity activity) { return null; }
    public static String h(AccountModifyPasswordActivity activity) { return null; }
    public static void i(AccountModifyPasswordActivity activity) {}
    public void KeyBoardCancle() {}
}
