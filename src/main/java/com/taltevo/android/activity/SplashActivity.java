/*
 * Shows the splash layout and, after a delay, opens the welcome screen on the first launch and the
 * main screen on later ones, then finishes and starts a post-startup task. onStop cancels the
 * pending launch, and onRestart posts it again with the same delay.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.PostStartupTask;

public class SplashActivity extends BaseAppCompatActivity{

    private LaunchRunnable launcher = new LaunchRunnable();
    private Handler mainHandler;
    private long launchDelay;


    /**
     * The fristLoad preference defaults to true and is set to false here, when the launch is
     * scheduled, so the first activity is chosen only on a run where the flag is still true.
     */
    public void startNextActivity(Class<? extends Activity> fristactivity, Class<? extends Activity> secondActivity, long duration) {
        if(ConfigPreferences.getBoolean(App.getAppContext(),"fristLoad",true)){
            ConfigPreferences.putBoolean(this,"fristLoad",false);
        }else{
            fristactivity=secondActivity;
        }

        launcher.setLaunchIntent(new Intent(this, fristactivity));
        launchDelay = duration;
        mainHandler.postDelayed(launcher, duration);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mainHandler.postDelayed(launcher, launchDelay);
    }

    @Override
    protected void onStop() {
        mainHandler.removeCallbacks(launcher);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_splash);
        mainHandler = new Handler();

        startNextActivity(WelcomeActivity.class,MainActivity.class, 600);
    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean shouldRedirectToLogin() {
        return false;
    }


    class LaunchRunnable implements Runnable {

        private Intent launchIntent;

        public void setLaunchIntent(Intent launchIntent) {
            this.launchIntent = launchIntent;
        }

        @Override
        public void run() {
            // Fades into the next screen and finishes the splash so back does not return to it,
            // then starts PostStartupTask.
            startActivity(launchIntent);
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
            // run the startup task after launching the next activity
            new PostStartupTask().start();
        }
    }
}
