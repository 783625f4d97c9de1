/*
 * Builds its layout in code as one white horizontal row, the LinearLayout default orientation,
 * holding a spinner and then the message.
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dialog with a spinner and a message, shown while work is in progress.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must be called before setContentView, as it is here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, for example 32 px at density 2, used for the outer padding and the
        // text's left and top inset.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, pad, 0, 0);
        root.addView(text);
        setContentView(root);
    }
}
