package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.AccountWithdrawManager;

public class BindAccountActivity extends SlidingActivity {

    private EditText accountEdit;
    private EditText nameEdit;
    private View bindButton;

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);

        initViews();
        setupListeners();
    }

    /**
     * Html.fromHtml colours two phrases of the warning red (#ff4a4b).
     */
    private void initViews() {
        ((TextView) findViewById(R.id.tv_desc)).setText(
                Html.fromHtml("注意:请仔细确认支付宝账号和姓名<font color=\"#ff4a4b\">是否正确，</font>避免不必要的<font color=\"#ff4a4b\">损失。</font>"));

        accountEdit = findViewById(R.id.et_account);
        nameEdit = findViewById(R.id.et_name);
        bindButton = findViewById(R.id.btn_bind);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.bind_account);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupListeners() {
        bindClearButton(accountEdit, findViewById(R.id.ic_del_account));
        bindClearButton(nameEdit, findViewById(R.id.ic_del_name));

        // Setting a click listener makes the view clickable, so updateBindButtonState has to run
        // after this line to restore the disabled state while the fields are empty.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountWithdrawManager.getInstance().selectAccount(BindAccountActivity.this,
                        accountEdit.getText().toString(), nameEdit.getText().toString());
            }
        });

        // Shared by both fields: on focus the cursor moves to the end, and on losing focus it
        // moves to the start. Empty fields are skipped.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                Editable editable = ((EditText) view).getText();
                if (!TextUtils.isEmpty(editable)) {
                    ((EditText) view).setSelection(focused ? editable.length() : 0);
                }
            }
        };

        // rejects input containing Chinese characters
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {

                // The regex needs one or more characters outside the range. Pasting "ab中" is
                // rejected whole and "abc" passes unchanged. A deletion has an empty source, which
                // fails the match, but returning "" still replaces nothing, so deleting works.
                if (!charSequence.toString().matches("[^\\u4e00-\\u9fa5]+")) {
                    return "";
                }
                return charSequence;
            }
        };

        // Only the account field is filtered; the name field accepts Chinese characters.
        accountEdit.setFilters(new InputFilter[] {filter});
        accountEdit.setOnFocusChangeListener(listener);
        nameEdit.setOnFocusChangeListener(listener);
        updateBindButtonState();
    }

    /**
     * The clear icon uses INVISIBLE rather than GONE, so it keeps its layout space while hidden.
     */
    private void bindClearButton(final EditText editText, final View clearView) {
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on each change to either field, so the button state always follows the
                // current contents of both fields.
                updateBindButtonState();
                if (editable.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * The background is swapped as the visual cue alongside setClickable, because the button is
     * never setEnabled(false).
     */
    private void updateBindButtonState() {
        boolean enabled = accountEdit.getText().length() > 0 && nameEdit.getText().length() > 0;
        bindButton.setClickable(enabled);
        bindButton.setBackgroundResource(enabled
                ? R.drawable.register_btn_bg
                : R.drawable.shape_unclickable);
    }
}
