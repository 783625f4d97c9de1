/*
 * Builds the gender dialog in code with no title bar: a title, a radio group with male and female,
 * and cancel and confirm buttons, all sending clicks to this one handler. onClick tells the views
 * apart and calls the matching listener method. The dialog never dismisses itself or reads the
 * checked radio button, so the listener tracks the choice. setChoiceListener must be called before
 * any click, since onClick calls the listener without a null check.
 */
package com.taltevo.android.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Gender choice: picking male or female tells the listener at once; the buttons report confirm
 * or cancel, and the listener decides when to dismiss.
 */
public class ChoiceDialog extends Dialog implements View.OnClickListener {

    public interface ChoiceListener {
        void onMale();

        void onFemale();

        void onConfirm();

        void onCancel();
    }

    /**
     * Set only through setChoiceListener; null until then.
     */
    private ChoiceListener listener;
    /**
     * Kept as a field so onClick can tell male from female; female and cancel are not stored.
     */
    private final RadioButton male;
    private final Button confirm;

    public ChoiceDialog(Context context) {
        super(context);
        // Must come before setContentView, as Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("选择性别（设置后不可修改）");
        root.addView(title);
        RadioGroup group = new RadioGroup(context);
        male = new RadioButton(context);
        male.setText("男");
        male.setOnClickListener(this);
        RadioButton female = new RadioButton(context);
        female.setText("女");
        female.setOnClickListener(this);
        group.addView(male);
        group.addView(female);
        root.addView(group);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(this);
        confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(this);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == male) {
            listener.onMale();
        } else if (v instanceof RadioButton) {
            listener.onFemale();
        } else if (v == confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
