/*
 * Shows one member's page from the mid in the intent; isMe, fixed at creation, switches the follow
 * button to profile editing and hides chat. onCreate wires four count views and four tab labels to
 * a ViewPager of four fragments. It then loads avatar and name through ImageHelper and counts
 * through ApiRequests.loadSocialInfo. socialInfo holds the last loaded counts and follow flags,
 * and the click handler reads them to choose between follow and unfollow and to pass the bean
 * count. A follow or unfollow that succeeds, or a member reported by either friend tab, reloads
 * the counts, and a saved profile edit returns RESULT_OK to this screen's caller.
 */
package com.taltevo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.core.ActivityLauncher;
import com.taltevo.android.core.AlertDialogBuilder;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.ImageHelper;
import com.taltevo.android.core.SocialFriendFragment;
import com.taltevo.android.core.TitledFragmentPagerAdapter;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.core.VersusStatFragment;
import com.taltevo.android.core.VideoListFragment;
import com.taltevo.android.model.MemberSocialInfoBean;
import com.taltevo.android.model.SocialInfoBean;
import com.taltevo.android.widget.CircleImageView;

import java.util.ArrayList;

/**
 * A member's page: avatar, name, signature and win rate, counts of videos, follows, fans and
 * received beans, follow and message buttons (or profile editing on one's own page), and tabs
 * with the member's videos, PK stats, follows and fans.
 */
public class UserInfoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_EDIT = 1;
    /**
     * Order must match both the fragments added in onCreate and the child order of ll_tab: videos,
     * stats, follows, fans.
     */
    private static final String[] TABS = {"视频", "战绩", "关注", "粉丝"};

    private int mid;
    private boolean isMe;
    private CircleImageView avatarView;
    private ImageView rolesView;
    private TextView nameView;
    private TextView signatureView;
    private TextView winRateView;
    /**
     * The first four children of ll_counts: videos, follows, fans and beans; only the beans view
     * takes clicks.
     */
    private final TextView[] countViews = new TextView[4];
    private final TextView[] tabViews = new TextView[TABS.length];
    private Button followButton;
    private Button chatButton;
    /**
     * Null until the first non-null load; onClick then treats the member as not followed and sends
     * no bean count.
     */
    private SocialInfoBean socialInfo;

    public static void start(Activity activity, int mid) {
        // false makes the chat button open a new chat rather than finish.
        startFromPrivateMsg(activity, mid, false);
    }

    /** From a chat with this member, "私信" goes back to that chat instead of opening another. */
    public static void startFromPrivateMsg(Activity activity, int mid, boolean fromPrivateMsg) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtra("mid", mid)
                .putExtra("fromPrivateMsg", fromPrivateMsg));
    }

    /** The result is RESULT_OK when the member edited the profile here. */
    public static void startForResult(Activity activity, int mid, int requestCode) {
        // No fromPrivateMsg extra is set, so the chat button opens a new chat.
        activity.startActivityForResult(new Intent(activity, UserInfoActivity.class).putExtra("mid", mid), requestCode);
    }

    @Override
    boolean requiresLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is absent; the value goes unchanged to the fragments and requests.
        mid = getIntent().getIntExtra("mid", -1);
        isMe = App.getInstance().isCurrentUser(mid);
        setContentView(R.layout.activity_user_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(isMe ? "我的主页" : "TA的主页");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        avatarView = findViewById(R.id.iv_avatar);
        rolesView = findViewById(R.id.iv_roles);
        nameView = findViewById(R.id.tv_nickname);
        signatureView = findViewById(R.id.tv_signature);
        winRateView = findViewById(R.id.tv_win_rate);
        LinearLayout counts = findViewById(R.id.ll_counts);
        for (int i = 0; i < countViews.length; i++) {
            // Needs ll_counts to have at least four TextView children in this order.
            countViews[i] = (TextView) counts.getChildAt(i);
        }
        // Only the bean count is clickable; it opens the bean ranking.
        countViews[3].setOnClickListener(this);

        followButton = findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        chatButton = findViewById(R.id.btn_chat);
        chatButton.setOnClickListener(this);
        // onClick checks isMe before the follow branches, so on one's own page this button edits
        // the profile.
        if (isMe) {
            followButton.setText("编辑资料");
            chatButton.setVisibility(View.GONE);
        }

        final ViewPager pager = findViewById(R.id.id_stickynavlayout_viewpager);
        LinearLayout tabs = findViewById(R.id.ll_tab);
        for (int i = 0; i < TABS.length; i++) {
            // The listener needs a final copy of the loop index.
            final int page = i;
            tabViews[i] = (TextView) tabs.getChildAt(i);
            tabViews[i].setText(TABS[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }

        VersusStatFragment statFragment = VersusStatFragment.newInstance(mid);
        statFragment.setOnWinRateListener(new VersusStatFragment.OnWinRateListener() {
            @Override
            public void onWinRateChanged(int winRate) {
                winRateView.setText("胜率 " + winRate + "%");
            }
        });
        // Shared by both friend tabs, so a member reported by either list reloads the counts and
        // follow state.
        SocialFriendFragment.OnMemberSelectListener followChanged = new SocialFriendFragment.OnMemberSelectListener() {
            @Override
            public void onMemberSelected(MemberSocialInfoBean bean) {
                loadSocialInfo();
            }
        };
        SocialFriendFragment follows = SocialFriendFragment.newInstance(mid, ApiRequests.followListUri, "还没有关注任何人");
        follows.setOnMemberSelectListener(followChanged);
        SocialFriendFragment fans = SocialFriendFragment.newInstance(mid, ApiRequests.fansListUri, "还没有粉丝");
        fans.setOnMemberSelectListener(followChanged);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(VideoListFragment.newInstance(mid));
        fragments.add(statFragment);
        fragments.add(follows);
        fragments.add(fans);
        // A limit equal to the tab count keeps all four pages alive, so the stats fragment can
        // report its win rate before its tab is visited.
        pager.setOffscreenPageLimit(TABS.length);
        pager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, TABS));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabViews.length; i++) {
                    // Only the selected tab turns red; the others get the normal tab color.
                    tabViews[i].setTextColor(getResources().getColor(i == position ? R.color.home_red : R.color.tebTextColor));
                }
            }
        });

        // Both loads start together and fill their views independently.
        loadMember();
        loadSocialInfo();
    }

    private void loadMember() {
        ImageHelper.loadMemberAvatar(mid, avatarView, rolesView, null, nameView, signatureView, true,
                R.drawable.ic_default_avatar, false);
    }

    private void loadSocialInfo() {
        ApiRequests.loadSocialInfo(mid, new ApiCallback<SocialInfoBean>() {
            @Override
            public void onSuccess(SocialInfoBean info) {
                // A null result keeps the previous counts and socialInfo.
                if (info == null) {
                    return;
                }
                socialInfo = info;
                countViews[0].setText("视频\n" + info.getVideos());
                countViews[1].setText("关注\n" + info.getFollow());
                countViews[2].setText("粉丝\n" + info.getFans());
                countViews[3].setText("金豆\n" + info.getIncomeBeans());
                if (!isMe) {
                    // On one's own page the button keeps its edit text and is not restyled.
                    UriHelper.setFollowButtonState(followButton, info.getIsFollow(), info.getIsFans(), false);
                }
            }
        });
    }

    /**
     * Serves both follow and unfollow; a success reloads the counts so the button shows the
     * server's state.
     */
    private ApiCallback<MemberSocialInfoBean> followCallback = new ApiCallback<MemberSocialInfoBean>() {
        @Override
        public void onSuccess(MemberSocialInfoBean bean) {
            loadSocialInfo();
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks on the follow button reach the last three branches: edit on one's own page,
        // confirm and unfollow when followed, otherwise follow.
        if (v == countViews[3]) {
            Intent intent = new Intent(this, BeanTopCountActivity.class).putExtra("mid", mid);
            if (socialInfo != null) {
                intent.putExtra(BeanTopCountActivity.KEY_BEAN_COUNT, socialInfo.getIncomeBeans());
            }
            ActivityLauncher.getInstance().startWithBlur(this, intent);
        } else if (v == chatButton) {
            // Opened from a chat with this member: finishing goes back to that chat instead of
            // stacking another one.
            if (getIntent().getBooleanExtra("fromPrivateMsg", false)) {
                finish();
            } else {
                ChatActivity.start(this, mid, true);
            }
        } else if (isMe) {
            startActivityForResult(new Intent(this, InfoActivity.class), REQUEST_EDIT);
        } else if (socialInfo != null && socialInfo.getIsFollow() == 1) {
            new AlertDialogBuilder(this, "确定不再关注TA吗？").setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiRequests.unfollow(mid, followCallback);
                }
            }).show();
        } else {
            ApiRequests.follow(mid, followCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            // Passes the edit on to this screen's own caller and reloads the avatar and name.
            setResult(Activity.RESULT_OK);
            loadMember();
        }
    }
}
