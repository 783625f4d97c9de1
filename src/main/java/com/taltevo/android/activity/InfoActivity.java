/*
 * Shows the signed-in member's avatar, nickname, gender and signature and lets the member edit
 * each one. onCreate binds the views and fills them from App's current member, and clicks route to
 * a photo picker, a nickname dialog, a gender choice dialog or EditActivity for the signature. An
 * avatar is first uploaded with uploadImage, and AvatarUploadCallback hands the returned url to
 * updateProfile, while nickname and gender go straight to updateProfile. A successful update, or
 * an OK result from EditActivity, sets profileChanged and calls loadMemberInfo, which copies the
 * server's member fields into member, saves the login info and refreshes the views. finish reports
 * RESULT_OK to the caller only when profileChanged was set.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.UsageTracker;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.ChoiceDialog;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.core.EditTextDialog;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.PhotoPickDialog;
import com.taltevo.android.core.UploadCallback;
import com.taltevo.android.model.MemberBean;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类 侧滑编辑资料页面
 */
public class InfoActivity extends SlidingActivity implements View.OnClickListener {

    /**
     * Request code for the signature EditActivity; onActivityResult matches it to tell that result
     * apart from results meant for the photo picker.
     */
    private final int editRequestCode = 1;
    /**
     * 变更头像背景区
     */
    private RelativeLayout photoLayout;
    /**
     * 性别区块
     */
    private RelativeLayout genderLayout;
    /**
     * 昵称区块
     */
    private RelativeLayout nicknameLayout;
    /**
     * 头像视图
     */
    private ImageView avatarView;
    /**
     * 昵称文本
     */
    TextView nicknameText;
    /**
     * 性别箭头
     */
    ImageView genderArrow;
    /**
     * 性别文本
     */
    TextView genderText;
    /**
     * 个性签名文本
     */
    TextView descText;
    /**
     * 照片选择对话框
     */
    protected PhotoPickDialog photoPicker;
    /**
     * 标题
     */
    Toolbar toolbar;
    TextView toolbarTitle;
    /**
     * Set in populateUserInfo from App's current member; onClick, showNicknameDialog and
     * loadMemberInfo read it without null checks, so it must be set before any of them run.
     */
    protected com.taltevo.android.model.MemberBean member;
    /**
     * 个人信息是否有变更
     */
    private boolean profileChanged;
    /**
     * 上传头像回调类
     */
    class AvatarUploadCallback implements UploadCallback<JSONObject> {

        private Uri uri;

        public AvatarUploadCallback(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void onAppError(AppException error) {
            // A null error falls back to a fixed failure message, so a toast is shown either way.
            showToastMessage(error == null ? "上传头像失败" : error.getMessage());
        }

        @Override
        public void handleError(Throwable throwable) {
            showToastMessage(throwable == null ? "上传头像失败" : throwable.getMessage());
        }

        @Override
        public void onSuccess(JSONObject response) {
            Logger.info("上传头像onSuccess");
            DebugLog.logError("------>" + response.toString());
            // Only the first entry of fileList is used, and its url becomes the avatar in
            // updateProfile; a missing or empty list does nothing, and a parse failure is only
            // logged, so the user sees no toast in either case.
            try {
                JSONArray array = response.optJSONArray("fileList");
                if (array != null && array.length() > 0) {
                    JSONObject tempObject = (JSONObject) array.get(0);
                    String uri = tempObject.optString("url");
                    updateProfile(null, uri, null);
                }
            } catch (Throwable t) {
                Logger.error(t, "%s", t.getMessage());
            }
        }
    }

    /**
     * 读取用户账户信息
     */
    private void loadMemberInfo() {
        // Fetches the current member from the server after an edit, so the page shows server
        // values rather than what the user typed.
        ApiCallback<List<MemberBean>> callback = new ApiCallback<List<MemberBean>>() {
            @Override
            public void onAppError(AppException error) {
                DebugLog.logError("请求个人信息--->onAppError");
                DebugLog.logError(error.toString());
            }

            @Override
            public void handleError(Throwable throwable) {
                DebugLog.logError("请求个人信息--->onFailure");
                if (throwable instanceof AppException) {
                    AppException ae = (AppException) throwable;
                    ae.getErrCode();
                    ae.getErrMsg();
                }
                Log.e("avatar", throwable.getMessage(), throwable);
            }

            @Override
            public void onSuccess(List<MemberBean> response) {
                // A null or empty list only logs; the views keep their old values.
                if (response != null && response.size() != 0) {
                    DebugLog.logError("请求个人信息--->onSuccess");
                    MemberBean memberTO = response.get(0);
                    Logger.info("MemberTo:" + memberTO.toString());

                    // Copies the four editable fields onto member and persists them with the
                    // member's previous auth type, so the stored login info matches the server.
                    member.setAvatar(memberTO.getAvatar());
                    member.setName(memberTO.getName());
                    member.setGender(memberTO.getGender());
                    member.setSignature(memberTO.getSignature());
                    BaseLogin.saveLoginInfo(member, member.getLastAuthType());

                    ImageHelper.displayImageWithCache(member.getAvatar(), avatarView, false);
                    nicknameText.setText(memberTO.getName());
                    descText.setText(member.getSignature());
                    // Gender 1 shows male and 0 female, and either hides the arrow, matching
                    // onClick, which opens the gender dialog only while gender is -1; any other
                    // value leaves the text and arrow unchanged.
                    if (App.getInstance().getCurrentMember().getGender() == 1) {
                        genderText.setText("男");
                        genderArrow.setVisibility(View.INVISIBLE);
                    }

                    if (App.getInstance().getCurrentMember().getGender() == 0) {
                        genderText.setText("女");
                        genderArrow.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Logger.info("获取用户返回的list为空");
                }
            }

        };

        // Queues a lookup of the current member's mid on the app's request queue; the result
        // arrives asynchronously in the callback above.
        ApiRequest<List<MemberBean>> getMemberDetailRq = ApiRequests.loadMembersByIdsWithFlag(App.getInstance().getCurrentMember().getMid(), callback, false);
        App.getInstance().getRequestQueue().add(getMemberDetailRq);
    }

    @Override
    public void onClick(View v) {
        // Every branch below logs its click under this one tracking category before acting.
        final String category = getString(R.string.category_editInfo);
        switch (v.getId()) {
            // Both the avatar row and the avatar image itself open the photo picker.
            case R.id.rlPhoto:
            case R.id.imgPersonIcon:
                UsageTracker.trackEvent(category, "编辑头像");
                pickPhoto();
                break;
            case R.id.rl_nickname:
                UsageTracker.trackEvent(category, "编辑昵称");
                showNicknameDialog();
                break;
            case R.id.rlSex:
                UsageTracker.trackEvent(category, "编辑性别");
                // Gender can be set only while it is still -1 (unset); once it is 0 or 1 the tap
                // is tracked but nothing opens.
                if (member.getGender() == -1) {
                    showGenderDialog();
                }
                break;
            case R.id.rlDesc:
                UsageTracker.trackEvent(category, "编辑个性签名");
                // Opens EditActivity with the title, current signature, hint, a 30-character
                // limit, the update uri and the field key signature; its result comes back in
                // onActivityResult under editRequestCode.
                EditActivity.start(this, "个性签名", member.getSignature(),
                        "个性签名，30个字符以内", 30, -1, ApiRequests.buildEmptyUpdateUri(), "signature", editRequestCode);
                break;
        }
    }

    /**
     * 选择照片并上传为头像
     */
    private void pickPhoto() {
        // A new picker is made on each tap and kept in the field so onActivityResult can forward
        // results to it; clearing it after a selection or an error stops later results from
        // reaching a finished picker.
        photoPicker = new PhotoPickDialog(InfoActivity.this);
        photoPicker.show();
        photoPicker.setListener(new PhotoPickDialog.PhotoPickListener() {
            @Override
            public void onPhotoSelected(String path) {
                Logger.info("获取的照片地址:---->" + path);
                // The chosen path is wrapped in a Uri, and uploadAvatar reads it back with getPath
                // for the upload.
                Uri uri = Uri.parse(path);
                uploadAvatar(uri);
                photoPicker = null;
            }

            @Override
            public void onPhotoError(String error) {
                Logger.info("获取的照片错误:---->" + error);
                UriHelper.showToast("获取照片地址错误");
                photoPicker = null;
            }
        });
    }

    /**
     * 显示选择性别对话框
     */
    private void showGenderDialog() {
        ChoiceDialog choiceDialog = new ChoiceDialog(context);
        choiceDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            // Starts at -1 so that confirming without choosing male or female just dismisses the
            // dialog without sending anything.
            int selectedGender = -1;

            @Override
            public void onConfirm() {
                if (selectedGender != -1) {
                    // Gender is sent as the string "1" or "0", with name and avatar null.
                    updateProfile(null, null, String.valueOf(selectedGender));
                }
                choiceDialog.dismiss();
            }

            @Override
            public void onMale() {
                selectedGender = 1;
            }

            @Override
            public void onFemale() {
                selectedGender = 0;
            }

            @Override
            public void onCancel() {
                choiceDialog.dismiss();
            }
        });
        choiceDialog.show();
    }

    public static boolean isValidNickname(String nickname) {
        // Removes every character outside ASCII letters, digits, the CJK ideograph range, hyphen
        // and underscore; the name is valid only if nothing was removed, e.g. "ab_1" passes but "a
        // b" becomes "ab" and fails. An empty string passes, and a null one throws, so callers
        // check for empty first.
        String dest = nickname.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5\\-_]", "");
        return dest.equals(nickname) ? true : false;
    }

    /**
     * 显示昵称对话框
     */
    private void showNicknameDialog() {
        EditTextDialog editDialog = new EditTextDialog(InfoActivity.this, "修改昵称", "昵称长度2-16个字符", member.getName());
        editDialog.setView(new EditText(InfoActivity.this));
        editDialog.show();
        editDialog.setConfirmListener(new EditTextDialog.OnConfirmListener() {

            @Override
            public void onConfirm(Dialog dialog, String val) {
                // Checks run in order: empty, allowed characters, then at least two characters;
                // only a name passing all three is sent to updateProfile, and only the empty case
                // resets the nickname text.
                if (TextUtils.isEmpty(val)) {
                    nicknameText.setText(member.getName());
                    UriHelper.showToast("昵称不能为空");
                } else {
                    if (!isValidNickname(val)) {
                        showToast("昵称不符合要求~");
                    } else {
                        if (val.length() <= 1) {
                            showToast("两个字或以上的昵称才够特别哦~");
                        } else {
                            updateProfile(val, null, null);
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, and populateUserInfo needs the bound views and
        // toolbar, so this order cannot change.
        setContentView(R.layout.activity_info);
        bindViews();
        populateUserInfo();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        photoLayout = findViewById(R.id.rlPhoto);
        nicknameLayout = findViewById(R.id.rl_nickname);
        avatarView = findViewById(R.id.imgPersonIcon);
        genderArrow = findViewById(R.id.iv_moreGender);
        genderText = findViewById(R.id.tv_gender);
        nicknameText = findViewById(R.id.tv_nickname);
        descText = findViewById(R.id.tv_desc);
        genderLayout = findViewById(R.id.rlSex);

        // The signature row is wired directly because no field holds it.
        findViewById(R.id.rlDesc).setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    private void setupToolbar() {
        // The toolbar's own title is blanked so that only the centered toolbarTitle text shows;
        // the back arrow calls finish, which goes through the override below.
        toolbar.setTitle("");
        toolbarTitle.setText("编辑资料");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 显示当前用户信息
     */
    protected void populateUserInfo() {
        setupToolbar();
        member = App.getInstance().getCurrentMember();
        ImageHelper.displayImageWithCache(member.getAvatar(), avatarView, false);
        nicknameText.setText(member.getName());
        descText.setText(member.getSignature());
        int gender = member.getGender();
        // A gender of -1 or any other value leaves the layout's default text and keeps the arrow
        // visible, which marks gender as still editable.
        if (gender == 0) {
            genderText.setText("女");
            genderArrow.setVisibility(View.INVISIBLE);
        }
        if (1 == gender) {
            genderText.setText("男");
            genderArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void finish() {
        // With no change the activity keeps the default result, so the caller only sees RESULT_OK
        // after a real edit.
        if (profileChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK signature edit reloads member info; any other result goes to the open photo
        // picker, such as a camera or gallery result.
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            profileChanged = true;
            loadMemberInfo();
        } else if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 更新用户信息
     *
     * @param name      用户昵称
     * @param avatarUri 头像链接
     * @param gender    性别
     */
    private void updateProfile(final String name, final String avatarUri,
                               final String gender) {
        // On success it reloads from the server instead of applying the values locally, so the
        // views show what the server stored.
        ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
            @Override
            public void onAppError(AppException error) {
                showToastMessage(error == null ? "修改个人信息失败" : error.getMessage());
            }

            @Override
            public void handleError(Throwable throwable) {
                showToastMessage(throwable == null ? "修改个人信息失败" : throwable.getMessage());
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.info("修改个人信息onSuccess");
                profileChanged = true;
                loadMemberInfo();
            }
        };

        // Each caller passes exactly one non-null value, so the other arguments are null in every
        // call from this class.
        ApiRequest<JSONObject> rq = ApiRequests.updateUserInfo(name, avatarUri, gender, callback);
        App.getInstance().getRequestQueue().add(rq);
    }

    /**
     * 上传头像
     *
     * @param uri 照片文件 uri
     */
    private void uploadAvatar(Uri uri) {
        long ts = System.currentTimeMillis() / 1000l;
        new SimpleDateFormat("yyMMddhhmmss").format(ts);
        AvatarUploadCallback callback = new AvatarUploadCallback(uri);
        // Uploads the file at the uri's path with a size argument of "120,120"; the callback then
        // passes the returned url on to updateProfile.
        App.getInstance().getRequestQueue().add(ApiRequests.uploadImage(uri.getPath(), callback, "120,120"));
    }

}
