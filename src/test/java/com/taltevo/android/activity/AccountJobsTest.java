/*
 * Drives the login, registration, reset, saved-login restore and logout screens under Robolectric,
 * each against the server ServerRule starts. Screens are built with Robolectric.buildActivity. A
 * screen that another one starts is read from the opener's shadow record of started activities and
 * opened from that intent, and handBack passes the child's result to its opener, so flows between
 * screens run without a real activity stack. App.getInstance().getMember() is the in-memory login
 * most tests check; BaseLogin's saved info is the stored one.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.awaitToast;
import static com.taltevo.android.ServerRule.clickInDialog;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.ResponseListener;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

/** The account jobs (log in by phone, WeChat, QQ, Weibo; register; reset; restore; log out) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A fresh server and cleared app statics for each test, with its screens ended afterwards, let
     * tests run in any order.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * setup() takes the screen through create, start and resume before the test touches its views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * setText runs the field's text watchers and filters, so formatting and dropped characters
     * show up as they would when typing.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Adds a package to the shadow package manager so the app's checks for an installed app
     * succeed; used to make the two app sign-in rows appear.
     */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
    }

    /** The result of a screen opened for one, handed back to its opener. */
    private static void handBack(Activity opener, Activity child) {
        // Takes the opener's oldest pending start-for-result, so hand-backs must follow the order
        // in which those starts happened.
        IntentForResult request = shadowOf(opener).getNextStartedActivityForResult();
        shadowOf(opener).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static LoginPhoneActivity openPhoneLogin(LoginActivity login) {
        login.findViewById(R.id.iv_phone).performClick();
        // peek leaves the record in place for handBack to take later; the phone login must be
        // started with request code 1.
        IntentForResult request = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        return open(LoginPhoneActivity.class, request.intent);
    }

    private static MemberBean member() {
        return App.getInstance().getMember();
    }

    @Test
    public void loginScreenHidesMissingAppsAndLinksTheAgreement() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // With nothing installed yet, the WeChat and QQ rows are hidden while Weibo and phone
        // show. Installing both packages and creating the screen again shows them, so the check
        // runs when the screen is created.
        assertEquals(View.GONE, login.findViewById(R.id.ll_weChat).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_qq).getVisibility());
        assertTrue(login.findViewById(R.id.iv_weibo).isShown());
        assertTrue(login.findViewById(R.id.iv_phone).isShown());
        login.findViewById(R.id.tv_agreement).performClick();
        // started waits for the policy screen's start record and consumes it; the screen is then
        // opened from that intent.
        PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, started(PrivacyPolicyActivity.class));
        String url = shadowOf((WebView) policy.findViewById(R.id.web_View)).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // Opening the asset proves the file the web view loads is really packaged.
        policy.getAssets().open("privacy_policy.html").close();
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        login = open(LoginActivity.class, null);
        assertTrue(login.findViewById(R.id.ll_weChat).isShown());
        assertTrue(login.findViewById(R.id.ll_qq).isShown());
    }

    @Test
    public void phoneLoginOpensMain() {
        LoginActivity login = open(LoginActivity.class, null);
        LoginPhoneActivity phone = openPhoneLogin(login);
        type(phone, R.id.et_login_account, "13800000001");
        type(phone, R.id.et_login_password, "taltevo1");
        // The account field groups the 11 digits as 3-4-4 with dashes as they are set.
        assertEquals("138-0000-0001", text(phone, R.id.et_login_account));
        phone.findViewById(R.id.btn_login_login).performClick();
        ServerRule.await(phone::isFinishing);
        // 4097 is the result code the phone screen ends with after a login; mid 1 belongs to the
        // first seeded phone.
        assertEquals(4097, shadowOf(phone).getResultCode());
        assertEquals(1, member().getMid().intValue());
        handBack(login, phone);
        started(MainActivity.class);
        // Once the result reaches LoginActivity, it starts MainActivity and finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneLoginChecksNumberAndPasswordAndHandlesServerErrors() {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, null);
        View button = phone.findViewById(R.id.btn_login_login);
        // Each case is account, password and expected toast. All are refused before any request,
        // so the toast is read at once without waiting. Covered: an empty number, 10 digits, 11
        // digits not starting with 1, an empty password, and 5- and 17-character passwords.
        String[][] cases = {{"", "taltevo1", "请填写手机号"}, {"1380000000", "taltevo1", "请填写正确的手机号"},
                {"23800000001", "taltevo1", "请填写正确的手机号"}, {"13800000001", "", "请填密码"},
                {"13800000001", "abc12", "请填写正确的密码"}, {"13800000001", "abcdefghijklmnopq", "请填写正确的密码"}};
        for (String[] c : cases) {
            type(phone, R.id.et_login_account, c[0]);
            type(phone, R.id.et_login_password, c[1]);
            button.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        type(phone, R.id.et_login_password, "wrong 密码1!");
        // The field drops the space and the Chinese characters as the text is set, leaving
        // "wrong1!".
        assertEquals("wrong1!", text(phone, R.id.et_login_password));
        button.performClick();
        awaitToast("密码错误");
        // A wrong password answered by the server empties the password field.
        assertEquals("", text(phone, R.id.et_login_password));
        type(phone, R.id.et_login_account, "13900000000");
        type(phone, R.id.et_login_password, "taltevo1");
        button.performClick();
        // An unknown number gets a dialog offering registration; its button starts the register
        // screen for a result, passing the number and action_what 0.
        clickInDialog("去注册");
        Intent register = shadowOf(phone).getNextStartedActivityForResult().intent;
        assertEquals(Register_ResetPwdActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13900000000", register.getStringExtra("phone"));
        assertEquals(0, register.getIntExtra("action_what", -1));
        assertNull(member());
    }

    @Test
    public void phoneFieldsDropAStrayDashAndPutThePasteCursorAtTheEnd() {
        EditText login = open(LoginPhoneActivity.class, null).findViewById(R.id.et_login_account);
        login.setText("1");
        // A dash typed after a single digit is removed, leaving the text as it was.
        login.getText().append("-");
        assertEquals("1", login.getText().toString());
        Register_ResetPwdActivity register = open(Register_ResetPwdActivity.class, new Intent().putExtra("action_what", 0));
        EditText number = register.findViewById(R.id.et_register_phone_number);
        number.getText().insert(0, "13900000009");
        assertEquals("139-0000-0009", number.getText().toString());
        // After 11 digits are inserted, 13 is the length of "139-0000-0009", so the cursor sits at
        // the end.
        assertEquals(13, number.getSelectionStart());
        number.setText("139-00");
        number.getText().append("-");
        assertEquals("139-00", number.getText().toString());
        // "139-00" with a dash appended stays "139-00", with the cursor kept at its end, 6.
        assertEquals(6, number.getSelectionStart());
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        LoginActivity login = open(LoginActivity.class, null);
        LoginPhoneActivity phone = openPhoneLogin(login);
        phone.findViewById(R.id.tv_right).performClick();
        // peek leaves the phone screen's request in place, so handBack can later pass the register
        // result to it.
        Register_ResetPwdActivity register = open(Register_ResetPwdActivity.class, shadowOf(phone).peekNextStartedActivityForResult().intent);
        type(register, R.id.et_register_phone_number, "1390000000");
        register.findViewById(R.id.btn_register_phone_authcode).performClick();
        // A 10-digit number is refused locally, before any SMS request.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phone_number, "13900000009");
        register.findViewById(R.id.btn_register_phone_authcode).performClick();
        awaitToast("短信验证码已发送");
        // The code button becomes a countdown starting with "重发" and is not clickable while it
        // runs.
        ServerRule.await(() -> text(register, R.id.btn_register_phone_authcode).startsWith("重发"));
        assertFalse(register.findViewById(R.id.btn_register_phone_authcode).isClickable());
        // The code comes from the server's record of the last SMS for this number.
        type(register, R.id.et_register_phone_authcode, server.smsCode("13900000009"));
        type(register, R.id.et_register_phone_password, "short");
        register.findViewById(R.id.btn_register_phone_regin).performClick();
        assertEquals("请填写正确的密码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phone_password, "secret9");
        register.findViewById(R.id.btn_register_phone_regin).performClick();
        ServerRule.await(register::isFinishing);
        // Registration ends with result code 2; here the new member's name ends with 0009, the
        // number's last four digits.
        assertEquals(2, shadowOf(register).getResultCode());
        assertEquals("用户0009", member().getName());
        // Results travel register to phone to login: the phone screen turns result 2 into its own
        // 4097, and the login screen then starts main.
        handBack(phone, register);
        assertEquals(4097, shadowOf(phone).getResultCode());
        handBack(login, phone);
        started(MainActivity.class);
        App.getInstance().logout();
        // Logging in again through the app's phone login with the new password shows the account
        // was stored on the server.
        assertEquals("用户0009", server.login("13900000009", "secret9").getName());
    }

    @Test
    public void registeredNumberIsOfferedLoginAndCanResetItsPassword() {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, null);
        phone.findViewById(R.id.tv_right).performClick();
        Register_ResetPwdActivity register = open(Register_ResetPwdActivity.class, shadowOf(phone).peekNextStartedActivityForResult().intent);
        type(register, R.id.et_register_phone_number, "13800000002");
        register.findViewById(R.id.btn_register_phone_authcode).performClick();
        // An already registered number gets the "去登录" dialog; choosing it ends the register screen
        // with result 1, and the number then fills the phone screen's account field.
        clickInDialog("去登录");
        assertEquals(1, shadowOf(register).getResultCode());
        handBack(phone, register);
        assertEquals("138-0000-0002", text(phone, R.id.et_login_account));

        phone.findViewById(R.id.tv_login_forgot_password).performClick();
        Intent resetIntent = shadowOf(phone).peekNextStartedActivityForResult().intent;
        // action_what 1 opens the same screen in reset mode, prefilled with the account's number.
        assertEquals(1, resetIntent.getIntExtra("action_what", -1));
        Register_ResetPwdActivity reset = open(Register_ResetPwdActivity.class, resetIntent);
        assertEquals("138-0000-0002", text(reset, R.id.et_register_phone_number));
        reset.findViewById(R.id.btn_register_phone_authcode).performClick();
        awaitToast("短信验证码已发送");
        type(reset, R.id.et_register_phone_authcode, server.smsCode("13800000002"));
        type(reset, R.id.et_register_phone_password, "renewed2");
        reset.findViewById(R.id.btn_register_phone_regin).performClick();
        ServerRule.await(reset::isFinishing);
        // Reset ends with result code 4. After the hand-back, the phone screen ends with 4097 and
        // the saved login belongs to mid 2, so a reset also logs the member in.
        assertEquals(4, shadowOf(reset).getResultCode());
        handBack(phone, reset);
        assertEquals(4097, shadowOf(phone).getResultCode());
        assertEquals(2, BaseLogin.readLoginInfo().getMid().intValue());
        assertEquals(2, server.login("13800000002", "renewed2").getMid().intValue());
    }

    @Test
    public void wechatLoginCreatesThenFindsTheMember() {
        install("com.tencent.mm");
        // Keeps round 0's mid so round 1 can check that the same WeChat identity finds that member
        // instead of creating another.
        int first = 0;
        for (int round = 0; round < 2; round++) {
            LoginActivity login = open(LoginActivity.class, null);
            login.findViewById(R.id.iv_wechat).performClick();
            // lastReq holds the SDK request recorded when the button was tapped; its scope is
            // checked before the callback screen opens.
            assertEquals("snsapi_userinfo", ((SendAuth.Req) IWXAPI.lastReq).scope);
            // Opening WXEntryActivity from the started intent plays the SDK callback with its
            // code, which the app then sends to the server.
            open(WXEntryActivity.class, started(WXEntryActivity.class));
            ServerRule.await(() -> member() != null);
            assertTrue(member().getName(), member().getName().startsWith("微信用户"));
            started(MainActivity.class);
            if (round == 1) assertEquals(first, member().getMid().intValue());
            first = member().getMid();
            // Logging out between rounds makes round 1 log in from scratch.
            App.getInstance().logout();
        }
    }

    @Test
    public void aWechatCodeThatTheServerRefusesEndsInAFailedAuthorization() {
        install("com.tencent.mm");
        open(LoginActivity.class, null).findViewById(R.id.iv_wechat).performClick();
        // An empty code is one the server refuses.
        open(WXEntryActivity.class, started(WXEntryActivity.class).putExtra("code", ""));
        awaitToast("授权失败");
        assertNull(member());
    }

    @Test
    public void qqLoginCreatesTheMember() {
        install("com.tencent.mobileqq");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.iv_qq).performClick();
        // No callback screen is opened here; the login finishes on its own, and the name's qq_
        // prefix shows a QQ member was created.
        awaitToast("登录成功");
        assertTrue(member().getName().startsWith("qq_"));
        started(MainActivity.class);
    }

    @Test
    public void weiboLoginCreatesTheMember() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.iv_weibo).performClick();
        awaitToast("登录成功");
        assertTrue(member().getName().startsWith("weibo_"));
        started(MainActivity.class);
    }

    /** Opens MainActivity as a new process would (saved login, no member); true when it went on to the login screen. */
    private static boolean restoreSendsToLogin() {
        // Drops the in-memory member while the saved login stays, as after a new process. The loop
        // drains earlier start records, so the check below sees only what MainActivity starts.
        App.getInstance().setExpiredMember(null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        MainActivity main = open(MainActivity.class, null);
        // A restore is over when main either finishes or holds a member whose permission list has
        // loaded.
        ServerRule.await(() -> main.isFinishing() || member() != null && member().getPermissionDenyList() != null);
        idle();
        // After the drain, the first screen started must be LoginActivity.
        return main.isFinishing() && LoginActivity.class.getName().equals(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void saved(int field, String value) {
        // The saved login is a string array under "appUid"; these tests write the token in field 1
        // and the expiry, in epoch milliseconds, in field 2.
        String[] saved = BaseLogin.cache.getStringArray("appUid", null);
        saved[field] = value;
        BaseLogin.cache.putStringArray("appUid", saved);
    }

    @Test
    public void savedLoginOpensMainWithoutTheLoginScreen() {
        // ServerRule.login goes through the app's own phone login, so the login is saved and the
        // restore can reuse it.
        server.login("13800000003", "taltevo3");
        assertFalse(restoreSendsToLogin());
        assertEquals(3, member().getMid().intValue());
    }

    @Test
    public void restoreChecksExpiryHardwareAndTokenAndRefreshesSoonExpiring() {
        String token = server.login("13800000004", "taltevo4").getToken();
        // An expiry five days ahead counts as soon-expiring: the restore keeps the member and
        // fetches a new token, so the saved token changes and its expiry moves beyond the old one.
        long soon = System.currentTimeMillis() + 5 * 86400000L;
        saved(2, String.valueOf(soon));
        assertFalse(restoreSendsToLogin());
        ServerRule.await(() -> !token.equals(BaseLogin.readLoginInfo().getToken()));
        assertEquals(member().getToken(), BaseLogin.readLoginInfo().getToken());
        assertTrue(BaseLogin.readLoginInfo().getTokenExpireAt() > soon);
        // An expiry already past sends the app to login with no member set.
        saved(2, String.valueOf(System.currentTimeMillis() - 1000));
        assertTrue(restoreSendsToLogin());
        assertNull(member());
        // A token the server does not know, with a valid expiry, is refused, and the saved login
        // is erased.
        saved(1, "not-a-token");
        saved(2, String.valueOf(soon));
        assertTrue(restoreSendsToLogin());
        assertNull(BaseLogin.readLoginInfo());
        server.login("13800000004", "taltevo4");
        // A fresh login followed by a change of the device model also fails the restore.
        ShadowBuild.setModel("another phone");
        assertTrue(restoreSendsToLogin());
    }

    @Test
    public void answerWith1005ShowsANoticeThenTheLoginScreen() {
        // Changing the logged-in member's token makes the server answer IncomeActivity's request
        // with code 1005; the notice dialog comes first, then logout and the login screen.
        server.login("13800000006", "taltevo6").setToken("ended-token");
        open(IncomeActivity.class, null);
        clickInDialog("知道了");
        started(LoginActivity.class);
        assertNull(member());
        assertNull(BaseLogin.readLoginInfo());
    }

    @Test
    public void logoutFromSettingsReturnsToLogin() {
        String token = server.login("13800000005", "taltevo5").getToken();
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.logout).performClick();
        clickInDialog("确定");
        started(LoginActivity.class);
        assertNull(member());
        assertNull(BaseLogin.readLoginInfo());
        // A one-element array lets the anonymous listener store the error code it receives.
        int[] code = {0};
        // The token from before the logout must now be refused.
        App.getInstance().getRequestQueue().add(ApiRequests.loadMemberWithToken(token, new ResponseListener<MemberBean>() {
            @Override
            public void onAppError(AppException error) {
                code[0] = error.getErrCode();
            }

            @Override
            public void onSuccess(MemberBean member) {
                // the logout request runs in the background too and may not have reached the server yet
                App.getInstance().getRequestQueue().add(ApiRequests.loadMemberWithToken(token, this));
            }
        }));
        // The wait ends only when 1005 arrives; onSuccess keeps re-sending the request until the
        // logout has reached the server.
        ServerRule.await(() -> code[0] == 1005);
    }
}
