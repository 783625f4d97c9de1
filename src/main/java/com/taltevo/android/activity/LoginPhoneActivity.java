/*
 * Phone-number login screen: onCreate binds the views, wires clicks and then sets up the inputs,
 * after which typing formats the phone number, toggles the clear icons and restyles the login
 * button. Pressing login validates phone and password locally, shows a loading dialog and hands
 * both to a PhoneLogin task, which answers through onLoginSuccess or onLoginFailed. The register
 * and forgot-password links open Register_ResetPwdActivity for a result, and onActivityResult
 * either fills a returned number in or finishes as logged in. The loadingDialog field is shared by
 * the login path, both callbacks and onDestroy.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.LoadingDialog;
import com.taltevo.android.core.LoginErrorCallback;
import com.taltevo.android.core.Logger;
import com.taltevo.android.core.PhoneLogin;

public class LoginPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener, LoginErrorCallback {
	
	@Override
	public boolean requiresLogin() {
		return false;
	}
	@Override
	public boolean shouldRedirectToLogin() {
		return false;
	}
	
	Toolbar toolbar;
	TextView toolbarTitle;
	protected TextView registerText;
	private EditText accountInput;
	private EditText passwordInput;
	private EditText codeInput;
	private TextView forgotPasswordText;
	private Button loginButton;
	private RelativeLayout codeLayout;
	private ImageView codeImage;
	
	private ImageView clearAccountIcon;
	private ImageView clearPasswordIcon;
	private ImageView clearCodeIcon;

	private LoadingDialog loadingDialog;
	
	private PhoneLogin loginTask;
	
	/**
	 * Picked by index in validatePhone and validateInput: 0 for an empty phone, 1 for a phone not
	 * matching the pattern, 2 for an empty password, 3 for a password of the wrong length, 4 for
	 * an empty code while the code row is visible.
	 */
	private String[] errorMessages = {
			"请填写手机号", // 0
			"请填写正确的手机号", // 1
			"请填密码", // 2
			"请填写正确的密码", // 3
			"请填验证码" // 4
	};
	
	private void bindViews() {
		toolbar = findViewById(R.id.toolbar);
		toolbarTitle = findViewById(R.id.toolbar_title);
		registerText = findViewById(R.id.tv_right);
		accountInput = findViewById(R.id.et_login_account);
		passwordInput = findViewById(R.id.et_login_password);
		codeInput = findViewById(R.id.et_code);
		forgotPasswordText = findViewById(R.id.tv_login_forgot_password);
		loginButton = findViewById(R.id.btn_login_login);
		codeLayout = findViewById(R.id.rl_code);
		codeImage = findViewById(R.id.ic_code);
		
		clearAccountIcon = findViewById(R.id.ic_del_account);
		clearPasswordIcon = findViewById(R.id.ic_del_password);
		clearCodeIcon = findViewById(R.id.ic_del_code);
		
		CheckBox showPwdBox = findViewById(R.id.cb_login_phone_showpwd);
		showPwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The selection is saved before the input type changes and restored after it, so
				// the cursor stays where the user left it when the password is shown or hidden.
				int start = passwordInput.getSelectionStart();
				int end = passwordInput.getSelectionEnd();
				if (isChecked) {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				passwordInput.setSelection(start, end);
			}
		});
	}

	private void setClickListeners() {
		codeImage.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}

	private void setupToolbar() {
		toolbar.setTitle("");
		toolbarTitle.setText(getString(R.string.login));
		registerText.setVisibility(View.VISIBLE);
		registerText.setText(getString(R.string.register));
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
	 * Must run after bindViews, since every listener here uses the bound fields. The account field
	 * gets dash formatting; the password and code fields get only the clear icon and the login
	 * button update.
	 */
	private void setupInputs() {
		setupToolbar();
		bindPhoneInput(accountInput, clearAccountIcon, true);
		bindClearableInput(passwordInput, clearPasswordIcon);
		bindClearableInput(codeInput, clearCodeIcon);

		// setOnFocusChangeListener keeps a single listener, so this replaces the one
		// bindPhoneInput set on the account field; the clear-icon handling is therefore repeated
		// here.
		accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus with text present, the clear icon shows and the cursor jumps to the
				// end. On losing focus, formatting dashes are removed before validating, so
				// "123-4567-8901" is checked as "12345678901".
				if (hasFocus) {
					final int len = accountInput.length();
					if (len > 0) {
						clearAccountIcon.setVisibility(View.VISIBLE);
						accountInput.setSelection(len);
					}
				} else {
					clearAccountIcon.setVisibility(View.GONE);
					final String phone = accountInput.getText().toString().replace("-", "");
					final String error = validatePhone(phone);
					if (error != null) {
						UriHelper.showToast(error);
					}
				}
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Characters removed by UriHelper.stripInvalidChars are dropped as they are typed.
				// The text is rewritten only when stripping changed it, so the watcher's second
				// pass caused by setText changes nothing and stops.
				String action = passwordInput.getText().toString();
				String pwd = UriHelper.stripInvalidChars(action.toString());

				if (!action.equals(pwd)) {
					passwordInput.setText(pwd);
					passwordInput.setSelection(pwd.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The watchers are already attached, so this prefill is dash formatted at once and the
		// clear icon and button state update with it.
		accountInput.setText(UriHelper.getPhoneNumber(this));
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		bindViews();
		setClickListeners();
		setupInputs();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("resultCode:%s", resultCode);
		// The switch is on resultCode, not requestCode. Code 1 brings a phone number back into the
		// account field, codes 2 and 4 finish through finishLogin as a completed login, and other
		// codes are ignored.
		switch (resultCode) {
		case 1:
			if (data != null) {
				String phone = data.getStringExtra("phone");
				if (phone != null) {
					accountInput.setText(phone);
					accountInput.setSelection(phone.length());
				}
			}
			break;
		case 2:
			finishLogin();
			break;
		case 4:
			finishLogin();
			break;
		default:
			break;
		}
	}

	private void openRegisterOrReset(int action) {
		// Dashes are stripped so the next screen gets bare digits. The action goes out both as the
		// "action_what" extra and as the request code: onClick passes 0 for register and 1 for
		// reset.
		String phone = accountInput.getText().toString().replace("-", "");
		Intent intent = new Intent(this, Register_ResetPwdActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("action_what", action);
		startActivityForResult(intent, action);
	}

	private void attemptLogin() {
		// Dashes are removed before validating and sending, while the password is sent exactly as
		// typed, without trimming.
		final String phone = accountInput.getText().toString().replace("-", "");
		final String password = passwordInput.getText().toString();
		final String error = validateInput(phone, password);
		if (error != null)  {
			showToast(error);
			return;
		}
		// Created once and reused across attempts; both login callbacks and onDestroy dismiss it
		// if it is showing.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "正在登录请稍后");
		}
		loadingDialog.show();
		

		// A new PhoneLogin is made for each attempt with this activity as its callback, so the
		// outcome arrives in onLoginSuccess or onLoginFailed.
		loginTask = new PhoneLogin(this);
		loginTask.setLoginErrorCallback(this);
		loginTask.login(new String[] { phone, password });
	}

	private void finishLogin() {
		Logger.debug("call:%s", "loginSuccess");
		// finishLogin is reached both from a successful login and from result codes 2 and 4 in
		// onActivityResult, so all three hand the caller the same result code.
		setResult(4097);
		finish();
	}

	@Override
	public void onClick(View v) {
		// The register link gives action 0. The login button and unknown views return before
		// openRegisterOrReset is reached.
		int action = 0;
		switch (v.getId()) {
		case R.id.tv_right:
			action = 0;
			break;
		case R.id.tv_login_forgot_password:
			action = -1;
			break;
		case R.id.btn_login_login:
			attemptLogin();
			return;
		default:
			return;
		}
		// the forgot-password link opens the same screen with action 1
		openRegisterOrReset(action == -1 ? 1 : action);
	}

	/**
	 * The pattern accepts exactly 11 digits starting with 1, for example "13800000000". An empty
	 * string gets message 0, any other mismatch message 1, and null means valid.
	 */
	private String validatePhone(String phone) {
		if (phone.length() == 0) {
			return errorMessages[0];
		} else if (!phone.matches("^1\\d{10}$")) {
			return errorMessages[1];
		}
		return null;
	}

	/**
	 * The first failing check wins, in this order: phone as in validatePhone, empty password,
	 * password length outside 6 to 16 inclusive (a 5-character password gets message 3), then the
	 * code, which is checked only while its row is visible.
	 */
	private String validateInput(String phone, String password) {
		if (phone.length() == 0) {
			return errorMessages[0];
		} else if (!phone.matches("^1\\d{10}$")) {
			return errorMessages[1];
		} else if (password.length() == 0) {
			return errorMessages[2];
		} else if (password.length() < 6 || password.length() > 16) {
			return errorMessages[3];
		} else if (codeLayout.getVisibility() == View.VISIBLE && codeInput.getText().toString().length() == 0) {
			return errorMessages[4];
		}
		return null;
	}

	/**
	 * Called after every text change on the three bound inputs. The button looks active only when
	 * the dash-stripped account and the trimmed password are both non-empty; only the background
	 * changes, and attemptLogin still validates on click.
	 */
	private void updateLoginButton() {
		String account = accountInput.getText().toString().replace("-", "");
		if (account.contains("-")) {

		}
		String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			loginButton.setBackgroundResource(R.drawable.shape_unclickable);
		} else {
			loginButton.setBackgroundResource(R.drawable.register_btn_bg);
		}
	}

	/**
	 * Same watcher, focus and clear-icon wiring as the account field, but without dash formatting.
	 */
	private void bindClearableInput(EditText et, ImageView delIcon) {
		bindPhoneInput(et, delIcon, false);
	}
	
	/**
	 * Every failure dismisses the loading dialog first. errno 0 shows a network-check toast, 4001
	 * offers a dialog whose button opens registration (action 0), 4002 clears the password and
	 * shows errmsg, -2 shows a generic unknown-error toast, and any other code shows errmsg as
	 * given.
	 */
	@Override
	public void onLoginFailed(int errno, String errmsg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (errno == 0) {
			showToast("请检查网络");
		} else if (errno == 4001) {
			new AlertDialogBuilder(this).setMessage(errmsg).setPositiveText("去注册")
					.setPositiveClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							openRegisterOrReset(0);
						}
					}).show();
		} else if (errno == 4002) {
			passwordInput.setText("");
			showToast(errmsg);
		} else if (errno == -2) {
			showToast("未知错误");
		} else {
			showToast(errmsg);
		}
	}

	@Override
	public void onLoginSuccess(MemberBean user) {
		// The dialog is dismissed before finishLogin ends the activity, so no dialog window stays
		// attached to a finishing activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		showToast(getString(R.string.loginSuccess));
		finishLogin();
	}
	
	// in phone mode the number is shown as xxx-xxxx-xxxx while typing
	private void bindPhoneInput(final EditText et, final ImageView delIcon, final boolean phoneMode) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, final int start, int before, int count) {
				// Rebuilds the text. Dashes are kept only at source positions 3 and 8, all others
				// are dropped, and a missing dash is inserted before the 4th and 9th kept
				// character. Typing "13812" traces to "138-1" at i=3, then "138-12"; eleven digits
				// end as "138-1234-5678".
				if (phoneMode && s != null && s.length() != 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (i == 3 || i == 8 || s.charAt(i) != '-') {
							sb.append(s.charAt(i));
							if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != '-') {
								sb.insert(sb.length() - 1, '-');
							}
						}
					}
					String editText = sb.toString();
					if(!editText.equals(s.toString())) {
						// Cursor placement: start+1 puts the cursor after the typed character. If
						// the rebuilt text has a dash at start, an insertion (before 0) skips past
						// it and a deletion steps back. Example: a 4th digit typed at start 3 of
						// "138" gives "138-1", charAt(3) is '-', so the index becomes 5, after the
						// new digit.
						int index = start + 1;
						if (count > 1) {
							index = start + count + sb.length() - s.length();
						} else if (start < sb.length() && sb.charAt(start) == '-' ) {
							if (before == 0) {
								index ++;
							} else {
								index --;
							}
						} else {
							if (before == 1) {
								index --;
							}
						}
						
						// setText re-enters this watcher, but the rebuilt text then equals the
						// input, so the second pass changes nothing.
						et.setText(sb.toString());
						et.setSelection(Math.min(index, sb.length()));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also runs for setText calls such as the prefill and the clear icon, so the icon
				// and the login button follow programmatic changes too.
				if (s.length() > 0) {
					delIcon.setVisibility(View.VISIBLE);
				} else {
					delIcon.setVisibility(View.GONE);
				}
				updateLoginButton();
			}
		});

		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int length = et.length();
				if (hasFocus && length > 0) {
					delIcon.setVisibility(View.VISIBLE);
				} else {
					delIcon.setVisibility(View.GONE);
				}
			}
		});

		delIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher, which hides the icon and greys the login
				// button.
				et.setText("");
			}
		});
	}
}
