/*
 * Base fragment that logs each lifecycle callback through DebugLog.logError, with getPageName() as
 * the prefix. It routes three events into the empty onPageActive hook for subclasses: onResume,
 * becoming visible again in onHiddenChanged, and an OK result for request code 1000. setArguments
 * also copies a nav title and two icon resource ids out of the bundle before storing it. As a
 * touch listener it consumes every event it receives.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class BaseNavFragment extends Fragment implements View.OnTouchListener {
    /**
     * Set from getActivity() in onCreate, so it is null before that call.
     */
    public Context hostActivity;
    private String navTitle;
    private int navIconResId;
    private int navSelectedResId;
    private ProgressDialog progressDialog = null;

    /**
     * Prefix for every lifecycle log line; subclasses can override it to change the label.
     */
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    public void onPageInit() {}

    public void onPageActive() {}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        DebugLog.logError(getPageName() + " : onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1000 triggers a refresh; other codes and results are
        // left to subclasses.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                onPageActive();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.logError(getPageName() + " : onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this.getActivity();
        DebugLog.logError(getPageName() + " : onCreate");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logError(getPageName() + " : onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logError(getPageName() + " : onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.logError(getPageName() + " : onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.logError(getPageName() + " : onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through fragment transactions call this method instead of onResume, so
        // this keeps onPageActive running when the page is shown again.
        if (!hidden) {
            onPageActive();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logError(getPageName() + " : onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so together with onHiddenChanged the hook can fire more than once
        // for a page.
        onPageActive();
        DebugLog.logError(getPageName() + " : onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.logError(getPageName() + " : onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.logError(getPageName() + " : onStop");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so a view using this listener does not pass touches
        // on to views under it.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        DebugLog.logError(getPageName() + " : onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // args must be non-null, or the first getString throws. Missing int keys read as 0 and a
        // missing title reads as null; ChallengeListFragment's bundles set none of these keys.
        String title = args.getString("NAV_TITLE_BUNDLE_KEY");
        int iconResId = args.getInt("NAV_ICON_RES_ID_KEY");
        int selectedIconResId = args.getInt("NAV_SELECTED_RES_ID_KEY");
        this.navTitle = title;
        this.navIconResId = iconResId;
        this.navSelectedResId = selectedIconResId;
        // The bundle is handed to the Fragment only after the nav fields are read from it.
        super.setArguments(args);
    }
}
