/*
 * Drives the browsing screens as a signed-in member would and checks what they show against the
 * data the ServerRule serves. The static helpers at the top are shared with BrowseRulesTest. main
 * logs in and builds the main screen, list finds the single list on screen by walking the view
 * tree, and versus, row and count read that list's contents, so the tests can be written in terms
 * of ids and row texts. Row texts come back with each text followed by |, as the expected strings
 * show. Positions given to row and click count header rows; count does not.
 */
package com.taltevo.android.core;

import static com.taltevo.android.ServerRule.awaitTicking;
import static com.taltevo.android.ServerRule.find;
import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.serverHolds;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.ServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.BeanTopCountActivity;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.activity.Register_ResetPwdActivity;
import com.taltevo.android.activity.SearchTagActivity;
import com.taltevo.android.activity.SicevceActivity;
import com.taltevo.android.activity.SupportGameActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.activity.TagSelectActivity;
import com.taltevo.android.activity.TopCountActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.taltevo.android.activity.VideoDetailActivity;
import com.taltevo.android.model.VersusBean;


import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The browsing jobs from the screens where they start, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Rows of the list's own adapter (without header and footer rows). */
    static int count(ListView list) {
        // Casts to HeaderViewListAdapter, so it only works on a list that had a header or footer
        // added; any other list throws ClassCastException. For one header and three items,
        // getAdapter().getCount() is 4 and this returns 3.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        // setup drives the screen through its lifecycle until it is visible, and only then does
        // get hand it back.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from the intent the previous step started for it, so the extras the
        // app set reach the screen unchanged.
        return build(screen, started(screen));
    }

    static MainActivity main(ServerRule server, String phone, String pwd) {
        // The login comes first so that the main screen is created already signed in.
        server.login(phone, pwd);
        return build(MainActivity.class, null);
    }

    /** The shown lists under v with an adapter (of pagers, the current page's). */
    static List<ListView> lists(View v) {
        List<ListView> found = new ArrayList<>();
        // Skips hidden views, and skips every ViewPager page except the current one. Pages sit
        // side by side at left = position × width, so with a width of 480 and current item 1, only
        // the child whose left is 480 is searched.
        if (!v.isShown() || v.getParent() instanceof ViewPager && v.getLeft() != ((ViewPager) v.getParent()).getCurrentItem() * v.getWidth()) return found;
        // A list with an adapter is taken as it is and its rows are not searched. A list without
        // an adapter is walked like any other group.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) found.add((ListView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return found;
    }

    /** The one list on screen. */
    static ListView list(Activity a) {
        // Waits until exactly one list is found, so a screen that is still loading, or that shows
        // two candidate lists, is not read too early. The tree is then walked again to return that
        // list.
        awaitTicking(() -> lists(a.getWindow().getDecorView()).size() == 1);
        return lists(a.getWindow().getDecorView()).get(0);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Ids of the versus in the list. */
    static List<Integer> versus(ListView list) {
        List<Integer> ids = new ArrayList<>();
        // Walks the full adapter, header and footer rows included. Only VersusBean items add an
        // id, so header rows and other item types drop out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VersusBean) ids.add(((VersusBean) item).getId());
        }
        return ids;
    }

    /** Texts of row i as shown (else as drawn by the list's adapter), "" before it is there. */
    static String row(ListView list, int i) {
        // A position at or past the adapter's count gives an empty string, so a wait can compare
        // rows before the list has loaded.
        if (i >= list.getAdapter().getCount()) return "";
        // getChildAt returns null for an index outside the laid-out children, so a row that is off
        // screen or not laid out yet is drawn fresh by getView with no view to reuse.
        View shown = list.getChildAt(i - list.getFirstVisiblePosition());
        return texts(shown != null ? shown : list.getAdapter().getView(i, null, list));
    }

    static void click(ListView list, int i) {
        // The position also serves as the row id handed to the click listener.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void mainTabsUploadAndBackTwiceToLeave() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        tap(main, R.id.ll_tabPK);
        // The upload icon is clicked only once the PK tab's fragment is visible.
        awaitTicking(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PkTabFragment && f.isVisible()));
        main.findViewById(R.id.iv_tab_upload).performClick();
        started(TagSelectActivity.class);
        // The first back key shows the exit hint toast and keeps the screen open; only the second
        // one finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void featuredListWithBannerAndFollowPanelForANewMember() throws Exception {
        Register_ResetPwdActivity register = build(Register_ResetPwdActivity.class, null);
        ((EditText) register.findViewById(R.id.et_register_phone_number)).setText("13900000009");
        register.findViewById(R.id.btn_register_phone_authcode).performClick();
        // The code the server recorded for that phone number is read back and typed in.
        awaitTicking(() -> server.smsCode("13900000009") != null);
        ((EditText) register.findViewById(R.id.et_register_phone_authcode)).setText(server.smsCode("13900000009"));
        ((EditText) register.findViewById(R.id.et_register_phone_password)).setText("secret99");
        register.findViewById(R.id.btn_register_phone_regin).performClick();
        // Registration signs the new member in; the main screen is built only after App holds the
        // member.
        awaitTicking(() -> App.getInstance().getMember() != null);

        MainActivity main = build(MainActivity.class, null);
        ListView featured = list(main);
        awaitTicking(() -> versus(featured).size() == 3);
        // hottest first, running before ended; the banner has the seed's two pictures
        assertEquals("[1, 2, 3]", versus(featured).toString());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.hvp)).getAdapter().getCount());
        // the panel offers the recommended members, all checked; one is unchecked, the others followed at once
        View panel = main.findViewById(R.id.ll_users);
        awaitTicking(() -> panel.isShown());
        // The int 1 is boxed to an Integer and matched with equals against each view's tag in the
        // panel.
        CheckBox first = panel.findViewWithTag(1);
        assertTrue(first.isChecked());
        first.performClick();
        main.findViewById(R.id.tv_follow).performClick();
        awaitTicking(() -> !panel.isShown());
        // Reads the server's follow list for the new member, using the member id that App now
        // holds.
        serverHolds(() -> ((JSONArray) get(server, "/v1/social/follows?mid=" + App.getInstance().getMid())).length() == 5);
        // Position getHeaderViewsCount() is the first item below the headers, the versus with id
        // 1.
        click(featured, featured.getHeaderViewsCount());
        assertEquals(1, started(PKDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void followingFeedShowsTheVersusOfFollowedMembers() {
        MainActivity main = main(server, "13800000004", "taltevo4");
        find(main.findViewById(R.id.ll_tab), "动态").performClick();
        // member 4 follows members 1 and 2, who are in versus 1, 2 and 3
        awaitTicking(() -> versus(list(main)).size() == 3);
        assertEquals("[1, 2, 3]", versus(list(main)).toString());
    }

    @Test
    public void pkTabListsRunningChallengeableAndFinished() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        tap(main, R.id.ll_tabPK);
        awaitTicking(() -> versus(list(main)).size() == 2);
        assertEquals("[1, 2]", versus(list(main)).toString());
        // The tab bar is looked up under the pager's parent, so the ll_tab that belongs to the PK
        // pager is found rather than the first view with that id on the main screen.
        ViewGroup tabs = ((View) main.findViewById(R.id.vp_pk_pager).getParent()).findViewById(R.id.ll_tab);
        tabs.getChildAt(1).performClick();
        // count skips the header, so row positions 1 to 3 are the three videos.
        awaitTicking(() -> count(list(main)) == 3);
        // videos nobody has challenged yet, newest first
        assertTrue(row(list(main), 1), row(list(main), 1).contains("新手街舞"));
        assertTrue(row(list(main), 3), row(list(main), 3).contains("谁来接招"));
        // Child 1 is the first video row below the header, clicked as a row view rather than
        // through the list.
        list(main).getChildAt(1).performClick();
        started(VideoDetailActivity.class);
        tabs.getChildAt(2).performClick();
        awaitTicking(() -> versus(list(main)).size() == 1);
        assertEquals("[3]", versus(list(main)).toString());
    }

    @Test
    public void discoverShowsTagsAndMembersAndOpensThem() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        tap(main, R.id.ll_tabVersus);
        ListView tags = main.findViewById(R.id.lv_tags);
        // The wait also checks row 0's text, so the member names in the header must be in before
        // the rows are read.
        awaitTicking(() -> tags.getAdapter().getCount() == 2 + 5 + 4 && row(tags, 0).endsWith("|喵星人|段子手|旅行家||"));
        // members not yet followed, then the chosen tags (chosen first, then by videos), then the newest tags
        String shown = "";
        // Rows are joined in order, so the contains check fixes the order of headings and tags
        // across rows.
        for (int i = 0; i < tags.getAdapter().getCount(); i++) shown += row(tags, i);
        assertTrue(shown, shown.contains("最热话题|#街舞#|#唱歌#|#搞笑#|#萌宠#|最新话题|#萌宠#|#搞笑#|#唱歌#|#街舞#|"));
        // Row 0 is the member header; its first member opens that member's page with mid 4.
        View header = tags.getAdapter().getView(0, null, tags);
        ((ViewGroup) header.findViewById(R.id.ll_users)).getChildAt(0).performClick();
        assertEquals(4, started(UserInfoActivity.class).getIntExtra("mid", 0));
        // Row 2 is the first tag under the first heading, and it passes its id 1 and its name in
        // the started intent.
        tags.getAdapter().getView(2, null, tags).performClick();
        Intent tag = started(TagActivity.class);
        assertEquals(1, tag.getIntExtra("tagId", 0));
        assertEquals("街舞", tag.getStringExtra("tagName"));
    }

    @Test
    public void tagPageShowsItsActivityAndThreeLists() {
        server.login("13800000001", "taltevo1");
        // opened as from a tag of the discover tab (see above)
        TagActivity tag = build(TagActivity.class, new Intent().putExtra("tagId", 1).putExtra("tagName", "街舞"));
        // The description loads from the server, so its text is waited for before it is compared.
        awaitTicking(() -> ((TextView) tag.findViewById(R.id.tv_desc)).getText().length() > 0);
        assertEquals("街舞大赛：赢PK拿金豆", ((TextView) tag.findViewById(R.id.tv_desc)).getText().toString());
        awaitTicking(() -> versus(list(tag)).size() == 1);
        assertEquals("[1]", versus(list(tag)).toString());
        View tabs = tag.findViewById(R.id.id_stickynavlayout_indicator);
        find(tabs, "挑战区").performClick();
        // The challenge tab's list holds one video, and row 1 is the row just below the header.
        awaitTicking(() -> count(list(tag)) == 1 && row(list(tag), 1).contains("新手街舞|"));
        find(tabs, "已结束").performClick();
        // With nothing ended, the empty-state text is searched in the texts of the whole window,
        // because it need not be a list row.
        awaitTicking(() -> texts(list(tag).getRootView()).contains("暂时没有已结束的PK|"));
    }

    @Test
    public void searchFindsTagsAndMembers() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        tap(main, R.id.ll_tabVersus);
        // The search icon starts the search screen, which open then builds from that intent.
        tap(main, R.id.ll_search);
        SearchTagActivity search = open(SearchTagActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        ListView results = search.findViewById(R.id.lv_tags);
        box.setText("小林");
        awaitTicking(() -> results.isShown());
        // A member match shows as the nickname alone, while a tag match shows as its name between
        // #s (see below).
        assertEquals("歌手小林|", row(results, 0));
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(3, started(UserInfoActivity.class).getIntExtra("mid", 0));
        box.setText("街舞");
        // Both count and text are awaited, since the list can still hold the earlier member result
        // just after the new text is set.
        awaitTicking(() -> results.getAdapter().getCount() == 1 && row(results, 0).equals("#街舞#|"));
        results.getAdapter().getView(0, null, results).performClick();
        assertEquals(1, started(TagActivity.class).getIntExtra("tagId", 0));
        // the pick is kept in the history shown for an empty box, also on the next visit
        box.setText("");
        ListView history = search.findViewById(R.id.lv_history);
        assertEquals("#街舞#|", row(history, 0));
        // A new screen with the searchWithUser extra reads the kept history, which shows the
        // history outlives the screen that stored it.
        SearchTagActivity again = build(SearchTagActivity.class, new Intent().putExtra("searchWithUser", true));
        ListView kept = again.findViewById(R.id.lv_history);
        click(kept, 0);
        assertEquals(1, started(TagActivity.class).getIntExtra("tagId", 0));
    }

    @Test
    public void rankingsShowFourListsFromTheServer() {
        MainActivity main = main(server, "13800000001", "taltevo1");
        tap(main, R.id.iv_top_count);
        TopCountActivity top = open(TopCountActivity.class);
        // wins: only member 4 has won (versus 3); praise received: member 1 most (12 + 5)
        awaitTicking(() -> count(list(top)) == 1 && row(list(top), 1).startsWith("1|喵星人|本周胜场|1|场|"));
        find(top.findViewById(R.id.pi), "人气榜").performClick();
        // After the tab switch four members are listed; 17 is member 1's 12 + 5 praises.
        awaitTicking(() -> count(list(top)) == 4 && row(list(top), 1).startsWith("1|小舞|本周被赞|17|次|"));
    }

    @Test
    public void versusContributionRanking() {
        server.login("13800000001", "taltevo1");
        SicevceActivity ranking = build(SicevceActivity.class, new Intent().putExtra("id", 1));
        // gifts to versus 1: member 3 gave 20 to red, member 4 10 to blue, in the colour of the side
        awaitTicking(() -> count(list(ranking)) == 2 && row(list(ranking), 1).startsWith("1|歌手小林|贡献金豆|20|")
                && row(list(ranking), 2).startsWith("2|喵星人|贡献金豆|10|"));
        // Children 1 and 2 are the two ranked rows below the header, and each nickname takes the
        // colour of the side the member backed.
        TextView red = list(ranking).getChildAt(1).findViewById(R.id.tv_nickname), blue = list(ranking).getChildAt(2).findViewById(R.id.tv_nickname);
        assertEquals(0xFFF44236, red.getCurrentTextColor());
        assertEquals(0xFF03A9F3, blue.getCurrentTextColor());
    }

    @Test
    public void tagActivityWinnersRanking() {
        server.login("13800000001", "taltevo1");
        TagActivity tag = build(TagActivity.class, new Intent().putExtra("tagId", 1).putExtra("tagName", "街舞"));
        android.support.v7.widget.Toolbar bar = tag.findViewById(R.id.toolbar);
        // The toolbar menu is filled in later, so the ranking item is waited for before it is
        // triggered.
        awaitTicking(() -> bar.getMenu().findItem(R.id.action_top) != null);
        bar.getMenu().performIdentifierAction(R.id.action_top, 0);
        SicevceActivity ranking = open(SicevceActivity.class);
        // nobody has won a versus of the tag's activity yet
        awaitTicking(() -> texts(ranking.getWindow().getDecorView()).equals("获胜排行榜|暂时无人上榜|"));
    }

    @Test
    public void beanRankingOfAMember() {
        server.login("13800000003", "taltevo3");
        UserInfoActivity user = build(UserInfoActivity.class, new Intent().putExtra("mid", 1));
        // The bean count view is found by its full text: a label and 20 on two lines.
        awaitTicking(() -> find(user.getWindow().getDecorView(), "金豆\n20") != null);
        find(user.getWindow().getDecorView(), "金豆\n20").performClick();
        BeanTopCountActivity beans = open(BeanTopCountActivity.class);
        // the givers to member 1, and the own row of the member looking (member 3, first with 20)
        awaitTicking(() -> count(list(beans)) == 1 && row(list(beans), 2).startsWith("1|歌手小林|贡献金豆|20|"));
        assertEquals("20 豆子|", row(list(beans), 1));
        awaitTicking(() -> beans.findViewById(R.id.tv_value) != null);
        // The looking member's own row sits outside the list, so its texts are read from the
        // parent of tv_value.
        assertEquals("1|歌手小林|20|", texts((View) beans.findViewById(R.id.tv_value).getParent()));
    }

    @Test
    public void supportedContests() {
        MainActivity main = main(server, "13800000005", "taltevo5");
        tap(main, R.id.ll_tabProfile);
        // The profile entry is looked up again on each check, since the profile screen may not be
        // built yet.
        awaitTicking(() -> main.findViewById(R.id.tv_support_game) != null && main.findViewById(R.id.tv_support_game).isShown());
        main.findViewById(R.id.tv_support_game).performClick();
        SupportGameActivity support = open(SupportGameActivity.class);
        awaitTicking(() -> versus(list(support)).size() == 1);
        assertEquals("[3]", versus(list(support)).toString());
    }
}
