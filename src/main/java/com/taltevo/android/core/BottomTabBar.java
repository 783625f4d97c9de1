/*
 * Drives a four-tab bottom navigation bar. bindViews looks up the tab views and registers this
 * object as their click listener, and each tab click calls selectTab. selectTab swaps the visible
 * fragment in the container and restyles the tab icons and labels. Tabs are numbered 1 to 4, and
 * tab n shows fragments[n - 1]; a fragment is added to the container the first time it is shown
 * and is only hidden and shown after that. bindViews must run before selectTab, because the
 * styling code uses the views it assigns.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.activity.TagSelectActivity;

public class BottomTabBar implements View.OnClickListener {

    private LinearLayout mainTabLayout;
    private LinearLayout versusTabLayout;
    private LinearLayout pkTabLayout;
    private LinearLayout profileTabLayout;

    private ImageView uploadIcon;
    ImageView homeIcon;
    ImageView versusIcon;
    ImageView pkIcon;
    ImageView profileIcon;

    private TextView mainLabel;
    private TextView versusLabel;
    private TextView pkLabel;
    private TextView profileLabel;

    /**
     * Holds the last tab number passed to selectTab; nothing shown here reads it.
     */
    private int currentTab;
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Indexed by tab number minus one. Null entries are skipped by hideAllFragments but not by
     * showFragment.
     */
    private BaseNavFragment[] fragments;
    private int containerId;

    public BottomTabBar(Activity activity,
                        @NonNull FragmentManager fragmentManager,
                        @NonNull BaseNavFragment[] fragments,
                        @IdRes int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.containerId = containerId;
    }

    /**
     * Puts all four icons and labels back to their unselected look, so each case in selectTab only
     * has to style its own tab.
     */
    private void resetTabIcons() {
        homeIcon.setImageResource(R.drawable.tab_home_normal);
        versusIcon.setImageResource(R.drawable.tab_discovery_normal);
        pkIcon.setImageResource(R.drawable.tab_pk_normal);
        profileIcon.setImageResource(R.drawable.tab_profile_nomal);
        mainLabel.setTextColor(App.getInstance().getResources().getColor(
                R.color.tebTextColor));
        versusLabel.setTextColor(App.getInstance().getResources().getColor(
                R.color.tebTextColor));
        pkLabel.setTextColor(App.getInstance().getResources().getColor(
                R.color.tebTextColor));
        profileLabel.setTextColor(App.getInstance().getResources().getColor(
                R.color.tebTextColor));
    }

    /**
     * Hides every fragment already added, within the caller's transaction, so only the fragment
     * shown afterwards stays visible.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        for (BaseNavFragment frag : fragments) {
            if (frag != null && frag.isAdded()) {
                transaction.hide(frag);
            }
        }

    }

    /**
     * Grows the icon from half to full size about its centre over 300 ms with a bounce.
     * clearAnimation runs first so repeated taps on the same tab restart the effect.
     */
    private void bounceIcon(ImageView icon) {
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setDuration(300);
        icon.clearAnimation();
        icon.startAnimation(scaleAnimation);
    }

    /**
     * A tab number of 0 or less gives a negative array index and throws. commitAllowingStateLoss
     * avoids the exception a plain commit raises after the activity has saved its state, at the
     * cost that the change may not be restored.
     */
    private void showFragment(int fragmentIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        BaseNavFragment fragment = fragments[fragmentIndex - 1];
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment switch runs before the icon styling. A number outside 1 to 4 that still indexes
     * the array changes the fragment but matches no case, so the previous tab keeps its selected
     * look.
     */
    public void selectTab(int tabIndex) {
        showFragment(tabIndex);
        currentTab = tabIndex;
        switch (tabIndex) {

            case 1:
                resetTabIcons();
                homeIcon.setImageResource(R.drawable.tab_home_selected);
                mainLabel.setTextColor(App.getInstance().getResources().getColor(
                        R.color.home_red));
                bounceIcon(homeIcon);
                break;

            case 2:
                resetTabIcons();
                versusIcon.setImageResource(R.drawable.tab_discovery_selected);
                versusLabel.setTextColor(App.getInstance().getResources().getColor(
                        R.color.home_red));
                bounceIcon(versusIcon);
                break;

            case 3:

                resetTabIcons();
                pkIcon.setImageResource(R.drawable.tab_pk_selected);
                pkLabel.setTextColor(App.getInstance().getResources().getColor(
                        R.color.home_red));
                bounceIcon(pkIcon);
                break;

            case 4:
                resetTabIcons();
                profileIcon
                        .setImageResource(R.drawable.tab_profile_selcted);
                profileLabel.setTextColor(App.getInstance().getResources().getColor(
                        R.color.home_red));
                bounceIcon(profileIcon);
                break;
        }
    }


    /**
     * The layout must contain every id looked up here, or the listener calls below and later
     * styling calls throw on null.
     */
    public void bindViews(@NonNull View rootView) {
        mainTabLayout = rootView.findViewById(R.id.ll_tabMain);
        versusTabLayout = rootView.findViewById(R.id.ll_tabVersus);
        pkTabLayout = rootView.findViewById(R.id.ll_tabPK);
        profileTabLayout = rootView.findViewById(R.id.ll_tabProfile);

        homeIcon = rootView.findViewById(R.id.iv_tabMain);
        versusIcon = rootView.findViewById(R.id.iv_tabVersus);
        pkIcon = rootView.findViewById(R.id.iv_tabPK);
        profileIcon = rootView.findViewById(R.id.iv_tabProfile);

        mainLabel = rootView.findViewById(R.id.tv_tagMain);
        versusLabel = rootView.findViewById(R.id.tv_tabVersus);
        pkLabel = rootView.findViewById(R.id.tv_tabPK);
        profileLabel = rootView.findViewById(R.id.tv_tabProfile);

        uploadIcon = rootView.findViewById(R.id.iv_tab_upload);

        uploadIcon.setOnClickListener(this);

        mainTabLayout.setOnClickListener(this);
        versusTabLayout.setOnClickListener(this);
        pkTabLayout.setOnClickListener(this);
        profileTabLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The tab areas select tabs 1 to 4; the upload icon only starts the tag selection screen
        // and leaves the current tab as it is.
        switch (view.getId()) {
            case R.id.ll_tabMain:
                selectTab(1);
                break;

            case R.id.ll_tabVersus:
                selectTab(2);
                break;

            case R.id.iv_tab_upload:
                TagSelectActivity.start(activity);
                break;

            case R.id.ll_tabPK:
                selectTab(3);
                break;

            case R.id.ll_tabProfile:
                selectTab(4);
                break;
        }
    }
}
