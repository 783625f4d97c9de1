// Stand-in for the iAppPay payment SDK's agreement dialog (decompiled builder accessors only).
package com.iapppay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

public class ProtoalDialog extends Dialog {
    public ProtoalDialog(Context context) { super(context); }

    public static class Builder {
        public static DialogInterface.OnClickListener a(Builder b) { return null; }
        public static DialogInterface.OnClickListener b(Builder b) { return null; }
        public static DialogInterface.OnClickListener c(Builder b) { return null; }
        public static DialogInterface.OnClickListener d(Builder b) { return null; }
        public static CheckBox e(Builder b) { return null; }
    }
}
