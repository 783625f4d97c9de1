/*
 * Edits the description and, for a local video, the cover of the video held by `PkSubmitManager`,
 * then submits it. `loadVideo` fills the views from that bean: a local cover is decoded from its
 * file and made clickable, while a remote cover goes through the image loader's disk cache. On
 * submit, a local video with no pending upload keeps the screen open behind a blocking dialog
 * until an uploader callback closes it. The activity's uploader listener is removed in
 * `onDestroy`.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taltevo.android.R;
import com.taltevo.android.data.choosevideo.VideoBean;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.BitmapUtil;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.PhotoPickDialog;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.VideoUploader;

import java.io.File;
import java.io.IOException;

public class EditVideoActivity extends BaseAppCompatActivity implements View.OnClickListener, VideoUploader.UploadListener {

  private TextView titleView;
  private EditText contentEdit;
  private ImageView coverView, backgroundView;
  private TextView limitView;

  private int maxLength;

  private VideoBean video;

  private PhotoPickDialog coverChooser;

  /**
   * Asks to hide the keyboard through the field's window token and the focused view's token.
   */
  private void hideKeyboard(EditText mEditText, Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromInputMethod(mEditText.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    View currentFocus = activity.getCurrentFocus();
    if (currentFocus != null) {
      imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }
  }

  private void initViews() {

    contentEdit = findViewById(R.id.et_content);
    limitView = findViewById(R.id.tv_limt);
    coverView = findViewById(R.id.iv_cr);
    backgroundView = findViewById(R.id.iv_bg);
    initToolbar();
  }

  private String trimLeading(String str) {
    int len = str.length();
    int st = 0;

    while ((st < len) && (str.charAt(st) <= ' ')) {
      st++;
    }

    return (st > 0) ? str.substring(st) : str;
  }

  private void initToolbar() {
    View toolBar = findViewById(R.id.toolbar);
    // Fully transparent toolbar over the fullscreen cover background.
    toolBar.setBackgroundColor(0x00ffffff);
    TextView tvLeftBack = toolBar.findViewById(R.id.tvLeftBack);

    // The back arrow is wrapped and mutated, so the white tint (-1 is opaque white) applies to
    // this copy without changing the drawable's shared state.
    Drawable wrappedDrawable = DrawableCompat.wrap(tvLeftBack.getCompoundDrawables()[0]);
    wrappedDrawable = wrappedDrawable.mutate();
    DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(-1));
    tvLeftBack.setCompoundDrawables(wrappedDrawable, null, null, null);

    tvLeftBack.setVisibility(View.VISIBLE);

    View viewLine = findViewById(R.id.view_app_line);
    viewLine.setVisibility(View.GONE);

    titleView = findViewById(R.id.tv_MiddleTitle);
    titleView.setTextColor(0xffffffff);

    tvLeftBack.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Also rerun after a new cover is picked. Each run resets the title, description text and
   * counter from the bean. A null bean returns early and leaves the views empty.
   */
  private void loadVideo() {
    video = PkSubmitManager.getInstance().getVideoBean(getIntent());
    if (video == null) {
      return;
    }

    if (video.isLocal) {
      Bitmap bitmap = BitmapUtil.decodeFile(video.coverPath);
      if (bitmap != null) {
        backgroundView.setImageBitmap(bitmap);
      }

      ImageHelper.displayImage(coverView, "file://" + video.coverPath, R.drawable.ic_default_avatar);
      coverView.setOnClickListener(this);

    } else {
      // Remote videos hide this section and never get a cover click listener, so the cover cannot
      // be changed for them.
      findViewById(R.id.ll_).setVisibility(View.GONE);
      ImageHelper.imageLoader.loadImage(video.coverPath, new SimpleImageLoadingListener() {
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          super.onLoadingComplete(imageUri, view, loadedImage);
          // The background is decoded from the disk-cache file. When no file exists yet, the
          // loaded bitmap is saved to the cache first. If saving fails or throws, only the
          // foreground cover is set.
          File file = ImageHelper.imageLoader.getDiskCache().get(imageUri);
          if (file != null && file.exists()) {
            final String pathFile = file.getAbsolutePath();
            Bitmap bitmap = BitmapUtil.decodeFile(pathFile);
            backgroundView.setImageBitmap(bitmap);
          } else {
            try {
              boolean saved = ImageHelper.imageLoader.getDiskCache().save(imageUri, loadedImage);
              if (saved) {
                final String pathFile = ImageHelper.imageLoader.getDiskCache().get(imageUri).getAbsolutePath();
                Bitmap bitmap = BitmapUtil.decodeFile(pathFile);
                backgroundView.setImageBitmap(bitmap);
              }
            } catch (IOException ignored) {

            }
          }
          coverView.setImageBitmap(loadedImage);
        }
      });
    }

    titleView.setText(String.format(getResources().getString(R.string.tag_format), video.tagName));
    // Fixed 70-character limit. The counter is set directly here because `bindListeners` runs
    // after this in `onCreate`, so this `setText` does not reach the watcher.
    maxLength = 70;
    int length = 0;
    if (video.description != null) {
      length = video.description.length();
      contentEdit.setText(video.description);
      contentEdit.setSelection(length);
    }
    limitView.setText(String.format("%s", maxLength - length));
  }

  private void bindListeners() {
    findViewById(R.id.btn_join_pk).setOnClickListener(this);

    contentEdit.addTextChangedListener(new TextWatcher() {
      int t;

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Same cleanup as in `EditActivity`: newlines and leading whitespace are removed and the
      // caret moves to the end, which re-fires this watcher.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        int remaining = 0;
        // Over 70 characters, the text is cut back to 70 and the counter shows 0.
        if (t > maxLength) {
          String sub = contentEdit.getText().toString().substring(0, maxLength);
          contentEdit.setText(sub);
          contentEdit.setSelection(maxLength);
        } else {
          remaining = maxLength - t;
        }
        limitView.setText(String.format("%s", remaining));
      }
    });

    contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter key event also closes the keyboard, and the event is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          hideKeyboard(contentEdit, EditVideoActivity.this);
          return true;
        }
        return false;
      }
    });
  }

  @Override boolean requiresLogin() {
    return true;
  }

  /**
   * Success leaves the dialog up; only failure or cancellation dismisses it here.
   */
  @Override public void onUploaded(String path, String uri) {

  }

  /**
   * After a failure, the screen stays open so the user can try again.
   */
  @Override public void onUploadFailed(String path, String reason) {
    progressDialog.dismiss();
  }

  @Override public void onUploadCancelled(String path) {
    progressDialog.dismiss();
    finish();
  }

  /**
   * Passes results through so the photo picker can complete a selection that it started.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (coverChooser != null) {
      coverChooser.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_join_pk) {
      if (video == null) {
        finish();
        return;
      }
      // RESULT_OK is set before submitting. If an upload is already pending, or the video is an
      // uploaded one that is only joined, the screen closes right away. Otherwise a non-cancelable
      // dialog blocks until an upload listener callback dismisses it.
      setResult(RESULT_OK, null);
      // The listener is registered before `submit` runs, so uploader callbacks are delivered to
      // this screen.
      if (VideoUploader.getInstance().hasPending() || !video.isLocal) {
        finish();
      } else {
        progressDialog = new LoadingDialog(this, "视频上传处理中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        VideoUploader.getInstance().addListener(this);
      }
      // The edited description is submitted whichever branch ran above.
      PkSubmitManager.getInstance().submit(contentEdit.getText().toString());

    } else if (id == R.id.iv_cr) {
      showCoverChooser();

    }
  }

  private LoadingDialog progressDialog;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fullscreen must be set before `setContentView`.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_edit_video);
    initViews();
    loadVideo();
    bindListeners();
  }

  /**
   * Unregisters from the shared uploader so it no longer calls back into a destroyed screen.
   */
  @Override protected void onDestroy() {
    VideoUploader.getInstance().removeListener(this);
    super.onDestroy();

  }

  private void showCoverChooser() {

    // Created once and reused. The picked path replaces the bean's `coverPath`, and `loadVideo`
    // redraws both the cover and the background from it.
    if (coverChooser == null) {
      coverChooser = new PhotoPickDialog(this);
      coverChooser.setListener(new PhotoPickDialog.PhotoPickListener() {
        @Override public void onPhotoSelected(String imagePath) {
          video.coverPath = imagePath;//更换PATH以正确展示
          loadVideo();
        }

        @Override public void onPhotoError(String message) {
          UriHelper.showToast(message);
        }
      });
    }

    coverChooser.show();

  }
}
