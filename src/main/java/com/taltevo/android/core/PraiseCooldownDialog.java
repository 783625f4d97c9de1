/*
 * Builds the cooldown dialog in code, with no layout file, and ties its time line to a private
 * CountdownTimer that starts in the constructor and stops when the dialog stops.
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the member that praise is cooling down: the message, the time left until cooldownEnd
 * (epoch ms) ticking every second, and a button that resets the cooldown for the given number of
 * gold beans.
 */
public class PraiseCooldownDialog extends Dialog {

    private final TextView resetButton;
    private final CountdownTimer countdown = new CountdownTimer();

    public PraiseCooldownDialog(Context context, long cooldownEnd, int cost, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp of padding to pixels, dropping any fraction: density 2.0 gives 32, 1.5
        // gives 24, and 1.33 gives 21.28, which becomes 21.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(msg);
        root.addView(message);
        // The time view gets no text of its own here; its text comes only from the countdown set
        // at the end of the constructor.
        TextView time = new TextView(context);
        time.setTextColor(0xFFFF4A4B);
        root.addView(time);
        resetButton = new TextView(context);
        resetButton.setText("花费" + cost + "金豆立即重置");
        resetButton.setTextColor(0xFFFF4A4B);
        resetButton.setPadding(0, pad, 0, 0);
        root.addView(resetButton);
        setContentView(root);
        // Set last, once the time view is in the layout; the countdown starts when the dialog is
        // built, not when it is shown.
        countdown.setEndTime(time, cooldownEnd);
    }

    /**
     * Returns this so the call can follow the constructor; a second call replaces the earlier
     * click handler.
     */
    public PraiseCooldownDialog setRetryListener(final View.OnClickListener listener) {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog, which also stops the countdown through
                // onStop, before the caller's listener runs.
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here covers every way the dialog closes, whether through the reset button or a
        // cancel.
        countdown.stop();
    }
}
