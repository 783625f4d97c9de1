/*
 * Shows a bean contribution ranking for the member whose id arrives as the "mid" intent extra.
 * loadBeanTop puts a HonorListFragment in fl_inner with a URL for page 1 of the user items list
 * filtered by that mid. It also runs a HeaderedListRequest whose last item is read as the current
 * user's own entry. When that entry has beans, a ViewStub is inflated to show the logged-in
 * member's avatar, name, rank and bean count. bindViews must run before loadBeanTop because
 * setupToolbar uses the toolbar it finds.
 */
package com.taltevo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.fragment.HonorListFragment;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.HeaderedListRequest;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.ListCallback;
import com.taltevo.android.core.UrlBuilder;
import com.taltevo.android.core.UriHelper;

/**
 * 豆子贡献榜页面
 */
public class BeanTopCountActivity extends SlidingActivity {

    /**
     * Intent extra key for the bean count handed to HonorListFragment.newInstance; when it is
     * missing the count is 0.
     */
    public static String KEY_BEAN_COUNT = "key_bean_count";

	Toolbar toolbar;
    protected TextView toolbarTitle;
    TextView tv_number;
    ImageView ic_face;
    TextView tv_nickname;
    TextView tv_value;

    private HeaderedListRequest<HonorItemBean> dataSource;


    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_top_count);

        bindViews();

        loadBeanTop();
    }
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
    }

    private void loadBeanTop() {
        Intent intent = getIntent();
        final int userId = intent.getIntExtra("mid", -1);
        int beanCount = intent.getIntExtra(KEY_BEAN_COUNT, 0);
        // A missing "mid" extra gives -1; the screen then finishes and shows a toast before any
        // toolbar setup or request happens.
        if (userId == -1) {
            finish();
            UriHelper.showToast("未知的ID");
            return;
        }
        setupToolbar();

        // dataSource is assigned here and executed only at the end of the method, so the callback
        // can read it safely.
        dataSource = ApiRequests.loadHonorItems(userId, new ListCallback() {
            @Override
            public void onSuccess() {
                MemberBean currentUser = App.getInstance().getCurrentMember();
                // the last item holds the current user's own entry
                HonorItemBean bean = dataSource.getItem(dataSource.getCount() - 1);
                // Only a positive bean count inflates the header row; zero leaves the ViewStub
                // uninflated and shows no own-entry row.
                if (bean.getBeans() > 0) {
                    View view = ((ViewStub) findViewById(R.id.viewStub)).inflate();
                    tv_number = view.findViewById(R.id.tv_number);
                    ic_face = view.findViewById(R.id.ic_face);
                    tv_nickname = view.findViewById(R.id.tv_nickname);
                    tv_value = view.findViewById(R.id.tv_value);

                    // The avatar and name come from the logged-in member in App, not from the
                    // userId whose ranking is loaded.
                    ImageHelper.loadAvatarWithSignature(currentUser.getMid(), ic_face,
                            null, null, false,
                            R.drawable.ic_default_avatar);
                    tv_nickname.setText(currentUser.getName());

                    int rank = bean.getRank();
                    // A rank of -1 means unranked and shows a full-width dash; a rank of 3 shows
                    // "3".
                    if (-1 == rank) {
                        tv_number.setText("－");
                    } else {
                        tv_number.setText("" + rank);
                    }
                    tv_value.setText("" + bean.getBeans());
                    view.setOnClickListener(null);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }, false);

        // Fragment config: the URL starts as ApiRequests.userItemsUri, gets page 1 through
        // UrlBuilder, then has mid appended, so userId 42 adds mid=42.
        HonorListFragment.HonorType type = new HonorListFragment.HonorType();
        type.enabled = false;
        type.prefixResId = R.string.sievce;
        type.title = getTitle().toString();
        type.url = ApiRequests.userItemsUri;
        type.url = UrlBuilder.withPage(type.url, 1);
        type.url = type.url.buildUpon().appendQueryParameter("mid", "" + userId).build();

        HonorListFragment fragment = HonorListFragment.newInstance(type, beanCount, true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_inner, fragment)
                .commit();

        // Runs after the fragment transaction is committed; commit is asynchronous, so the
        // fragment may attach after the request starts.
        dataSource.execute();
    }
    private void setupToolbar() {
        toolbar.setTitle("");
        toolbarTitle.setText("豆子贡献榜");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
