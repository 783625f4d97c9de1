package com.taltevo.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.iapppay.sdk.main.IAppPay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.taltevo.android.core.AccountWithdrawManager;
import com.taltevo.android.core.AnimResourceManager;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.AppPreferences;
import com.taltevo.android.core.AppUpdater;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.BaseRequest;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.DownloadManager;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.MessageDispatcher;
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.NotificationHelper;
import com.taltevo.android.core.PayHelper;
import com.taltevo.android.core.PhoneLogin;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.ToastHelper;
import com.taltevo.android.core.VideoUploader;
import com.taltevo.android.data.SimpleUpLoadUtil;
import com.taltevo.android.model.MemberBean;
import com.taltevo.server.ReplacementServer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockWebServer;

/**
 * For Robolectric tests: {@code @Rule public ServerRule server = new ServerRule();} starts the
 * replacement server (stubs/server) on a free localhost port, points the app at it and stops it
 * after the test. Seeded members: phones 13800000001..6, passwords taltevo1..6.
 * Each test starts clean: statics an earlier test left (singletons holding its application or server,
 * dispatch queues, stand-in results) are dropped before, and its screens, dialogs, timers, image
 * loads and calls are ended after.
 */
public class ServerRule extends ExternalResource {
    private static final Logger REQUEST_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Class<?>[] SINGLETONS = {MessageManager.class, NotificationHelper.class, AppPreferences.class,
            AppUpdater.class, DownloadManager.class, PkSubmitManager.class, VideoUploader.class, SimpleUpLoadUtil.class,
            PayHelper.class, AccountWithdrawManager.class, ToastHelper.class, AnimResourceManager.class};
    public ReplacementServer server;
    private final List<Activity> live = new ArrayList<>(), started = new ArrayList<>(), resumed = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        REQUEST_LOG.setLevel(Level.WARNING);
        for (Class<?> c : SINGLETONS) set(c, "instance", null);
        set(ConfigPreferences.class, "prefs", null);
        set(ImageHelper.class, "pendingListeners", null);
        // the file provider keeps the roots it read, under the last test's external storage
        set(FileProvider.class, "sCache", new HashMap<>());
        BaseLogin.cache = null;
        Looper bg = (Looper) set(MessageDispatcher.class, "bgLooper", null);
        if (bg != null) bg.quit();
        for (String f : new String[]{"bgThread", "bgHandler", "bgQueue", "mainHandler", "mainQueue"}) set(MessageDispatcher.class, f, null);
        set(IAppPay.class, "payStatus", 2);
        set(JCVideoPlayer.class, "current", null);
        JCVideoPlayer.d_3 = IWXAPI.appInstalled = false;
        IWXAPI.lastReq = null;
        IWeiboShareAPI.lastRequest = null;
        Tencent.lastShare = null;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { live.add(a); }
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { live.remove(a); }
        });
        server = new ReplacementServer().start(0);
        ApiRequests.setApiHost(server.url());
    }

    @Override
    protected void after() {
        try {
            // dialogs and screens left open would keep their countdown timers posting into the next test
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) if (d.isShowing()) d.dismiss();
            Instrumentation in = ShadowInstrumentation.getInstrumentation();
            List<Activity> open = new ArrayList<>(live);
            Collections.reverse(open);
            for (Activity a : open) {
                if (resumed.contains(a)) in.callActivityOnPause(a);
                if (started.contains(a)) in.callActivityOnStop(a);
                in.callActivityOnDestroy(a);
            }
            // windows left attached would lay out, when a late tick changes their views, before the next test is set up
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
            // the main looper is not run again: what the ended screens still had queued (a blur snapshot drawn
            // 500 ms after a start) would draw lists their onDestroy emptied
        } finally {
            // image loads and calls still under way would land in the next test
            if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
            try {
                server.close();
            } catch (Exception ignored) {
            }
            BaseRequest.CLIENT.dispatcher().cancelAll();
            BaseRequest.CLIENT.connectionPool().evictAll();
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && (BaseRequest.CLIENT.dispatcher().runningCallsCount() > 0
                    || Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("uil-pool-\\d.*"))); ) sleep();
        }
    }

    /** The next started screen of the class (explicit or resolved; null: the package installer), skipping others; waits for it. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = nextStarted(screen)) != null);
        return found[0];
    }

    /** As started, without waiting: null if the screen has not been started. */
    public static Intent nextStarted(Class<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            ResolveInfo resolved = next.getComponent() == null ? app.getPackageManager().resolveActivity(next, 0) : null;
            String name = next.getComponent() != null ? next.getComponent().getClassName() : resolved != null ? resolved.activityInfo.name : null;
            if (screen == null ? "application/vnd.android.package-archive".equals(next.getType()) : screen.getName().equals(name)) return next;
        }
        return null;
    }

    private static Object set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep();
        }
    }

    /** A drag up from the list's bottom edge. */
    public static void pullUp(ListView list) {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Runs the main looper, its clock moving on, until done holds; fails after 10 s. */
    public static void awaitTicking(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    /** Runs the main looper for ms of real time, its clock moving on. */
    public static void pause(int ms) {
        long end = System.currentTimeMillis() + ms;
        awaitTicking(() -> System.currentTimeMillis() > end);
    }

    /** Waits until done holds of what the server answers. */
    public static void serverHolds(Callable<Boolean> done) {
        await(() -> {
            try {
                return done.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The data of the server's answer to a GET of path with the logged-in member's token. */
    public static Object get(ServerRule server, String path) throws Exception {
        Request rq = new Request.Builder().url(server.server.url() + path).header("token", App.getInstance().getMember().getToken()).build();
        try (Response answer = new OkHttpClient().newCall(rq).execute()) {
            return new JSONObject(answer.body().string()).get("data");
        }
    }

    /** Waits for the toast, then clears it so that a later wait needs a new one. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The texts of the shown views under v, each followed by "|"; times of day left out. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return (((TextView) v).getText() + "|").replaceAll("^\\d\\d:\\d\\d\\|$", "");
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first shown view under v whose text, trimmed, is text; null if there is none. */
    public static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the shown view with this text under root, once it is there, and runs the main looper. */
    public static void click(View root, String text) {
        await(() -> find(root, text) != null);
        assertTrue(text + " does nothing", find(root, text).performClick());
        idle();
    }

    /** Clicks the view showing text in the latest dialog, once that shows it. */
    public static void clickInDialog(String text) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Logs the member in through the app's own phone login and returns it (stored as the app's login). */
    public MemberBean login(String phone, String pwd) {
        new PhoneLogin(null).login(phone, pwd);
        await(() -> App.getInstance().getMember() != null);
        return App.getInstance().getMember();
    }

    /** The SMS code the server last "sent" to the phone. */
    public String smsCode(String phone) {
        return server.smsCode(phone);
    }
}
