/*
 * Drives MainActivity's profile tab, and the screens it opens, under Robolectric against the
 * server that ServerRule provides. Each test checks both what the views show and what the server
 * then holds. main logs in, builds the activity and clicks the tab. meTab and tasks then find the
 * tab's view and wait for its four rows. A screen started by a click is built with open from the
 * intent that ServerRule.started returns, and back hands a finished screen's result to its
 * starter. The static helpers row, list and text are shared, and SocialRulesTest reuses open and
 * text.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.click;
import static com.taltevo.android.ServerRule.clickInDialog;
import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.serverHolds;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.ServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.core.ApiCallback;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.core.ProfileFragment;
import com.taltevo.android.model.BlackItem;
import com.taltevo.android.model.HonorItemBean;
import com.taltevo.android.model.MemberSocialInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

/** The profile and social jobs from MainActivity's fourth tab against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * A field rule, so JUnit builds a fresh ServerRule for each test; tests log in through it and
     * read server state from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Must follow the click that starts the screen, since the intent comes from
     * ServerRule.started; setup then runs the screen through create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /**
     * For screens built from a given intent rather than from one a click started, as
     * SocialRulesTest does with an empty intent.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of the finished screen back to the one that started it for a result. */
    static void back(Activity from, Activity to) {
        // The result code and intent are read from from, so it must already have called finish.
        assertTrue(from.isFinishing());
        // Consumes the next start-for-result that to recorded; receiveResult needs that intent to
        // match the request, so each back pairs with one unconsumed start.
        IntentForResult request = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A new row view of the first item matching, once the list holds it. */
    static View row(ListView list, Predicate<Object> item) {
        // One-element array so the lambda can store the index it finds; -1 means nothing found
        // yet.
        int[] at = {-1};
        ServerRule.await(() -> {
            ListAdapter a = list.getAdapter();
            // The adapter may still be null before the list loads, and null items are skipped
            // before the predicate runs.
            for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) != null && item.test(a.getItem(i))) at[0] = i;
            return at[0] >= 0;
        });
        // A null convertView inflates a new, detached row on each call, so callers call row again
        // to read later state.
        return list.getAdapter().getView(at[0], null, list);
    }

    /**
     * Indexes the fragment manager's list by position; the tests use 0 for the videos list and 3
     * for the fans list.
     */
    static ListView list(UserInfoActivity page, int tab) {
        return page.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
    }

    /**
     * Logs in before building MainActivity so the activity starts with a session, then opens the
     * profile tab.
     */
    private ActivityController<MainActivity> main(String phone) {
        // The password is built from the phone's eleventh character, so the phone must have at
        // least eleven characters or charAt throws.
        server.login(phone, "taltevo" + phone.charAt(10));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tabProfile).performClick();
        // Runs the posted tab switch and its loading before callers look for the tab's fragment.
        idle();
        return main;
    }

    static View meTab(MainActivity main) {
        // Matches by type rather than position in the fragment list, and fails the test if no
        // profile fragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ProfileFragment) return f.getView();
        throw new AssertionError("no profile tab");
    }

    static ListView tasks(View me) {
        ListView tasks = me.findViewById(R.id.lv);
        // Blocks until the adapter holds four rows; the tests then read rows 1 and 2 by position.
        ServerRule.await(() -> tasks.getAdapter().getCount() == 4);
        return tasks;
    }

    /**
     * Casts, so id must name a TextView (or a subclass such as Button) under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsHeaderTasksAndOpensEachEntry() {
        View me = meTab(main("13800000001").get());
        ListView tasks = tasks(me);
        assertEquals("小舞", text(me, R.id.tv_userName));
        ImageView badge = me.findViewById(R.id.iv_roles);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // getCreatedFromResId tells which drawable resource was set, so this checks that this
        // member gets the PK badge.
        assertEquals(R.drawable.ic_roles_pk, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // Progress starts at 0/3 for this account; the sign-in and profile tests show it rising to
        // 1/3.
        assertEquals("0/3", text(me, R.id.tv_progress));
        // Compares the row's texts as ServerRule.texts joins them with bars; an empty segment is a
        // text view showing nothing.
        assertEquals("每日签到|X5||签到|", texts(tasks.getAdapter().getView(1, null, tasks)));
        assertEquals("完善资料|X10|X5|待完成|", texts(tasks.getAdapter().getView(2, null, tasks)));
        // Each pair is a view id and the screen a click on it must start, checked right after each
        // click.
        Object[][] entries = {{R.id.rl_Info, UserInfoActivity.class}, {R.id.tv_income, IncomeActivity.class},
                {R.id.tv_circle, RechargeActivity.class}, {R.id.rl_personal_msg, MessageActivity.class},
                {R.id.tv_support_game, SupportGameActivity.class}, {R.id.tv_lottery, WebActivity.class}};
        for (Object[] entry : entries) {
            me.findViewById((int) entry[0]).performClick();
            started((Class<?>) entry[1]);
        }
        ((Toolbar) me.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_seting, 0);
        started(SettingActivity.class);
    }

    @Test
    public void dailySignInMarksTheTaskAndCountsIt() throws Exception {
        View me = meTab(main("13800000001").get());
        ListView tasks = tasks(me);
        // The test waits on this very view, so the sign-in must update the status view that was
        // clicked.
        TextView status = tasks.getAdapter().getView(1, null, tasks).findViewById(R.id.tv_status);
        status.performClick();
        ServerRule.await(() -> "已签到".contentEquals(status.getText()));
        assertEquals("1/3", text(me, R.id.tv_progress));
        // Signing in also credits the account, and the balance is read back from the server, not
        // from the screen.
        assertEquals(125, ((JSONObject) get(server, "/v1/finance/info")).getInt("balance"));
    }

    @Test
    public void editOwnProfileFromTheOwnPage() throws Exception {
        ActivityController<MainActivity> main = main("13800000001");
        View me = meTab(main.get());
        tasks(me);
        me.findViewById(R.id.rl_Info).performClick();
        UserInfoActivity page = open(UserInfoActivity.class);
        click(page.getWindow().getDecorView(), "编辑资料");
        InfoActivity info = open(InfoActivity.class);
        assertEquals("女", text(info.getWindow().getDecorView(), R.id.tv_gender));
        info.findViewById(R.id.rl_nickname).performClick();
        // The nickname dialog is the latest one shown; its field and OK button are found by id in
        // the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_contant)).setText("小舞王");
        dialog.findViewById(R.id.btn_ok).performClick();
        ServerRule.await(() -> "小舞王".equals(text(info.getWindow().getDecorView(), R.id.tv_nickname)));

        info.findViewById(R.id.rlDesc).performClick();
        EditActivity edit = open(EditActivity.class);
        ((TextView) edit.findViewById(R.id.et_content)).setText("街舞十年");
        edit.findViewById(R.id.btn_submit).performClick();
        // Submission completes asynchronously, so the edit screen is only finished, and its result
        // readable, after the wait.
        ServerRule.await(edit::isFinishing);
        back(edit, info);
        ServerRule.await(() -> "街舞十年".equals(text(info.getWindow().getDecorView(), R.id.tv_desc)));

        // avatar: the gallery's picture, cropped by the system crop into the file it names, then uploaded
        info.findViewById(R.id.rlPhoto).performClick();
        // Picks the gallery option of the photo dialog, which starts a GET_CONTENT request for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the pick with a content URI, after which the screen starts a crop request of its
        // own.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes bytes to the path named in the crop intent's EXTRA_OUTPUT, so the file exists
        // when the crop result arrives and can be uploaded.
        Files.write(new File(out.getPath()).toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload runs after the crop result, so serverHolds polls until the stored avatar is a
        // URL under this server's image path.
        serverHolds(() -> ((JSONObject) get(server, "/v1/member/self")).getString("avatar").startsWith(server.server.url() + "/file/image/"));
        JSONObject self = (JSONObject) get(server, "/v1/member/self");
        assertEquals("小舞王", self.getString("name"));
        assertEquals("街舞十年", self.getString("signature"));
        String avatar = self.getString("avatar");
        // The app's cached member must pick up the same avatar URL as the server.
        ServerRule.await(() -> avatar.equals(App.getInstance().getMember().getAvatar()));

        // Finishes screens innermost first and passes each result back, so main gets the profile
        // page's result before it is paused and resumed.
        info.finish();
        back(info, page);
        page.finish();
        back(page, main.get());
        // Pausing and resuming makes the tab show the new name and reload the tasks.
        main.pause().resume();
        assertEquals("小舞王", text(me, R.id.tv_userName));
        // the profile task is done now that the avatar is set
        ListView tasks = tasks(me);
        // With the avatar set, profile completion counts, so progress goes from 0/3 to 1/3 without
        // a sign-in.
        ServerRule.await(() -> "1/3".equals(text(me, R.id.tv_progress)));
        assertEquals("完善资料|X10|X5|已完成|", texts(tasks.getAdapter().getView(2, null, tasks)));
    }

    @Test
    public void memberPageShowsVideosStatsAndFriends() {
        View me = meTab(main("13800000001").get());
        me.findViewById(R.id.rl_Info).performClick();
        UserInfoActivity own = open(UserInfoActivity.class);
        // Waits for both the bean count and the PK summary, which arrive separately, before
        // comparing the whole text.
        ServerRule.await(() -> texts(own).contains("金豆\n20") && texts(own).contains("我的PK|0场|0场|0场|"));
        // The message argument prints the page's whole text if the prefix does not match.
        assertTrue(texts(own), texts(own).startsWith("我的主页|小舞|跳舞是我的日常|胜率 0%|视频\n2|关注\n2|粉丝\n3|金豆\n20|编辑资料|"));
        ListView videos = list(own, 0);
        ServerRule.await(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 2);
        // a fan's row opens her page
        row(list(own, 3), b -> ((MemberSocialInfoBean) b).getMid() == 4).findViewById(R.id.tv_name).performClick();
        UserInfoActivity hers = open(UserInfoActivity.class);
        ServerRule.await(() -> texts(hers).contains("胜率 100%") && texts(hers).contains("金豆\n30"));
        assertTrue(texts(hers), texts(hers).startsWith("TA的主页|喵星人||胜率 100%|视频\n1|关注\n2|粉丝\n0|金豆\n30|关注|私信|"));
        assertTrue(texts(hers).contains("Ta的PK|1场|1场|0场|"));
        click(hers.getWindow().getDecorView(), "私信");
        // The chat screen must be started with the viewed member's id as the mid extra.
        assertEquals(4, started(ChatActivity.class).getIntExtra("mid", 0));
        // her video's versus card (after the challenge card of a recent video) opens the versus
        View video = row(list(hers, 0), v -> true);
        ((ViewGroup) video.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        assertEquals(3, started(PKDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void followAndUnfollowWithConfirmation() throws Exception {
        View me = meTab(main("13800000001").get());
        me.findViewById(R.id.rl_Info).performClick();
        UserInfoActivity own = open(UserInfoActivity.class);
        ListView fans = list(own, 3);
        // Her row starts as 关注, since she follows this account but is not followed back.
        View fan = row(fans, b -> ((MemberSocialInfoBean) b).getMid() == 4);
        assertEquals("关注", text(fan, R.id.btn_friend));
        fan.findViewById(R.id.btn_friend).performClick();
        // Fetches a new row each time, because fan is a detached view that shows the state at the
        // moment it was made.
        ServerRule.await(() -> "互相关注".equals(text(row(fans, b -> ((MemberSocialInfoBean) b).getMid() == 4), R.id.btn_friend)));
        // Following her raises this account's follow count from 2 to 3.
        ServerRule.await(() -> texts(own).contains("关注\n3"));
        // on her page: unfollow asks first; cancel keeps the follow
        fan.findViewById(R.id.tv_name).performClick();
        UserInfoActivity hers = open(UserInfoActivity.class);
        click(hers.getWindow().getDecorView(), "互相关注");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("确定不再关注TA吗？"));
        clickInDialog("取消");
        // After cancelling, the server's follow list for member 1 still contains mid 4.
        assertTrue(((JSONArray) get(server, "/v1/social/follows?mid=1")).toString().contains("\"mid\":4"));
        click(hers.getWindow().getDecorView(), "互相关注");
        clickInDialog("确定");
        // Confirming removes the follow, and her fan count goes back to 0.
        ServerRule.await(() -> texts(hers).contains("粉丝\n0|金豆\n30|关注|私信|"));
        // in her bean ranking
        click(hers.getWindow().getDecorView(), "金豆\n30");
        BeanTopCountActivity ranking = open(BeanTopCountActivity.class);
        // PullToRefreshListView wraps the real ListView, which getRefreshableView returns for row
        // to read.
        ListView givers = ((PullToRefreshListView) ranking.findViewById(R.id.id_stickynavlayout_innerscrollview)).getRefreshableView();
        View giver = row(givers, b -> ((HonorItemBean) b).getMid() == 5);
        giver.findViewById(R.id.btn_friend).performClick();
        ServerRule.await(() -> "已关注".equals(text(row(givers, b -> ((HonorItemBean) b).getMid() == 5), R.id.btn_friend)));
        // Unfollowing from the ranking also needs the dialog's confirmation.
        row(givers, b -> ((HonorItemBean) b).getMid() == 5).findViewById(R.id.btn_friend).performClick();
        clickInDialog("确定");
        ServerRule.await(() -> "关注".equals(text(row(givers, b -> ((HonorItemBean) b).getMid() == 5), R.id.btn_friend)));
        // The regex turns each follow object into its one-digit mid, so [{"mid":2,…},{"mid":3,…}]
        // reads [2,3]; mids of two or more digits would not match it.
        assertEquals("[2,3]", get(server, "/v1/social/follows?mid=1").toString().replaceAll("\\{\"mid\":(\\d)[^}]*}", "$1"));
    }

    @Test
    public void blacklistRemoveAndAddBack() throws Exception {
        View me = meTab(main("13800000001").get());
        boolean[] blocked = {false};
        // Blocks member 5 through the API before the screen opens, so the list has a row to show;
        // the callback sets the flag the next line waits on.
        ApiRequests.addBlacklist(5, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                blocked[0] = true;
            }
        });
        ServerRule.await(() -> blocked[0]);
        ((Toolbar) me.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_seting, 0);
        open(SettingActivity.class).findViewById(R.id.blacklist).performClick();
        BlacklistActivity screen = open(BlacklistActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview)).getRefreshableView();
        View row = row(list, b -> ((BlackItem) b).getMid() == 5);
        // The row must show the member's name and the 解除 button that unblocks.
        ServerRule.await(() -> texts(row).startsWith("段子手|解除|"));
        row.findViewById(R.id.btn_remove).performClick();
        // serverHolds polls until the server's blacklist is empty after the remove.
        serverHolds(() -> "[]".equals(get(server, "/v1/social/blacklist").toString()));
        // b -> true takes the only row left, which now offers 加入 to block again.
        ServerRule.await(() -> "加入".equals(text(row(list, b -> true), R.id.btn_remove)));
        row(list, b -> true).findViewById(R.id.btn_remove).performClick();
        serverHolds(() -> "[5]".equals(get(server, "/v1/social/blacklist").toString()));
        ServerRule.await(() -> "解除".equals(text(row(list, b -> true), R.id.btn_remove)));
        // The detached row's click still opens the member's page with mid 5.
        row.performClick();
        assertEquals(5, started(UserInfoActivity.class).getIntExtra("mid", 0));
    }
}
