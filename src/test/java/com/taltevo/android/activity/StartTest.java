package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.model.VersusBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start job from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    private Intent launch(Class<?> expected) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return started(expected);
    }

    @Test
    public void firstRunShowsThreeWelcomePagesThenLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch(WelcomeActivity.class)).setup().get();
        ViewPager pager = welcome.findViewById(R.id.guide_viewpager);
        View start = welcome.findViewById(R.id.guide_btn);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
    }

    @Test
    public void laterRunSendsAVisitorToLogin() {
        launch(WelcomeActivity.class);
        Robolectric.buildActivity(MainActivity.class, launch(MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
    }

    @Test
    public void loggedInMainShowsFourTabsWithListsFromTheServer() {
        server.login("13800000001", "taltevo1");
        launch(WelcomeActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(MainActivity.class)).setup().get();
        // home: the featured list holds the server's hottest running versus (seed: id 1, tag 街舞, red member 1)
        ServerRule.await(() -> !versus(main.getWindow().getDecorView()).isEmpty());
        VersusBean first = versus(main.getWindow().getDecorView()).get(0);
        assertEquals(1, first.getId().intValue());
        assertEquals("街舞", first.getTagName());
        int[] tabs = {R.id.ll_tabVersus, R.id.ll_tabPK, R.id.ll_tabProfile, R.id.ll_tabMain};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
            assertEquals(1, visible);
        }
        main.findViewById(R.id.ll_tabPK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // PK tab: the running versus of the server, newest first
        ServerRule.await(() -> versus(main.getWindow().getDecorView()).size() > 0);
        for (VersusBean v : versus(main.getWindow().getDecorView())) assertTrue(!v.isEnd());
    }

    /** The versus in the shown lists. */
    private static List<VersusBean> versus(View view) {
        List<VersusBean> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) return found;
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof VersusBean) found.add((VersusBean) item);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(versus(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}
