/*
 * Drives the app's opening path under Robolectric with a ServerRule in place. Each test builds the
 * splash screen, lets its delayed work run, takes the intent it started for the next screen and
 * builds that screen from it. The tests cover the first-run guide, a second launch, files unpacked
 * to external storage and tab switching on the main screen.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.await;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The start job from the launcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds and sets up the splash screen, then advances the main looper's clock by 700 ms so
     * that tasks posted with a delay up to that long run. It returns what started yields for the
     * expected screen class.
     */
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
        // Index 1 is the middle of the three pages; the start button stays gone until index 2, the
        // last page.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
    }

    @Test
    public void laterRunSendsAVisitorToLogin() {
        // The first launch is what makes the next one a later run; its Welcome intent is thrown
        // away.
        launch(WelcomeActivity.class);
        Robolectric.buildActivity(MainActivity.class, launch(MainActivity.class)).setup();
        idle();
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
    }

    @Test
    public void startUnpacksTheGiftAnimations() {
        launch(WelcomeActivity.class);
        File root = new File(Environment.getExternalStorageDirectory(), "taltevo/anim/flash/root.json");
        await(root::exists);
    }

    @Test
    public void loggedInMainShowsOneOfItsFourTabsAtATime() {
        server.login("13800000001", "taltevo1");
        launch(WelcomeActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(MainActivity.class)).setup().get();
        int[] tabs = {R.id.ll_tabVersus, R.id.ll_tabPK, R.id.ll_tabProfile, R.id.ll_tabMain};
        // Each click must leave exactly one fragment visible, so a tab that showed its fragment
        // without hiding the previous one would give a count of 2.
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            idle();
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
            assertEquals(1, visible);
        }
    }
}
