/*
 * Shows a dialog with a title, a message and a text field filled with initial text, and reports
 * the entered text to a listener on confirm. Once the content view is set, the window is sized to
 * five sixths of the screen width. A text watcher keeps the clear icon and the confirm button in
 * step with the text length. The listener field is read only when confirm is clicked, so
 * setConfirmListener may be called before or after show.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;

public class EditTextDialog extends AlertDialog {

    private Activity activity;
    private String message;
    private String title;
    private String initialText;
    private OnConfirmListener confirmListener;

    /**
     * 构造器
     */
    public EditTextDialog(Activity context, String title, String message, String initialText) {
        super(context);
        this.activity = context;
        this.title = title;
        this.message = message;
        this.initialText = initialText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        adjustWidth();
        initViews();
    }

    /**
     * 调整contentview宽度
     */
    private void adjustWidth() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        // On a 1080-pixel-wide screen this gives 1080 * 5 / 6 = 900 pixels; integer division drops
        // any remainder.
        int width = screenWidth * 5 / 6;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(title);
        TextView tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setText(message);

        final EditText editText = findViewById(R.id.et_contant);
        final Button confirmButton = findViewById(R.id.btn_ok);
        final View clearView = findViewById(R.id.ic_del);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any non-empty text, but confirm needs at least two
                // characters. With "a" the icon is visible while confirm stays grey and
                // unclickable; with "ab" confirm turns red and clickable.
                int length = s.length();
                if (length > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
                if (length > 1) {
                    confirmButton.setTextColor(0xFFff4a4b);
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setTextColor(0xFFaaaaaa);
                    confirmButton.setClickable(false);
                }
            }
        });

        // Setting the text fires the watcher registered above, so the icon and button start in the
        // right state. initialText must not be null, because its length is read next.
        editText.setText(initialText);
        // Puts the cursor after the pre-filled text.
        editText.setSelection(initialText.length());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and the listener gets the text
                // as it is at click time.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(EditTextDialog.this, editText.getText().toString());
                }
            }
        });
        // setOnClickListener makes a view clickable, which would override the state the watcher
        // set earlier, so the two-character rule is applied again here.
        confirmButton.setClickable(editText.length() > 1);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns this dialog so the call can be chained onto the constructor.
     */
    public EditTextDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * Called on confirm with this already-dismissed dialog and the field's text.
     */
    public interface OnConfirmListener {

        public void onConfirm(Dialog dlg, String content);
    }
}
