/*
 * Edits one text value and saves it by appending it as a query parameter to a caller-supplied URI.
 * The new text is returned to the caller as a result. `loadArguments` reads the limits before
 * setting the initial text, so the text watcher set up by `bindListeners` applies the right limits
 * to that text. The watcher strips newlines and leading whitespace, truncates at `maxSize`, and
 * enables the submit button only above `minSize`. `save` re-checks the minimum before sending.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.JsonObjectParser;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.ResponseListener;

import org.json.JSONObject;

public class EditActivity extends SlidingActivity implements View.OnClickListener {
  Toolbar toolbar;
  protected TextView titleView;
  private EditText contentEdit;
  private Button submitButton;
  private TextView limitView;
  private int maxSize;
  private Uri uri;
  private String key;
  private int minSize;
  private LoadingDialog progressDialog;

  @Override boolean requiresLogin() {
    return true;
  }

  /**
   * The result intent carries the saved string under "text"; `requestCodeEdit` identifies it in
   * the caller's `onActivityResult`.
   */
  public static void start(Activity activity, String title, CharSequence text, CharSequence hint, int maxSize, int minSize, Uri uri, String key,
      int requestCodeEdit) {
    Intent intent = new Intent(activity, EditActivity.class);
    intent.putExtra("title", title);
    intent.putExtra("text", text);
    intent.putExtra("hint", hint);
    intent.putExtra("max_size", maxSize);
    intent.putExtra("min_size", minSize);
    intent.putExtra("uri", uri);
    intent.putExtra("key", key);
    ActivityLauncher.getInstance().captureBlurForResult(activity, intent, requestCodeEdit);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_submit) {
      // Trailing whitespace is also trimmed here, so the saved length can be shorter than the
      // counter suggested.
      save(contentEdit.getText().toString().trim());

    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit);
    initViews();
    bindListeners();
    loadArguments();
  }

  private void initViews() {
    toolbar = findViewById(R.id.toolbar);
    titleView = findViewById(R.id.toolbar_title);
    limitView = findViewById(R.id.tv_limt);
    contentEdit = findViewById(R.id.et_content);
    submitButton = findViewById(R.id.btn_submit);
  }

  private void setupToolbar(String title) {
    toolbar.setTitle("");
    titleView.setText(title);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  private void bindListeners() {
    submitButton.setOnClickListener(this);
    contentEdit.addTextChangedListener(new TextWatcher() {
      // Length after cleaning in `onTextChanged`, read by `afterTextChanged`.
      int t;

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Works on the whole field, not the changed range. If anything was removed, the text is
        // rewritten and the caret moved to the end; that `setText` fires this watcher again on the
        // cleaned text.
        String origc = contentEdit.getText().toString();
        String wtmp = origc.replaceAll("\n", "");
        String ftmp = trimLeading(wtmp);
        if (origc.length() > ftmp.length()) {
          contentEdit.setText(ftmp);
          contentEdit.setSelection(contentEdit.length());
        }
        t = contentEdit.length();
      }

      @Override public void afterTextChanged(Editable s) {
        // The comparison is strict. With the default `minSize` of 3, four characters are needed to
        // enable the button.
        if (t > minSize) {//当有效字符多于minSize个时，按钮设置为可用
          submitButton.setClickable(true);
          submitButton.setBackgroundResource(R.drawable.register_btn_bg);
        } else {
          submitButton.setClickable(false);
          submitButton.setBackgroundResource(R.drawable.shape_unclickable);
        }
        int remaining = 0;
        // Overlong text is cut to `maxSize`, and the counter then shows 0. With the default
        // `maxSize` of 30, 25 characters leave 5.
        if (t > maxSize) {
          String sub = contentEdit.getText().toString().substring(0, maxSize);
          contentEdit.setText(sub);
          contentEdit.setSelection(maxSize);
        } else {
          remaining = maxSize - t;
        }
        limitView.setText(String.format("%s", remaining));
      }
    });
  }

  private void save(String text) {
    // Repeats the watcher's strict minimum, because the button only looks disabled via
    // `setClickable`.
    if (text == null || text.length() <= minSize) return;
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(this, "正在保存");
    }
    progressDialog.show();

    // The URI passed in is left unchanged; only the built copy carries key=text.
    Uri.Builder builder = uri.buildUpon();
    builder.appendQueryParameter(key, text);

    ApiRequest<JSONObject> jsonObjectApiRequest = new ApiRequest<JSONObject>(builder.build(), new JsonObjectParser(), new ResponseListener<JSONObject>() {
      @Override public void onError(AppException e) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        UriHelper.showToast(e == null ? "操作失败" : e.getErrMsg());
      }

      @Override public void onError(Throwable e) {
        EditActivity.this.showError(e);
      }

      @Override public void onSuccess(JSONObject result) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        if (result != null) {
          UriHelper.showToast("已保存");
        }
        Intent intent = new Intent();
        intent.putExtra("text", text);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
    // This screen shows its own `LoadingDialog`, so the request's own loading display is switched
    // off.
    jsonObjectApiRequest.setShowLoading(false);
    App.getInstance().getRequestManager().addRequest(jsonObjectApiRequest);
  }

  private String trimLeading(String str) {
    int len = str.length();
    int st = 0;

    // Skips every leading char whose code is at or below a space, which covers control characters
    // as well as tabs and spaces. For example, "  ab" becomes "ab".
    while ((st < len) && (str.charAt(st) <= ' ')) {
      st++;
    }

    return (st > 0) ? str.substring(st) : str;
  }

  private void loadArguments() {

    Intent intent = getIntent();
    String title = intent.getStringExtra("title");
    CharSequence hint = intent.getCharSequenceExtra("hint");
    CharSequence temp = intent.getCharSequenceExtra("text");
    // Defaults of 30 and 3 apply when the caller passes no limits. They are set before `setText`
    // so the watcher it fires uses them.
    maxSize = intent.getIntExtra("max_size", 30);
    minSize = intent.getIntExtra("min_size", 3);

    contentEdit.setText(temp);
    contentEdit.setSelection(contentEdit.length());
    contentEdit.setHint(hint);

    setupToolbar(title);

    key = intent.getStringExtra("key");
    uri = intent.getParcelableExtra("uri");
  }

  private void showError(Throwable e) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    UriHelper.showToast(e == null ? "操作失败" : e.getMessage());
  }
}
