// Stand-in for the iAppPay payment SDK's dialog: the builder keeps its texts and buttons, show() shows nothing.
package com.iapppay.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context) { super(context); }

    public static class Builder {
        private DialogInterface.OnClickListener positive, neutral;
        public Builder(Context context) {}
        public static DialogInterface.OnClickListener a(Builder b) { return b.positive; }
        public static DialogInterface.OnClickListener b(Builder b) { return null; }
        public static DialogInterface.OnClickListener c(Builder b) { return b.neutral; }
        public static DialogInterface.OnClickListener d(Builder b) { return null; }
        public static CheckBox e(Builder b) { return null; }
        public boolean getCheckStat() { return false; }
        public Builder setCancelable(boolean cancelable) { return this; }
        /**
         * Title, message and centring are dropped here, unlike the SDK's builder, which keeps them
         * for its dialog.
         */
        public Builder setTitle(String title) { return this; }
        public Builder setMessage(String msg) { return this; }
        public Builder setMessageCenter(boolean center) { return this; }
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener l) { positive = l; return this; }
        public Builder setNeutralButton(String text, DialogInterface.OnClickListener l) { neutral = l; return this; }
        public void setPositiveButton_bg(Context context, String drawable) {}
        /**
         * Returns null here, where the SDK's builder returns the dialog it shows.
         */
        public CommonDialog show() { return null; }
    }
}
