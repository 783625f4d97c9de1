/*
 * Hosts a TagSearchFragment in R.id.fl_inner and passes on the "searchWithUser" and "click2video"
 * flags only when they are true in the launching intent. Every touch event goes to the fragment
 * before normal dispatch, and a logged-in user is required.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.taltevo.android.R;
import com.taltevo.android.core.TagSearchFragment;

public class SearchTagActivity extends BaseAppCompatActivity {

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // searchFragment is assigned in onCreate, and every touch reaches it before the views get
        // it.
        searchFragment.onTouch(null, ev);
        return super.dispatchTouchEvent(ev);
    }

    TagSearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);
        searchFragment = new TagSearchFragment();
        Bundle bundle = new Bundle();
        if(getIntent().getBooleanExtra("searchWithUser",false)){
            bundle.putBoolean("searchWithUser",true);
        }
        if(getIntent().getBooleanExtra("click2video",false)){
            bundle.putBoolean("click2video",true);
        }
        searchFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fl_inner, searchFragment).commit();

    }
}
