package com.taltevo.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.AppPreferences;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.NotificationHelper;
import com.taltevo.android.core.PhoneLogin;
import com.taltevo.android.model.MemberBean;
import com.taltevo.server.ReplacementServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

/**
 * For Robolectric tests: {@code @Rule public ServerRule server = new ServerRule();} starts the
 * replacement server (stubs/server) on a free localhost port, points the app at it and stops it
 * after the test. Seeded members: phones 13800000001..6, passwords taltevo1..6.
 */
public class ServerRule extends ExternalResource {
    private static final Logger REQUEST_LOG = Logger.getLogger(MockWebServer.class.getName());
    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        REQUEST_LOG.setLevel(Level.WARNING);
        server = new ReplacementServer().start(0);
        ApiRequests.setApiHost(server.url());
        // preference stores kept in statics from an earlier test's application (Robolectric reuses classes)
        BaseLogin.cache = null;
        Field prefs = ConfigPreferences.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // singletons holding an earlier test's application
        for (Class<?> c : new Class<?>[]{MessageManager.class, NotificationHelper.class, AppPreferences.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Override
    protected void after() {
        // image loads still under way would land in the next test's windowless start
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
        try {
            server.close();
        } catch (Exception ignored) {
        }
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
