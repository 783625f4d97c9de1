/*
 * Drives a phone-number screen that either creates an account or resets a password, chosen by the
 * "action_what" intent extra. onCreate binds the views, attaches watchers and click listeners,
 * then reads the intent to prefill the phone field and relabel the screen. The verify-code button
 * checks the phone and asks the server for an SMS code. On success, a background thread counts the
 * shared volatile countdown from 60 to 0, and a broadcast receiver copies a 4-6 digit code from
 * incoming SMS into the code field. Submit checks password and code, then sends a signed register
 * request or a reset request; on success it stores the token and login info and finishes with a
 * result code.
 */
package com.taltevo.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.UserTokenBean;
import com.taltevo.android.model.type.AuthType;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequest;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.DebugLog;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.SignUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as the click listener for the verify-code and submit buttons; requiresLogin and
 * shouldRedirectToLogin both return false, so the screen opens without a logged-in user.
 */
public class Register_ResetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both modes share this one layout; loadIntentData later changes texts and visibility for
        // reset mode.
        setContentView(R.layout.activity_register_phone);
        // The order matters: bindViews fills the view fields that the next two calls dereference.
        // loadIntentData runs after setupListeners, so setting the phone text already passes
        // through the formatting and button-state watchers.
        this.bindViews();
        this.setupListeners();
        this.loadIntentData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }

    Toolbar toolbar;
    TextView titleView;
    private TextView registerLink;
    private EditText phoneInput;
    private EditText authCodeInput;
    private EditText passwordInput;
    private ImageView clearPasswordIcon;
    private ImageView clearPhoneIcon;
    private ImageView clearCodeIcon;
    private Button authCodeButton;
    private Button submitButton;
    private CheckBox showPasswordCheck;

    /**
     * validatePhone and validatePassword return these entries by index: 0 and 1 for an empty or
     * malformed phone, 2 and 3 for an empty or wrongly sized password, 4 for an empty code.
     */
    private String[] errorMessages = new String[]{
            "请填写手机号",
            "请填写正确的手机号",
            "请填写密码",
            "请填写正确的密码",
            "请填写验证码"
    };

    /**
     * Created lazily by whichever of requestRegister or resetPassword runs first, so its label
     * comes from the first flow used, and it is reused afterwards.
     */
    private LoadingDialog progressDialog;

    /**
     * Registered at most once, in startCountdown, and unregistered in onDestroy.
     */
    private BroadcastReceiver smsReceiver;

    private int action;//0为注册，1为找回密码。

    /**
     * A value of 60 means no countdown is running; the phone watcher changes the verify button
     * only at 60. The countdown thread and the UI thread both write it, hence volatile.
     */
    private volatile int countdown;

    /**
     * Holds the most recently started countdown thread so onDestroy can interrupt it.
     */
    private Thread countdownThread;

    /**
     * Returns the first failing message, or null if all pass, checking in this order: empty
     * password, length outside 6..16 inclusive, empty code. For example, a 5-character password
     * gives errorMessages[3], a 16-character one passes, and a 17-character one fails.
     */
    private String validatePassword(String password, String code) {
        if (password.length() == 0) return errorMessages[2];
        else if (password.length() < 6 || password.length() > 16) return errorMessages[3];
        else if (code.length() == 0) return errorMessages[4];
        return null;
    }

    /**
     * 注册/重置密码结束
     */
    private void finishWithResult(int what) {
        // Results 1 and 3 carry the phone with dashes removed under "phone", so "123-4567-8901"
        // becomes "12345678901"; every other result carries no data.
        if (what == 1 || what == 3) {
            String phone = phoneInput.getText().toString().replace("-", "");
            Intent intent = new Intent();
            intent.putExtra("phone", phone);
            setResult(what, intent);
        } else {
            setResult(what);

        }

        finish();
    }

    private void register(String num, String pwd, String code) {
        // Delegates directly; requestRegister shows the dialog itself, while resetPassword shows
        // it before calling its request method.
        requestRegister(num, pwd, code);
    }


    /**
     * 注册
     */
    private void requestRegister(final String phone, final String pwd, final String code) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在注册");
        }
        progressDialog.show();
        ApiCallback callback = new ApiCallback<MemberBean>() {

            @Override
            public void onAppError(AppException exception) {
                DebugLog.logError("register phone -->onAppError");
                // A null exception is reported as a plain network error.
                if (exception == null) {
                    UriHelper.showToastResId(R.string.network_error);
                    progressDialog.dismiss();
                } else {
                    DebugLog.logError(exception.getErrCode() + "");
                    UriHelper.showToast(exception.getMessage());
                    Logger.error(exception, exception.getMessage());
                    // The dialog is dismissed whether or not an exception is present.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(MemberBean memberBean) {
                Logger.info("onSuccess:%s", memberBean.toString());

                // Saves the token, saves the login info as AuthType.NUM, and makes the member
                // current before finishing with result 2.
                UserTokenBean.saveToken(Register_ResetPwdActivity.this, memberBean.getToken());
                BaseLogin.saveLoginInfo(memberBean, AuthType.NUM);
                App.getInstance().setCurrentMember(memberBean);
                finishWithResult(2);
                progressDialog.dismiss();
            }

            @Override
            public void handleError(Throwable error) {
                DebugLog.logError("register phone -->onFailure");
                if (error instanceof AppException) {
                    DebugLog.logError(((AppException) error).getErrCode() + "");
                }
                Logger.error(error, "%s ", error.getMessage());
                UriHelper.showToastResId(R.string.network_error);
                progressDialog.dismiss();
            }
        };
        try {
            // This millisecond timestamp is both sent with the request and included in the signed
            // text.
            String ts = String.valueOf(System.currentTimeMillis());
            StringBuilder fullTxt = new StringBuilder();
            // Keys are joined in alphabetical order with '&', and the salt is appended with no
            // separator. For code 1234, phone 12345678901 and password abcdef the text is
            // "code=1234&num=12345678901&pwd=abcdef&ts=" followed by the millisecond string and
            // then the salt.
            fullTxt.append("code=").append(code).append("&num=").append(phone)
                    .append("&pwd=").append(pwd).append("&ts=").append(ts).append(App.getInstance().getSignSalt());
            String sign = SignUtil.sign(fullTxt.toString());

            // The same phone, ts, pwd and code used in the signed text are passed alongside the
            // sign.
            ApiRequest<MemberBean> signUpPhoneRequest = ApiRequests.register(phone, ts, pwd, code, sign, callback);
            // Queued; the callback above runs when the response arrives.
            App.getInstance().getRequestQueue().add(signUpPhoneRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog is shown before the request is built, so every callback in requestResetPassword
     * dismisses it.
     */
    private void resetPassword(String num, String pwd, String code) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, "正在重置密码");
        }
        progressDialog.show();
        requestResetPassword(num, pwd, code);
    }

    /**
     * Expects dashes already removed; accepts exactly 11 digits starting with 1. "12345678901"
     * passes, while "1234567890" (10 digits) and "22345678901" fail with errorMessages[1].
     */
    private String validatePhone(String phoneNumber) {
        if (phoneNumber.length() == 0) return errorMessages[0];
        else if (!phoneNumber.matches("^1\\d{10}$")) return errorMessages[1];
        return null;
    }

    /**
     * Unlike registration, this request is sent without a timestamp or signature.
     */
    private void requestResetPassword(final String phone, final String pwd, final String code) {

        ApiCallback callback = new ApiCallback<MemberBean>() {

            @Override
            public void onAppError(AppException exception) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (exception == null) {
                    UriHelper.showToastResId(R.string.network_error);

                } else {
                    DebugLog.logError("find pwd -->onAppError");
                    // Shows the server's getErrMsg text, whereas the register path toasts
                    // getMessage.
                    UriHelper.showToast(exception.getErrMsg());
                    Logger.error(exception, exception.getMessage());
                }
            }

            @Override
            public void onSuccess(MemberBean result) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                DebugLog.logError("find pwd -->onSuccess" + result.toString());

                // Saves the token and login info but, unlike registration, does not set the App's
                // current member; it finishes with result 4.
                UserTokenBean.saveToken(Register_ResetPwdActivity.this, result.getToken());
                BaseLogin.saveLoginInfo(result, AuthType.NUM);
                finishWithResult(4);
            }

            @Override
            public void handleError(Throwable error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Any transport failure shows only the generic network error.
                UriHelper.showToastResId(R.string.network_error);
            }
        };
        try {
            ApiRequest<MemberBean> resetPwdRequest = ApiRequests.resetPassword(phone, pwd, code, callback);

            App.getInstance().getRequestQueue().add(resetPwdRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadIntentData() {
        setupToolbar();
        Intent intent = getIntent();
        // A missing extra gives 0, which means register mode.
        this.action = intent.getIntExtra("action_what", 0);
        String phone = intent.getStringExtra("phone");
        // A phone passed by the caller takes precedence; otherwise UriHelper.getPhoneNumber
        // supplies the initial text.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            //fix edittext光标到最后
            Editable editable = phoneInput.getText();
            Selection.setSelection(editable, editable.length());
        } else {
            String phoneNumber = UriHelper.getPhoneNumber(this);
            phoneInput.setText(phoneNumber);
        }

        // Action values other than 0 and 1 keep the layout's default texts but still reach the
        // reset path on submit.
        if (action == 0) {
            titleView.setText(R.string.titleRegister);
        } else if (action == 1) {
            titleView.setText(R.string.titleFindPwd);
            // Reset mode hides the register link and relabels the password hint and submit button.
            registerLink.setVisibility(View.GONE);
            passwordInput.setHint(R.string.hintSetPwd);
            submitButton.setText(R.string.ok);
        }
    }

    private void setupToolbar() {
        // The toolbar's own title is cleared so that only titleView shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller receives the default cancelled
                // result.
                finish();
            }
        });
    }

    private void setupListeners() {
        // Sets countdown to 60 and the verify button to its enabled look before any watcher can
        // read them.
        resetCountdownState();

        registerLink.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection is saved because changing the input type can move the cursor; it
                // is restored afterwards.
                int s = passwordInput.getSelectionStart();
                int e = passwordInput.getSelectionEnd();
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordInput.setSelection(s, e);
            }
        });


        //手机号限定格式
        bindFormattedInputField(phoneInput, clearPhoneIcon, true);


        // The code field gets a clear icon and submit-button updates but no formatting.
        bindInputField(authCodeInput, clearCodeIcon);


        //密码限定格式
        bindInputField(passwordInput, clearPasswordIcon);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips characters via UriHelper.stripInvalidChars; setText re-enters this
                // watcher, and that nested call stops as soon as stripping leaves the text
                // unchanged.
                String oldText = passwordInput.getText().toString();
                String newText = UriHelper.stripInvalidChars(oldText);
                if (!oldText.equals(newText)) {
                    passwordInput.setText(newText);
                    // Puts the cursor at the end after any characters were removed.
                    passwordInput.setSelection(newText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // Skipped while a countdown runs, so the disabled countdown look is not
                // overwritten. The length includes dashes, so "123-4567-890" (12 characters, 10
                // digits) already enables the button.
                if (countdown == 60) {
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                        authCodeButton.setBackgroundResource(R.drawable.selector_honor_follow);
                        authCodeButton.setClickable(true);
                        authCodeButton.setTextColor(0xFFFF4A4B);
                    } else {
                        authCodeButton.setBackgroundResource(R.drawable.register_et_bg);
                        authCodeButton.setClickable(false);
                        authCodeButton.setTextColor(0xFF808080);
                    }
                }
            }
        });
    }

    /**
     * Same wiring as the phone field, without the dash formatting.
     */
    private void bindInputField(final EditText inputField, final ImageView clearIcon) {
        bindFormattedInputField(inputField, clearIcon, false);
    }

    /**
     * Attaches a watcher that optionally reformats as xxx-xxxx-xxxx, toggles the clear icon and
     * refreshes the submit button; a focus listener hides the icon when focus is lost; the icon
     * clears the field.
     */
    private void bindFormattedInputField(final EditText inputField, final ImageView clearIcon, final boolean format) {
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the text from scratch. Typing "1234" appends "123", then '4' makes the
                // length 4 with a non-dash last character, so a dash is inserted before it, giving
                // "123-4".
                if (format && s != null && s.length() != 0) {
                    // 按 xxx-xxxx-xxxx 插入分隔符
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // Characters at positions 3 and 8 are kept even when they are dashes,
                        // since those are the separator slots; dashes anywhere else are dropped.
                        if (i == 3 || i == 8 || s.charAt(i) != '-') {
                            sb.append(s.charAt(i));

                            // Checked after each append, so a digit that lands in a separator slot
                            // is pushed one place right behind a new dash.
                            if ((sb.length() == 4 || sb.length() == 9)
                                    && sb.charAt(sb.length() - 1) != '-') {
                                sb.insert(sb.length() - 1,
                                        '-');
                            }
                        }
                    }

                    String strReal = sb.toString();
                    // Text that is already formatted rebuilds to itself, which ends the recursion
                    // caused by setText below.
                    if (!strReal.equals(s.toString())) {
                        // The default cursor position is just after the typed character. For a
                        // paste, it is shifted by the length difference: pasting "12345678901"
                        // into an empty field gives 0 + 11 + 13 - 11 = 13, the end.
                        int index = start + 1;
                        if (count > 1) {
                            index = start + count + sb.length() - s.length();
                        } else if (start < sb.length() && sb.charAt(start) == '-') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            // A one-character deletion elsewhere moves the cursor back to start.
                            if (before == 1) {
                                index--;
                            }
                        }

                        inputField.setText(strReal);
                        Editable etable = inputField.getText();
                        // Clamped so the cursor never points past the rewritten text.
                        Selection.setSelection(etable, Math.min(index, etable.length()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the icon on any change to non-empty text; the focus listener below hides
                // it when the field loses focus.
                if (s.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }

                // Any of the three bound fields changing refreshes the submit button's look.
                updateSubmitButton();
            }
        });

        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int inputLength = inputField.length();
                if (!hasFocus || inputLength <= 0) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides the icon and refreshes the submit
                // button.
                inputField.setText("");
            }
        });
    }

    /**
     * Must run before any other setup, because every other method uses these fields.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbar_title);
        registerLink = findViewById(R.id.tv_register_phone_register);
        phoneInput = findViewById(R.id.et_register_phone_number);
        authCodeInput = findViewById(R.id.et_register_phone_authcode);
        passwordInput = findViewById(R.id.et_register_phone_password);
        clearPasswordIcon = findViewById(R.id.ic_del_password);
        clearPhoneIcon = findViewById(R.id.ic_del_number);
        clearCodeIcon = findViewById(R.id.ic_del_code);
        authCodeButton = findViewById(R.id.btn_register_phone_authcode);
        submitButton = findViewById(R.id.btn_register_phone_regin);
        showPasswordCheck = findViewById(R.id.cb_register_phone_showpwd);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view falls through with no action.
        switch (v.getId()) {
            case R.id.btn_register_phone_regin:
                attemptRegister();
                break;
            case R.id.btn_register_phone_authcode:
                sendVerifyCode();
                break;
        }
    }

    private void attemptRegister() {
        String phone = phoneInput.getText().toString().replace("-", "");
        String pwd = passwordInput.getText().toString();
        String code = authCodeInput.getText().toString();
        // Only the password and code are checked here; action 0 registers, and any other value
        // resets the password.
        String errorMsg = validatePassword(pwd, code);
        if (errorMsg != null) {
            showToast(errorMsg);
        } else if (action == 0) {
            register(phone, pwd, code);
        } else {
            resetPassword(phone, pwd, code);
        }
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean shouldRedirectToLogin() {
        return false;
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Dashes are removed first because the validatePhone pattern allows only digits.
        String phone = phoneInput.getText().toString().replace("-", "");
        String error = validatePhone(phone);
        if (error != null) {
            showToast(error);
            return;
        }

        // The second argument is true in every mode except register (action 0).
        ApiRequests.requestAuthCode(phone, action != 0, new ApiCallback<JSONObject>() {

            @Override
            public void onAppError(AppException exception) {
                // The qualified call reaches the activity's handleError(AppException), not this
                // callback's own handleError(Throwable).
                Register_ResetPwdActivity.this.handleError(exception);
            }

            @Override
            public void handleError(Throwable error) {
                UriHelper.showToastResId(R.string.network_error);
                // A transport failure restores the verify button and unlocks the phone field.
                Register_ResetPwdActivity.this.resetCountdownState();
            }

            @Override
            public void onSuccess(JSONObject object) {
                onVerifyCodeSent();
            }
        });

        // The button is disabled and the phone field locked immediately, before any response;
        // resetCountdownState undoes this on failure or when the countdown ends.
        authCodeButton.setBackgroundResource(R.drawable.register_et_bg);
        authCodeButton.setClickable(false);
        authCodeButton.setTextColor(0xFF808080);
        phoneInput.setEnabled(false);
        clearPhoneIcon.setClickable(false);
        authCodeButton.setText(R.string.get_verification_code_ing);
    }

    private void resetCountdownState() {
        // Set on the calling thread; the view changes are posted because the countdown thread also
        // calls this method.
        countdown = 60;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authCodeButton.setBackgroundResource(R.drawable.selector_honor_follow);
                authCodeButton.setClickable(true);
                authCodeButton.setTextColor(0xFFFF4A4B);
                authCodeButton.setText(R.string.get_verification_code);
                phoneInput.setEnabled(true);
                clearPhoneIcon.setClickable(true);

            }
        });
    }

    /**
     * Every branch ends with resetCountdownState. For error code 1013, the dialog's button
     * finishes with result 1, which returns the phone number; other errors toast the server
     * message.
     */
    private void handleError(AppException exception) {
        if (exception == null) {
            UriHelper.showToastResId(R.string.network_error);
        } else if (exception.getErrCode() == 1013) {
            new AlertDialogBuilder(this)
                    .setMessage(exception.getErrMsg())
                    .setButtonText("去登录")
                    .setButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishWithResult(1);
                        }
                    }).show();
            resetCountdownState();
        } else {
            UriHelper.showToast(exception.getErrMsg());
        }

        resetCountdownState();
    }

    /**
     * 验证码已发送
     */
    public void onVerifyCodeSent() {
        // The countdown starts before the toast.
        startCountdown();
        showToast("短信验证码已发送");
    }

    /**
     * 验证码倒计时
     */
    private void startCountdown() {
        // The receiver is registered only once per activity instance, however many codes are
        // requested.
        if (smsReceiver == null) {
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // 从收到的短信中自动填入验证码
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    Object[] pdus = null;
                    if (bundle != null) {
                        // Each entry of the "pdus" extra is a byte array decoded into one
                        // SmsMessage.
                        pdus = (Object[]) bundle.get("pdus");
                        if (pdus != null) {
                            SmsMessage[] msgs = new SmsMessage[pdus.length];
                            for (int i = 0; i < pdus.length; i++) {
                                byte[] pdu = (byte[]) pdus[i];
                                msgs[i] = SmsMessage.createFromPdu(pdu);
                            }

                            for (SmsMessage msg : msgs) {
                                String body = msg.getMessageBody();
                                // Only messages whose lowercased body contains this fixed marker
                                // text are examined.
                                if (body.toLowerCase().contains("优亿市场")) {
                                    // Matches an ASCII or full-width colon followed by 4-6 digits;
                                    // substring(1) drops the colon. Because there is no digit
                                    // boundary, "：1234567" yields "123456".
                                    Pattern p = Pattern.compile("((:)|(：))\\d{4,6}");
                                    Matcher m = p.matcher(body);
                                    if (m.find()) {
                                        String result = m.group(0).substring(1);
                                        authCodeInput.setText(result);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            this.registerReceiver(smsReceiver, filter);
        }

        // Starting from 60, the thread updates the button label once a second with the remaining
        // seconds, then restores the idle state when countdown reaches 0.
        countdownThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (countdown > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                authCodeButton.setText(String.format("重发%ss", countdown));
                            }
                        });
                        sleep(1000);
                        countdown--;
                    }
                    // Runs only when the loop ends normally; it re-enables the button and the
                    // phone field and sets countdown back to 60.
                    resetCountdownState();

                } catch (InterruptedException e) {
                    // Interrupted only from onDestroy; the screen is no longer updated.
                }
            }
        };
        countdownThread.start();
    }


    @Override
    protected void onDestroy() {
        // A running countdown thread is interrupted, so it stops without updating the screen.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        // Resetting to 60 makes any surviving loop condition see the idle value.
        countdown = 60;
        if (smsReceiver != null) {
            // Matches the single registration made in startCountdown.
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    /**
     * Changes only the background; clicks still reach attemptRegister, which does its own checks.
     * The code and password are trimmed first, so a password of "  abcde " (5 characters after
     * trimming) shows the unclickable look.
     */
    private void updateSubmitButton() {
        String phone = phoneInput.getText().toString().replace("-", "");
        String code = authCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(password) && password.length() >= 6) {
            submitButton.setBackgroundResource(R.drawable.register_btn_bg);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_unclickable);
        }
    }
}
