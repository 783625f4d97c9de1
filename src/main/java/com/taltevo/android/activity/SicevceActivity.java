/*
 * Shows a ranking list in a HonorListFragment, chosen by the launching Intent. Given an int id, it
 * builds a list URL for that id, with page 1 and a page size of 25, under a fixed toolbar title.
 * Without an id, it uses a HonorType passed as a parcelable. If it gets neither, it closes and
 * shows a toast.
 */
package com.taltevo.android.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.fragment.HonorListFragment;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.UrlBuilder;

public class SicevceActivity extends SlidingActivity {
	Toolbar toolbar;
	TextView toolbarTitle;

	@Override
	boolean requiresLogin() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sicevce);
		initContent();
	}
	
	private void initContent() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

		// -1 means the Intent has no id, which switches to the parcelable HonorType path.
		int id = getIntent().getIntExtra("id",-1);
		if (id == -1) {
			HonorListFragment.HonorType h = getIntent().getParcelableExtra("honorType");
			if (h != null) {
				setupToolbar(h.title);
				HonorListFragment f = HonorListFragment.newInstanceWithoutIncome(h,true);
				getSupportFragmentManager().beginTransaction().replace(R.id.fl_inner, f).commit();
        	}else {
    			// finish does not end this method, so the toast below is still shown.
    			finish();
        		UriHelper.showToast("未知的ID");
        	}
		}else {
			setupToolbar("PK贡献榜");
			HonorListFragment.HonorType helpSection = new HonorListFragment.HonorType();
			helpSection.enabled = true;
			helpSection.prefixResId = R.string.sievce;
			// The title comes from the activity's getTitle, not from the toolbar text set above.
			helpSection.title = getTitle().toString();
			// The URL starts from versusItemsUri, adds the id, then page 1, then ps=25. For
			// example, id 7 gives a query with the id set to 7, the first page and 25 per page.
			helpSection.url= UrlBuilder.appendQuery(ApiRequests.versusItemsUri,"id", ""+id);
			helpSection.url = UrlBuilder.appendPage(helpSection.url, 1);
			helpSection.url = helpSection.url.buildUpon().appendQueryParameter("ps","25").build();
			HonorListFragment f =  HonorListFragment.newInstanceWithoutIncome(helpSection,true);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_inner, f).commit();
		}
	}

    private void setupToolbar(String title) {
        toolbar.setTitle("");
        toolbarTitle.setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
