/*
 * Main screen holding four tab fragments under a bottom bar. onCreate builds the fragments, hands
 * them with the container id to a BottomTabBar and selects a starting tab. It then registers for
 * unread counts with MessageManager and asks VideoUploader to check unfinished uploads. The unread
 * listener is removed in onDestroy, and the back key needs two presses within two seconds to exit.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.BaseNavFragment;
import com.taltevo.android.core.BottomTabBar;
import com.taltevo.android.core.HomeTabFragment;
import com.taltevo.android.core.MessageManager;
import com.taltevo.android.core.PkTabFragment;
import com.taltevo.android.core.ProfileFragment;
import com.taltevo.android.core.VersusFragment;
import com.taltevo.android.core.VideoUploader;

public class MainActivity extends BaseAppCompatActivity implements MessageManager.UnreadListener {

	@Override
	boolean requiresLogin() {
	    return true;
	}
	
	private LinearLayout bottomBar;
    private View unreadDot;
	private BottomTabBar tabController;
	private BaseNavFragment pages[];
	private int currentTab;
	
    private long lastBackPressTime = 0L;

    private void bindViews() {
        bottomBar = findViewById(R.id.linTab);
        unreadDot = findViewById(R.id.v_unread);
    }
    
    public void selectTab(int index) {
    	tabController.selectTab(index);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // Tab 1 is the default. With saved state, the index stored under "key" is used, falling
        // back to 1.
        if (savedInstanceState == null) {
            currentTab = 1;
        } else {
            currentTab = savedInstanceState.getInt("key", 1);
        }
        // The array order fixes the tab indexes 0 to 3 that currentTab and selectTab refer to.
        pages = new BaseNavFragment[] {
                new HomeTabFragment(), new VersusFragment(), new PkTabFragment(), new ProfileFragment()
        };
        tabController = new BottomTabBar(this, getSupportFragmentManager(), pages, R.id.container);
        tabController.bindViews(bottomBar);
        tabController.selectTab(currentTab);
        // Registered here and removed in onDestroy, so MessageManager does not keep calling a
        // destroyed activity.
        MessageManager.getInstance().addUnreadListener(this);
        VideoUploader.getInstance().checkUnfinishedUploads();
    }
    
    /**
     * Only the fans count drives the dot; the notify flag and the versus count are ignored.
     * INVISIBLE keeps the dot's space in the layout.
     */
    public void onUnreadChanged(boolean unreadNotify, int unreadFans, int unreadVersus) {
    	if (unreadFans > 0) {
    		unreadDot.setVisibility(View.VISIBLE);
    	} else {
    		unreadDot.setVisibility(View.INVISIBLE);
    	}
    }
    /** The tabs start screens from this activity (ProfileFragment: 261, 262), so their results go on to them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseNavFragment page : pages) page.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        MessageManager.getInstance().removeUnreadListener(this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { // 按下的如果是BACK
            // Because lastBackPressTime starts at 0, the first press always just shows the hint
            // and records the time. A second press within 2000 ms exits through App.exitApp. Both
            // paths consume the event.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000L) {
                UriHelper.showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                App.getInstance().exitApp();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
