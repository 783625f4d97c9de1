package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.ActivityLauncher;

/**
 * Ranking screen; the content comes from the layout, and this class sets only the toolbar.
 */
public class TopCountActivity extends BaseAppCompatActivity {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TopCountActivity.class);
        ActivityLauncher.getInstance().startWithBlur(activity, intent);
    }

    @Override
    boolean requiresLogin() {
        // Needs a logged-in user, unlike the tag picker and supported contest list.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_count);
        Toolbar toolbar= findViewById(R.id.toolbar);
        // The empty title lets only the centered toolbar_title text show.
        toolbar.setTitle("");
        ((TextView)findViewById(R.id.toolbar_title)).setText("榜单");
        setSupportActionBar(toolbar);
        // Navigation closes the screen directly; no up arrow is enabled, so the icon comes from
        // the layout.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

}
