/*
 * Runs a feedback form. onCreate inflates the layout, then calls initViews, initData and
 * setListeners in that order, because the later steps use the views found first. Tapping submit
 * sends the trimmed content and contact text through ApiRequests.sendFeedback, with the activity
 * itself as the response listener. Each outcome is shown as a toast, and a success also empties
 * both fields.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.ResponseListener;

import org.json.JSONObject;

/**
 * Feedback form screen. Submit stays unclickable until the content field holds more than
 * whitespace, and sign-in is required before it opens.
 */
public class FeedbackActivity extends SlidingActivity implements ResponseListener<JSONObject> {

    Toolbar     toolbar;
    TextView    titleView;
    /**
     * contentEdit drives the submit button's state, while contactEdit is only sent along and may
     * be empty.
     */
    private EditText contentEdit;
    private EditText contactEdit;
    private Button   submitButton;

    private void initViews() {
        toolbar= findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        contentEdit = findViewById(R.id.et_content);
        contactEdit = findViewById(R.id.et_contact);
        submitButton = findViewById(R.id.btn_submit);
    }

    private void initData() {
        setupToolbar();
    }

    private void setupToolbar() {
        // The toolbar's own title is blanked so that only the separate titleView text shows.
        toolbar.setTitle("");
        titleView.setText(R.string.feedback);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the text holds more than whitespace, matching
                // the trimmed content that is submitted.
                if (s != null && s.toString().trim().length() > 0) {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.register_btn_bg);
                } else {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.shape_unclickable);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        // This has to come after setOnClickListener, because Android's setOnClickListener makes a
        // view clickable again. Without it, submit would work on an empty form until the first
        // edit.
        submitButton.setClickable(false);
    }

    private void submitFeedback() {
        // Both strings are trimmed, so "  hi  " is sent as "hi", and an untouched contact field is
        // sent as an empty string.
        ApiRequests.sendFeedback(
                contentEdit.getText().toString().trim(),
                contactEdit.getText().toString().trim(),
                this
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        initViews();
        initData();
        setListeners();
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    /**
     * A null error falls back to a fixed failure message rather than a null toast text.
     */
    @Override
    public void onError(AppException error) {
        showToastMessage(
                error == null ? "反馈失败" : error.getMessage()
        );
    }

    @Override
    public void onError(Throwable throwable) {
        showToastMessage(
                throwable == null ? "反馈失败" : throwable.getMessage()
        );
    }

    /**
     * Clearing contentEdit fires the text watcher with empty text, which makes submit unclickable
     * again until the user types.
     */
    @Override
    public void onSuccess(JSONObject data) {
        showToastMessage(
                data.optString("msg")
        );
        contentEdit.setText("");
        contactEdit.setText("");
    }
}
