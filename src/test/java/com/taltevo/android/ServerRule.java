package com.taltevo.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManagerGlobal;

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

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** The next started screen of the given class, skipping others. */
    public static Intent started(Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent().getClassName()));
        assertNotNull(screen.getSimpleName() + " not started", next);
        return next;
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

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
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
