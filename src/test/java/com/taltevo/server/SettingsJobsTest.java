/*
 * Drives settings and utility flows under Robolectric against the rule's replacement server. It
 * covers settings switches and their stored values, cache size and clearing, sharing to each
 * target, and feedback. It also covers the version check with its download, resume, install prompt
 * and forced mode, the in-app web page, and a message passed to ShowFromWXActivity. Most tests
 * reach the settings screen through openSettings, which logs in, walks main screen, Me tab and
 * toolbar menu, then builds the started SettingActivity. Version tests call publish to put a
 * version rule and its APK into the store, and network to choose Wi-Fi or mobile data, since the
 * prompts differ between the two.
 */
package com.taltevo.server;

import static com.taltevo.android.ServerRule.awaitTicking;
import static com.taltevo.android.ServerRule.click;
import static com.taltevo.android.ServerRule.find;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.server.Store.o;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.FeedbackActivity;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.SettingActivity;
import com.taltevo.android.activity.ShowFromWXActivity;
import com.taltevo.android.activity.SplashActivity;
import com.taltevo.android.activity.WebActivity;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.NotificationHelper;
import com.taltevo.android.core.ProfileFragment;
import com.taltevo.android.widget.testanim.AnimView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Settings and utility jobs from the screens where the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The offered APK is 300,000 zero bytes, and each download is compared byte by byte against
     * it.
     */
    private static final byte[] APK = new byte[300000];
    @Rule
    public ServerRule server = new ServerRule();
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * The finished download is expected here; other tests derive the temp file and an
     * extensionless name from its parent folder.
     */
    private final File apkFile = new File(Environment.getExternalStorageDirectory(), "taltevo/client/taltevo-2.0.apk");
    /** The installer is given the file through the app's file provider. */
    private final Uri apkUri = Uri.parse("content://com.taltevo.android.fileprovider/client/taltevo-2.0.apk");

    @Before
    public void setUp() {
        // Every test starts on mobile data, and Wi-Fi tests switch with network(TYPE_WIFI)
        // afterwards.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private void network(int type) {
        // Makes a connected, available network of the given type the active one; one test passes
        // null to the same shadow to have no network at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The server offers version num (needed from miniNumSupport) with its APK. */
    private void publish(int num, int miniNumSupport) throws Exception {
        synchronized (server.server.store) {
            // The file is stored under the same path as downloadLink so the server can serve it.
            // num 2 or 3 is offered as new, since a check before publishing reports the app as
            // current. publish(3, 2) forces the update, while publish(2, 1) lets it be declined.
            server.server.store.files.put("client/taltevo-2.0.apk", APK);
            server.server.store.rules.put("version", o("num", num, "miniNumSupport", miniNumSupport, "name", "2.0",
                    "memo", "<p>新版本</p>", "downloadLink", "client/taltevo-2.0.apk", "createdDate", "2016-12-01 10:00:00"));
        }
    }

    /** The dialog on screen, or null. */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed latest dialog gives null.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Main screen → "我" tab → toolbar menu "设置". */
    private SettingActivity openSettings() {
        // Logs in first so the main screen and Me tab load for member 1.
        server.login("13800000001", "taltevo1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tabProfile).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ProfileFragment) ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_seting, 0);
        // The menu item only starts an intent; the settings screen is built from that intent.
        return Robolectric.buildActivity(SettingActivity.class, started(SettingActivity.class)).setup().get();
    }

    @Test
    public void switchesAreStoredAndReadBackVersionShownTitleLongPressAnimates() throws Exception {
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before the switches are turned off a new-message notice does post, so the later count of
        // 0 proves the notification switch is read.
        NotificationHelper.getInstance().notifyNewMessage("您收到了新评论", new Intent(app, MainActivity.class));
        assertEquals(1, shadowOf(notices).size());
        notices.cancelAll();
        SettingActivity settings = openSettings();
        // The three switches pair by position with the three preference keys checked next, and all
        // start checked.
        int[] ids = {R.id.switch_wifi, R.id.switch_auto_updata_app, R.id.switch_notifition_msg};
        for (int id : ids) {
            assertTrue(((SwitchCompat) settings.findViewById(id)).isChecked());
            settings.findViewById(id).performClick();
        }
        for (String key : new String[]{"wifi_auto_play", "auto_updata_app", "notifity_msg"}) assertFalse(ConfigPreferences.getBoolean(app, key, true));
        // A fresh SettingActivity reads the stored values back, so each switch comes up unchecked.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int id : ids) assertFalse(((SwitchCompat) settings.findViewById(id)).isChecked());
        NotificationHelper.getInstance().notifyNewMessage("您收到了新评论", new Intent(app, MainActivity.class));
        assertEquals(0, shadowOf(notices).size());
        assertEquals("V1.0\n样板工作室", ((TextView) settings.findViewById(R.id.tv_vn)).getText().toString());

        // The title's long press must report itself handled. The animation's surface callbacks are
        // then run by hand, and a draw thread must exist after 600 ms of looper time.
        assertTrue(settings.findViewById(R.id.toolbar_title).performLongClick());
        AnimView anim = settings.findViewById(R.id.av);
        for (SurfaceHolder.Callback c : shadowOf(anim).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(anim.getHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith("AnimView$DrawThread")));
        for (SurfaceHolder.Callback c : shadowOf(anim).getFakeSurfaceHolder().getCallbacks()) c.surfaceDestroyed(anim.getHolder());
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesTheCacheFolders() throws Exception {
        File cached = new File(app.getCacheDir(), "images/a.jpg");
        cached.getParentFile().mkdirs();
        // 3 × 1048576 / 2 = 1,572,864 bytes shows as 1.5M and an emptied cache as 0M, so the size
        // is given in 1,048,576-byte units.
        Files.write(cached.toPath(), new byte[3 * 1048576 / 2]);
        SettingActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        // The size label is filled in only after the screen opens, so the test waits for text
        // before reading it.
        ServerRule.await(() -> size.getText().length() > 0);
        assertEquals("1.5M", size.getText().toString());
        settings.findViewById(R.id.clear_cache).performClick();
        // Clearing runs only after the confirm dialog's 确定. The label reads 0M at once while the
        // file is removed later, hence the await at the end.
        click(dialog(), "确定");
        assertEquals("0M", size.getText().toString());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        ServerRule.await(() -> !cached.exists());
    }

    @Test
    public void shareTheAppToEachTarget() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.share_app).performClick();
        // While the share popup shows, the fl_full overlay is VISIBLE, and dismissing the popup
        // sets it back to GONE.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fl_full).getVisibility());
        GridView grid = popup.getContentView().findViewById(R.id.share_gridview);
        // Grid positions tapped: 0 and 1 use IWXAPI, with 0 giving a toast when no client is
        // reported. 2 uses IWeiboShareAPI, 4 uses Tencent, 5 copies the link to the clipboard and
        // 6 opens a list of other apps; position 3 is not tapped.
        grid.performItemClick(null, 0, 0);
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // IWXAPI exposes static test fields here, so the installed flag is reset in finally for
        // the tests that follow.
        IWXAPI.appInstalled = true;
        try {
            grid.performItemClick(null, 1, 1);
        } finally {
            IWXAPI.appInstalled = false;
        }
        SendMessageToWX.Req wx = (SendMessageToWX.Req) IWXAPI.lastReq;
        // Position 1 shares into a chat session scene, with the download page as the web page
        // object.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
        assertEquals("http://api.sharing.example/v1/share/download", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        grid.performItemClick(null, 2, 2);
        assertEquals("http://api.sharing.example/v1/share/download", ((WebpageObject) IWeiboShareAPI.lastRequest.multiMessage.mediaObject).actionUrl);
        grid.performItemClick(null, 4, 4);
        assertEquals(1, Tencent.lastShare.getInt("cflag"));
        assertEquals("【左右-视界任你左右!】", Tencent.lastShare.getString("title"));
        grid.performItemClick(null, 5, 5);
        assertEquals("http://api.sharing.example/v1/share/download", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // A text/plain ACTION_SEND target is registered so the list position 6 opens has this app
        // as its first row.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.notes";
        other.activityInfo.name = "org.example.notes.Share";
        other.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), other);
        grid.performItemClick(null, 6, 6);
        ListView apps = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        apps.performItemClick(null, 0, 0);
        // Picking that row starts an intent addressed to its component, whose text ends with the
        // download link.
        Intent send = shadowOf(settings).getNextStartedActivity();
        assertEquals("org.example.notes.Share", send.getComponent().getClassName());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://api.sharing.example/v1/share/download"));
        popup.dismiss();
        assertEquals(View.GONE, settings.findViewById(R.id.fl_full).getVisibility());
    }

    @Test
    public void newVersionDownloadsSilentlyOnWifiAfterTheSplashThenOffersInstall() throws Exception {
        publish(2, 1);
        network(ConnectivityManager.TYPE_WIFI);
        server.login("13800000001", "taltevo1");
        ConfigPreferences.putBoolean(app, "fristLoad", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash gets 700 ms of main-looper time, then MainActivity is built from the intent
        // it started; fristLoad is cleared beforehand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        // the download starts 3 s after the check's answer
        awaitTicking(() -> find(dialog(), "立即安装") != null);
        // On Wi-Fi the complete file is already on disk when the first dialog appears, and that
        // dialog offers 立即安装 with 下次再说 as a way out.
        assertArrayEquals(APK, read(apkFile));
        View update = dialog();
        assertNotNull(find(update, "新版本"));
        assertNotNull(find(update, "下次再说"));
        click(update, "立即安装");
        // Install goes through an intent whose data is the file provider URI.
        assertEquals(apkUri, started(null).getData());
    }

    @Test
    public void manualCheckSaysLatestThenDownloadsANewVersionOnMobileDataAfterConfirmAndInstalls() throws Exception {
        SettingActivity settings = openSettings();
        // With no version published, a manual check only toasts that the app is current.
        settings.findViewById(R.id.updata_app).performClick();
        ServerRule.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        publish(2, 1);
        settings.findViewById(R.id.updata_app).performClick();
        // On mobile data the dialog offers 立即更新, and a second dialog asks whether to download
        // without Wi-Fi; only 继续 starts the download.
        awaitTicking(() -> find(dialog(), "立即更新") != null);
        assertNotNull(find(dialog(), "下次再说"));
        click(dialog(), "立即更新");
        assertNotNull(find(dialog(), "当前非wifi状态，是否继续下载？"));
        click(dialog(), "继续");
        ServerRule.await(() -> apkFile.exists());
        assertArrayEquals(APK, read(apkFile));
        // When the file is complete the installer is started directly, and notification 4096
        // remains, whose tap opens the same URI.
        assertEquals(apkUri, started(null).getData());
        Notification install = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4096);
        assertEquals("已下载好，点击安装", shadowOf(install).getContentText());
        assertEquals(apkUri, shadowOf(install.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.feed_back).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started(FeedbackActivity.class)).setup().get();
        View submit = feedback.findViewById(R.id.btn_submit);
        EditText content = feedback.findViewById(R.id.et_content);
        // Submit stays unclickable while the content is blank, whitespace included; performClick
        // still reaches the listener and gets the 请填写反馈内容 toast.
        assertFalse(submit.isClickable());
        content.setText("   ");
        assertFalse(submit.isClickable());
        submit.performClick();
        ServerRule.await(() -> "请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        content.setText("视频加载有点慢");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("13800000001");
        submit.performClick();
        ServerRule.await(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        // After success the content box is emptied and submit is unclickable again.
        assertEquals("", content.getText().toString());
        assertFalse(submit.isClickable());
        synchronized (server.server.store) {
            // The server keeps exactly one row, with the member id 1, the content and the contact.
            assertEquals(1, server.server.store.feedback.size());
            assertEquals(1, server.server.store.feedback.get(0).optInt("mid"));
            assertEquals("视频加载有点慢", server.server.store.feedback.get(0).optString("content"));
            assertEquals("13800000001", server.server.store.feedback.get(0).optString("contact"));
        }
    }

    @Test
    public void webPageFromTheDeepLinkOrWithoutBackThatReturnsToMain() {
        String page = server.server.url() + "/v1/misc/referral";
        // First case: a VIEW intent with the encoded page in its url parameter loads that page
        // with JavaScript on and the default cache mode, and back just finishes the screen.
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("taltevo://web?url=" + Uri.encode(page)))).setup().get();
        WebView view = web.findViewById(R.id.wv_web);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, view.getSettings().getCacheMode());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        server.login("13800000001", "taltevo1");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Second case: start(main, page, false, false) finishes the caller and the page loads with
        // LOAD_NO_CACHE; back then finishes it and a MainActivity intent is expected.
        WebActivity.start(main, page, false, false);
        assertTrue(main.isFinishing());
        web = Robolectric.buildActivity(WebActivity.class, started(WebActivity.class)).setup().get();
        assertEquals(WebSettings.LOAD_NO_CACHE, ((WebView) web.findViewById(R.id.wv_web)).getSettings().getCacheMode());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        started(MainActivity.class);
    }

    @Test
    public void weChatMessageIsShown() {
        // The title and message come from the showmsg_title and showmsg_message extras and appear
        // in an alert dialog.
        Robolectric.buildActivity(ShowFromWXActivity.class, new Intent(app, ShowFromWXActivity.class)
                .putExtra("showmsg_title", "左右").putExtra("showmsg_message", "来看看这场PK")).setup();
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("左右", shown.getTitle().toString());
        assertEquals("来看看这场PK", shown.getMessage().toString());
    }

    @Test
    public void anIgnoredNewVersionIsNotOffered() throws Exception {
        SettingActivity settings = openSettings();
        publish(2, 1);
        // client_ignore_updata in hdj_sp holds a declined version num. Equal to the published 2,
        // it makes the check report no new version, show no dialog and download nothing.
        app.getSharedPreferences("hdj_sp", 0).edit().putInt("client_ignore_updata", 2).commit();
        settings.findViewById(R.id.updata_app).performClick();
        ServerRule.await(() -> "未检测到新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialog());
        assertFalse(apkFile.exists());
    }

    @Test
    public void forcedUpdateUnderMiniNumSupportCannotBeDeclined() throws Exception {
        // publish(3, 2) forces the update: the dialog has no 下次再说 and cannot be cancelled.
        publish(3, 2);
        network(ConnectivityManager.TYPE_WIFI);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.updata_app).performClick();
        awaitTicking(() -> find(dialog(), "立即更新") != null);
        assertNull(find(dialog(), "下次再说"));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        click(dialog(), "立即更新");
        // Tapping 立即更新 turns the dialog to 正在更新 and then to 立即安装 with a toast.
        assertNotNull(find(dialog(), "正在更新"));
        ServerRule.await(() -> find(dialog(), "立即安装") != null);
        assertEquals("下载完成，点击安装", ShadowToast.getTextOfLatestToast());
        click(dialog(), "立即安装");
        assertEquals(apkUri, started(null).getData());
        // The forced dialog is still showing after the install intent is sent.
        assertNotNull(dialog());
        // a later check offers the downloaded file, still without a way out
        ShadowDialog.reset();
        // After reset only the next dialog is found, and a second check goes straight to 立即安装 with
        // no way out.
        settings.findViewById(R.id.updata_app).performClick();
        ServerRule.await(() -> find(dialog(), "立即安装") != null);
        assertNull(find(dialog(), "下次再说"));
    }

    @Test
    public void forcedUpdateTappedWithoutNetworkOrWhoseDownloadFailsCanBeTappedAgain() throws Exception {
        publish(3, 2);
        synchronized (server.server.store) {
            // With the APK removed the version is still offered, but a real download fails.
            server.server.store.files.remove("client/taltevo-2.0.apk");
        }
        network(ConnectivityManager.TYPE_WIFI);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.updata_app).performClick();
        awaitTicking(() -> find(dialog(), "立即更新") != null);
        // With a null active network the tap starts nothing and the dialog keeps offering 立即更新.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(dialog(), "立即更新");
        idle();
        assertNotNull(find(dialog(), "立即更新"));
        network(ConnectivityManager.TYPE_WIFI);
        click(dialog(), "立即更新");
        assertNotNull(find(dialog(), "正在更新"));
        // The failed download brings 立即更新 back, and publishing again restores the APK so the next
        // tap completes.
        ServerRule.await(() -> find(dialog(), "立即更新") != null);
        publish(3, 2);
        click(dialog(), "立即更新");
        ServerRule.await(() -> find(dialog(), "立即安装") != null);
    }

    @Test
    public void downloadResumesFromItsTempFile() throws Exception {
        publish(2, 1);
        network(ConnectivityManager.TYPE_WIFI);
        // A 100,000-byte file of 'b' bytes named with .temp lies beside the target as a partial
        // download.
        File temp = new File(apkFile.getParentFile(), "taltevo-2.0.temp");
        temp.getParentFile().mkdirs();
        byte[] part = new byte[100000];
        Arrays.fill(part, (byte) 'b');
        Files.write(temp.toPath(), part);
        SettingActivity settings = openSettings();
        // with automatic updates off a new version is offered even on Wi-Fi
        settings.findViewById(R.id.switch_auto_updata_app).performClick();
        settings.findViewById(R.id.updata_app).performClick();
        awaitTicking(() -> find(dialog(), "立即更新") != null);
        click(dialog(), "立即更新");
        ServerRule.await(() -> apkFile.exists());
        // the bytes already on disk are kept and only the rest is fetched
        byte[] got = read(apkFile);
        // The first 100,000 bytes must be the temp file's and the rest APK bytes 100,000 to
        // 299,999, so only the missing range is fetched; afterwards no temp file remains.
        assertArrayEquals(part, Arrays.copyOf(got, part.length));
        assertArrayEquals(Arrays.copyOfRange(APK, part.length, APK.length), Arrays.copyOfRange(got, part.length, got.length));
        assertFalse(temp.exists());
        assertEquals(apkUri, started(null).getData());
    }

    @Test
    public void aDownloadLinkWithoutExtensionIsDownloaded() throws Exception {
        synchronized (server.server.store) {
            // The link has no .apk extension, and the file lands under the link's last path
            // segment in the download folder.
            server.server.store.files.put("client/taltevo", APK);
            server.server.store.rules.put("version", o("num", 2, "miniNumSupport", 1, "name", "2.0",
                    "memo", "<p>新版本</p>", "downloadLink", "client/taltevo", "createdDate", "2016-12-01 10:00:00"));
        }
        network(ConnectivityManager.TYPE_WIFI);
        File file = new File(apkFile.getParentFile(), "taltevo");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.switch_auto_updata_app).performClick();
        settings.findViewById(R.id.updata_app).performClick();
        awaitTicking(() -> find(dialog(), "立即更新") != null);
        click(dialog(), "立即更新");
        ServerRule.await(() -> file.exists());
        assertArrayEquals(APK, read(file));
    }

    /**
     * A read failure becomes an AssertionError, so callers need no checked-exception handling.
     */
    private static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
