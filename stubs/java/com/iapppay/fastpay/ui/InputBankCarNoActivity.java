// Stand-in for the iAppPay payment SDK's bank card number screen (decompiled accessors only).
package com.iapppay.fastpay.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

public class InputBankCarNoActivity extends BaseActivity {
    /** A dialog holder of this screen; this$0 is the screen. */
    public static class a {
        public InputBankCarNoActivity this$0;
    }

    public static EditText a(InputBankCarNoActivity activity) { return null; }
    public static Handler b(InputBankCarNoActivity activity) { return null; }
    public static View c(InputBankCarNoActivity activity) { return null; }
    public static View d(InputBankCarNoActivity activity) { return null; }
    public static Activity e(InputBankCarNoActivity activity) { return activity; }
}
