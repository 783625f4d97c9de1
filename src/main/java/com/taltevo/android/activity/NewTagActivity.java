/*
 * Lets a logged-in user name a new topic, checks the name with the server, and on success opens
 * the camera through VideoPicker with that name set. An input filter removes disallowed characters
 * as they are typed. A text watcher enables the done button only for names of 4 to 14 characters,
 * and a clear button empties the field. While the check runs, the done button is disabled and a
 * dialog that cannot be cancelled is shown. Every outcome closes the dialog and enables the button
 * again. Activity results are forwarded to the same VideoPicker.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.VideoPicker;

import org.json.JSONObject;

public class NewTagActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText nameInput;
    private Button doneButton;
    private View clearButton;
    private LoadingDialog progressDialog;
    
    private void initViews() {
        setContentView(R.layout.activity_new_tag);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText("创建话题");

        nameInput = findViewById(R.id.et_tag_name);
        doneButton = findViewById(R.id.btn_done);
        clearButton = findViewById(R.id.ic_clear);
        
        doneButton.setOnClickListener(this);

        nameInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Runs on each inserted chunk and removes any character outside ASCII letters and
                // digits, the CJK range 4E00 to 9FA5, underscore and the listed half- and
                // full-width punctuation; pasting "My tag 1!" yields "Mytag1!".
                return source.toString().replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5_:：!！,，。.?？]","");
            }
        }});

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both bounds are exclusive: 3 characters keeps the button disabled, 4 through 14
                // enable it, and 15 disables it again.
                doneButton.setEnabled(s != null && s.length() > 3 && s.length() < 15);
                // INVISIBLE rather than GONE keeps the clear button's space in the layout when the
                // field is empty.
                clearButton.setVisibility(s == null || s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });

        // Fills the field from the "search_tag" extra and puts the cursor at the end when the
        // value is non-empty. setText also runs the watcher, so the done button matches the
        // filled-in text.
        String tagName = getIntent().getStringExtra("search_tag");
        nameInput.setText(tagName);
        if (tagName != null && tagName.length() > 0)
            nameInput.setSelection(nameInput.length());

        // Created with no tag; publishTag sets the name only after the server accepts it.
        publisher = new VideoPicker(this, 0, 0, null);
    }

    VideoPicker publisher;

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Disabled before the request so repeated taps cannot send several checks; every
                // callback below enables it again.
                doneButton.setEnabled(false);
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(this, "正在跳转...");
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                ApiRequests.checkTagName(nameInput.getText().toString(), new ApiCallback<JSONObject>() {
                    @Override
                    public void onApiError(AppException e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        doneButton.setEnabled(true);
                        UriHelper.showToast(e.getMessage());
                    }

                    @Override
                    public void handleError(Throwable error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        doneButton.setEnabled(true);
                        UriHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        doneButton.setEnabled(true);
                        // A null result counts as a failure and goes through handleError, which
                        // shows a try-again-later message.
                        if (result != null) {
                            publishTag(nameInput.getText().toString());
                        } else {
                            handleError(new Throwable("请稍后重试"));
                        }
                    }
                });
                break;
        }
    }

    private void publishTag(String tagName) {
        // The tag fields are set before startCamera, so the camera flow carries the new name, with
        // zero for both numeric fields.
        publisher.setTagInfo(0, 0, tagName);
        publisher.startCamera(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the VideoPicker started in publishTag can handle the results that come
        // back.
        publisher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
