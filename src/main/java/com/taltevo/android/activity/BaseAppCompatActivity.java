/*
 * Base for the app's screens. In onCreate it stores itself as context, restores the login when the
 * subclass requires one and no current member is set, and registers itself with App; onDestroy
 * unregisters it. Start and stop are reported to App, and pause and resume to TalkingDataGA. As a
 * LoginListener it ignores token refresh and login success, but on an expired login it opens
 * LoginActivity and finishes this screen unless a subclass turns that off.
 */
package com.taltevo.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataGA;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.UsageTracker;
import com.taltevo.android.core.BaseLogin;
import com.taltevo.android.core.LoginListener;
import com.taltevo.android.core.UriHelper;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements LoginListener {
    /**
     * Set only in onCreate, so openActivity and openActivityForResult need onCreate to have run
     * first.
     */
    public Context context;
    private ProgressDialog progressDialog = null;


    /**
     * Read once in onCreate to decide whether a missing current member triggers
     * BaseLogin.restoreLogin.
     */
    abstract boolean requiresLogin();

    private void initViews() {

    }

    protected void openActivity(Class<?> activity, boolean finish) {
        startActivity(new Intent(context, activity));

        if (finish) {
            finish();
        }
    }

    protected void openActivityForResult(Class<?> activity, int requestCode) {
        startActivityForResult(new Intent(context, activity), requestCode);
    }

    public void onBackClick(View v) {
        finish();
    }

    protected void showToast(String message) {
        UriHelper.showToast(message);
    }

    protected void showToastMessage(String message) {
        UriHelper.showToast(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

        initViews();

        // The login is restored only when the subclass requires it and App.getInstance().getCurrentMember() returns null.
        if (requiresLogin() && App.getInstance().getCurrentMember() == null) {
            BaseLogin.restoreLogin(this);
        }

        App.getInstance().addActivity(this);
    }

    /**
     * Sends resource titles through setToolbarTitle so they get the same page tracking and label
     * update as string titles.
     */
    @Override
    public void setTitle(int resId) {
        setToolbarTitle(getString(resId));
    }

    /**
     * Reports the title to UsageTracker as the page name, then writes it into tv_MiddleTitle,
     * which the subclass layout has to contain.
     */
    public void setToolbarTitle(@NonNull String title) {
        UsageTracker.setPageName(title);
        ((TextView) findViewById(R.id.tv_MiddleTitle)).setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with App.getInstance().addActivity(this) in onCreate.
        App.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().onActivityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unlike onActivityStarted, the stop call passes the activity itself to App.
        App.getInstance().onActivityStopped(this);
    }

    @Override
    public void onTokenRefreshed(MemberBean memberBean) {
    }

    @Override
    public void onLoginSuccess(MemberBean memberBean) {
    }

    @Override
    public void onLoginExpired(MemberBean memberBean) {
        // Opening LoginActivity with finish set to true removes this screen, so going back from
        // login does not return here.
        if (shouldRedirectToLogin()) {
            openActivity(LoginActivity.class, true);
        }
    }

    /**
     * Hook with a default of true; a subclass returns false to stay on screen when the login
     * expires.
     */
    protected boolean shouldRedirectToLogin() {
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
    }

}
