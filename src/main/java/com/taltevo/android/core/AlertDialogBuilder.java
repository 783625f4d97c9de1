/*
 * Builds a title-less dialog entirely in code: a white vertical layout with a message view above a
 * row of two equal-width text buttons, sized to five sixths of the screen width. Both buttons send
 * their clicks to this object's onClick, which picks the stored listener by comparing the clicked
 * view, runs it, and then decides whether to dismiss. Setters return this for chaining and change
 * the live views and fields directly, so they take effect before or after show().
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with a negative ("取消") and a positive ("确定") button, set up by chained calls
 * and shown by show(). A button runs its listener and closes the dialog; a dialog made
 * non-cancelable stays open after the positive button, so its text can show progress.
 */
public class AlertDialogBuilder implements View.OnClickListener {

    private final Dialog dialog;
    private final TextView messageText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Mirrors the flag passed to the Dialog so that onClick can decide on dismissal; it starts
     * true, like a new Dialog.
     */
    private boolean cancelable = true;

    public AlertDialogBuilder(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; at density 2.0 this gives 32 px, and the message gets twice that (64 px)
        // above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        messageText = new TextView(context);
        messageText.setTextColor(0xFF333333);
        messageText.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(messageText);
        LinearLayout buttons = new LinearLayout(context);
        // Added before the positive button, so it sits on the left of the row.
        negativeButton = addButton(buttons, "取消", 0xFF999999, pad);
        positiveButton = addButton(buttons, "确定", 0xFFFF4A4B, pad);
        root.addView(buttons);
        // Multiplying before dividing keeps the integer result exact enough; a 1080 px wide screen
        // gives 1080 * 5 / 6 = 900 px.
        dialog.setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public AlertDialogBuilder(Context context, String message) {
        this(context);
        setMessage(message);
    }

    private TextView addButton(LinearLayout row, String text, int color, int pad) {
        // Reads the context from the dialog, so the dialog field must already be assigned when the
        // constructor calls this.
        TextView button = new TextView(dialog.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, pad, 0, pad);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly between visible buttons; once the negative
        // button is GONE, the positive one takes the full width.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the positive button gets the negative listener; only the two buttons
        // have this object as their click listener.
        View.OnClickListener listener = v == positiveButton ? positiveListener : negativeListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // The negative button always closes the dialog. The positive one closes it only while
        // cancelable is true: after setCancelable(false), a positive click runs its listener and
        // leaves the dialog open.
        if (cancelable || v == negativeButton) {
            dialog.dismiss();
        }
    }

    /**
     * Also passed to the Dialog, so the back key cannot cancel it either.
     */
    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        cancelable = flag;
    }

    public void show() {
        dialog.show();
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        messageText.setText(message);
        return this;
    }

    public AlertDialogBuilder setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public AlertDialogBuilder setNegativeText(String text) {
        negativeButton.setText(text);
        return this;
    }

    public AlertDialogBuilder setPositiveColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }

    public AlertDialogBuilder setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public AlertDialogBuilder hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /**
     * Returns the one dialog built in the constructor; repeated calls hand out the same instance.
     */
    public Dialog create() {
        return dialog;
    }

    // The callers name the same steps in several ways.
    public AlertDialogBuilder withMessage(CharSequence message) { return setMessage(message); }
    public AlertDialogBuilder setConfirmText(String text) { return setPositiveText(text); }
    public AlertDialogBuilder setButtonText(String text) { return setPositiveText(text); }
    public AlertDialogBuilder setPositiveButton(String text) { return setPositiveText(text); }
    public AlertDialogBuilder withPositiveText(String text) { return setPositiveText(text); }
    public AlertDialogBuilder setNegativeButton(String text) { return setNegativeText(text); }
    public AlertDialogBuilder withNegativeText(String text) { return setNegativeText(text); }
    public AlertDialogBuilder setConfirmListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder setOnConfirmListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder setOnConfirmClickListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder setPositiveClickListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder setButtonClickListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder withPositiveListener(View.OnClickListener l) { return setPositiveListener(l); }
    public AlertDialogBuilder withDismissListener(DialogInterface.OnDismissListener l) { return setDismissListener(l); }
}
