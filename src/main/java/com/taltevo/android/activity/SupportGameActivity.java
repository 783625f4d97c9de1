package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.FragmentFactory;
import com.taltevo.android.core.ApiRequests;

/**
 * Screen listing the contests the user has supported; the list itself comes from a fragment built
 * on the support list endpoint.
 */
public class SupportGameActivity extends SlidingActivity {
    Toolbar toolbar;
    protected TextView toolbarTitle;
    private void initToolbar(){
        toolbar= findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText("支持的比赛");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    boolean requiresLogin() {
        // Open without login, unlike the tag and ranking screens.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_game);
        initToolbar();
        // replace rather than add, so a recreated activity shows one list fragment in fl_inner,
        // not two stacked.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_inner, FragmentFactory.newInstance(ApiRequests.supportListUri,"送过礼物的PK会出现在这里哦~")).commit();
    }

}
