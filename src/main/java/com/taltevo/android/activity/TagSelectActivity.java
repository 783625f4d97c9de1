package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.TagBean;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.TagListAdapter;
import com.taltevo.android.core.TagMemberAdapter;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.SearchHistory;
import com.taltevo.android.core.VideoPicker;
import com.taltevo.android.core.BitmapUtil;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.ActivityLauncher;

import org.json.JSONObject;

/**
 * Full-screen panel for picking or typing a topic before recording, drawn over a blurred snapshot
 * of the previous screen.
 */
public class TagSelectActivity extends BaseAppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView nextButton;
    private ListView hotTagList;
    private ListView tagList;
    private View hintView;
    private View contentLayout;
    private EditText searchInput;
    private View clearButton;
    private ImageView closeButton;
    /**
     * Searches run only for 2 to 20 characters; longer input still hides the hot list but sends no
     * request.
     */
    private int maxKeywordLength = 20;
    private SearchHistory searchManager;
    private String searchKeyword;
    private LoadingDialog loadingDialog;
    private TagListAdapter hotAdapter;
    VideoPicker battleHelper;
    private Bitmap blurBitmap;
    private BlurBackgroundTask blurTask;

    public static void start(Activity activity) {
        ActivityLauncher.getInstance().captureBlurAndStart(activity, new Intent(activity, TagSelectActivity.class));
        // No window transition; the panel plays its own open animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    private void hideKeyboard(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides through the input token, the window token and the focused view's token, so the
        // keyboard closes whichever holds it.
        imm.hideSoftInputFromInputMethod(editText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // battleHelper is always set in openPanel, called from onCreate, so it exists before any
        // result returns.
        battleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_clear:
                searchInput.setText("");
                break;
            case R.id.iv_close:
                closePanel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen so the blurred background fills the whole display behind the panel.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tag_select);
        blurTask = new BlurBackgroundTask();
        blurTask.execute();
        initToolbar();
        initViews();
        openPanel();
    }

    @Override
    protected void onDestroy() {
        // Releases what ActivityLauncher kept for this intent, including the background snapshot.
        // A task still running releases it itself once it stops.
        if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
            blurTask.cancel(false);
        } else {
            ActivityLauncher.getInstance().deleteBlurFile(getIntent());
        }
        if (blurBitmap != null) {
            // The blurred copy is owned here and freed on destroy.
            blurBitmap.recycle();
        }
        super.onDestroy();
    }

    private void startChallenge(TagBean model) {
        battleHelper.setTagInfo(0, model.getId(), model.getName());
        battleHelper.startCamera(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startChallenge(hotAdapter.getItem(position));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back plays the close animation first; the activity finishes when the animation ends.
            closePanel();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    class BlurBackgroundTask extends AsyncTask<Void, Void, Void> {
        private Bitmap blurred;

        @Override
        protected Void doInBackground(Void... params) {
            Intent intent = getIntent();
            // Snapshot of the calling screen passed through ActivityLauncher, blurred with radius
            // 25 off the UI thread.
            Bitmap bitmap = ActivityLauncher.getInstance().decodeFromIntent(intent, 7);
            blurred = BitmapUtil.blur(bitmap, 25f);
            return null;
        }

        @Override
        protected void onCancelled(Void result) {
            if (blurred != null) {
                blurred.recycle();
            }
            ActivityLauncher.getInstance().deleteBlurFile(getIntent());
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            blurBitmap = blurred;
            // Runs on the UI thread once the blur is done, so the background appears after the
            // panel opens.
            findViewById(android.R.id.content).setBackgroundDrawable(new BitmapDrawable(getResources(),
                    blurBitmap));
        }
    }

    private void initToolbar() {
        hintView = findViewById(R.id.tv_);
        contentLayout = findViewById(R.id.ll_content);
        View toolBar = findViewById(R.id.toolbar);
        // ARGB: alpha 0xAA over white, a partly see-through white toolbar over the blurred
        // background.
        toolBar.setBackgroundColor((0xAAFFFFFF));
        nextButton = (TextView) (toolBar.findViewById(R.id.tvRightFunction));
        nextButton.setText("下一步");
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setTextSize(13f);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.view_app_line).setVisibility(View.GONE);
        TextView titleView = findViewById(R.id.tv_MiddleTitle);
        titleView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        titleView.setText("设置话题");
    }

    private void search(String keywordString) {
        searchManager.search(keywordString);
    }

    private void initViews() {
        clearButton = findViewById(R.id.ic_clear);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        hotTagList = findViewById(R.id.lv_hot_tags);
        tagList = findViewById(R.id.lv_tags);
        searchInput = findViewById(R.id.et_search);
    }

    private void openPanel() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tag_open_rotate);
        Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hot tags load only after the panel has finished sliding up, so the list does not
                // fill mid-animation.
                HeaderedListRequest<TagBean> req = ApiRequests.loadChoiceTags(new ListCallback() {
                    @Override
                    public void onLoaded() {
                        hotAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        UriHelper.showToast("请检测网络连接,稍后再试");
                    }
                });
                // The adapter reads from req, so it must be attached before load() fills it.
                hotAdapter = new TagListAdapter(TagSelectActivity.this, req);
                hotTagList.setOnItemClickListener(TagSelectActivity.this);
                hotTagList.setAdapter(hotAdapter);
                req.load();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(slideAnimation);
        contentLayout.setVisibility(View.VISIBLE);
        closeButton.startAnimation(rotateAnimation);
        closeButton.setVisibility(View.VISIBLE);
        // Tag id and name are empty here; they are set with setTagInfo just before the camera
        // starts.
        battleHelper = new VideoPicker(this, 0, 0, null);
        searchManager = new SearchHistory(this, false);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    hotTagList.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    // A single character clears the hot list but starts no search; the previous
                    // results stay.
                    if (length > 1 && length <= maxKeywordLength) {
                        searchKeyword = s.toString();
                        search(searchKeyword);
                    }
                } else {
                    // Empty input returns to the hot tag view and forgets the last keyword.
                    searchKeyword = "";
                    clearButton.setVisibility(View.INVISIBLE);
                    tagList.setVisibility(View.GONE);
                    hotTagList.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.VISIBLE);
                }
            }
        });
        searchManager.load(new ListCallback() {
            @Override
            public void onLoaded() {
                // The results list stays hidden until the first search result arrives.
                tagList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send or Enter only closes the keyboard; searching already happens while typing.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard(searchInput, TagSelectActivity.this);
                    return true;
                }
                return false;
            }
        });

        TagMemberAdapter adapter = new TagMemberAdapter(this, searchManager.getTagLoader(), searchManager.getMemberLoader());
        adapter.setPlainBackground(true);
        tagList.setAdapter(adapter);
        adapter.setOnItemClickListener(new TagMemberAdapter.TagMemberListener() {
            @Override
            public void onMemberClick(MemberBean model) {

            }

            @Override
            public void onTagClick(TagBean model) {
                startChallenge(model);
            }
        });
    }

    private void closePanel() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tag_close_rotate);
        Animation slideAnimation = AnimationUtils.loadAnimation(this, R.anim.trans_down);
        contentLayout.startAnimation(slideAnimation);
        closeButton.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((View) closeButton.getParent()).setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finish();
                // Suppresses the exit transition, matching the one skipped in start.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void submit() {
        final String tag = searchInput.getText().toString();
        // A typed topic must be 4 to 14 characters; a picked one skips this check and starts at
        // once.
        if (tag.length() == 0) {
            UriHelper.showToast("请先设置PK话题");
        } else if (tag.length() < 4 || tag.length() > 14) {
            UriHelper.showToast("请输入4-14字的PK话题");
        } else {
            // Disabled until the name check answers, so repeated taps send one request.
            nextButton.setEnabled(false);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, "正在跳转...");
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            ApiRequests.checkTagName(tag, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject model) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    nextButton.setEnabled(true);
                    if (model != null) {
                        // Tag id 0 with a name marks a new topic named by the user rather than an
                        // existing tag.
                        battleHelper.setTagInfo(0, 0, tag);
                        battleHelper.startCamera(true);
                    } else {
                        // A null reply is handled as a failure: dialog closed, button enabled, a
                        // retry message shown.
                        onError(new Throwable("请稍后重试"));
                    }
                }

                @Override
                public void onApiError(AppException ex) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    nextButton.setEnabled(true);
                    UriHelper.showToast(ex.getMessage());
                }

                @Override
                public void onError(Throwable e) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    nextButton.setEnabled(true);
                    UriHelper.showToast(e.getMessage());
                }
            });
        }
    }
}
