/*
 * Robolectric tests of the message features against the server that ServerRule starts: the message
 * centre's sessions, the system notice screens, paged chat history with send, retry and live
 * receive, the long-press and chat menus, unread counts, background notifications, the push token
 * and push clicks, and network toasts. Other members act through `as`, which calls the server over
 * plain HTTP, while the app is driven by tapping views and building each started screen from its
 * intent. The laidOut, rows and bubbles helpers force layout so list children exist before they
 * are read. Reads of server.server.store are synchronized on the store, the same lock used around
 * its writes here.
 */
package com.taltevo.server;

import static com.taltevo.android.ServerRule.clickInDialog;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.ServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.ChatActivity;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.MessageActivity;
import com.taltevo.android.activity.MessageDetailActivity;
import com.taltevo.android.activity.PKDetailActivity;
import com.taltevo.android.activity.SplashActivity;
import com.taltevo.android.activity.UserInfoActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The message jobs from their start screens against the replacement server and its message channel. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Another member's call (password taltevo + the phone's last digit): posts the params, answers "data". */
    static JSONObject as(ServerRule server, String phone, String path, Object... params) throws Exception {
        // A separate client logs in as the other member first, so the app's own session is left
        // untouched.
        OkHttpClient client = new OkHttpClient();
        String login = client.newCall(new Request.Builder().url(server.server.url() + "/v1/member/login").post(new FormBody.Builder()
                .add("account", phone).add("pwd", "taltevo" + phone.charAt(10)).build()).build()).execute().body().string();
        FormBody.Builder form = new FormBody.Builder();
        // Params are read as name/value pairs, so ("mid", 1) becomes mid=1; an odd count throws on
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) form.add(params[i].toString(), params[i + 1].toString());
        Request call = new Request.Builder().url(server.server.url() + "/" + path)
                .header("token", new JSONObject(login).getJSONObject("data").getString("token")).post(form.build()).build();
        // optJSONObject gives null when "data" is absent or not an object, which is why callers
        // that only post ignore the result.
        return new JSONObject(client.newCall(call).execute().body().string()).optJSONObject("data");
    }

    /** Waits until the member's message channel is open on the server, so what is sent to the member now is pushed. */
    static void channelOpen(ServerRule server, int mid) {
        ServerRule.await(() -> {
            // The channel list is read under the store's lock, like every other read of server
            // state in these tests.
            synchronized (server.server.store) {
                return server.server.channels.stream().anyMatch(c -> c.mid == mid);
            }
        });
    }

    /**
     * Measures and lays the view out at an exact 1080 by 4000, so a list creates child views for
     * as many rows as fit even though no window draws it.
     */
    static <V extends View> V laidOut(V v) {
        v.requestLayout();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
        return v;
    }

    /** The rows of the screen's list as shown. */
    static List<View> rows(Activity screen) {
        ListView list = laidOut(((PullToRefreshListView) screen.findViewById(R.id.id_stickynavlayout_innerscrollview)).getRefreshableView());
        List<View> rows = new ArrayList<>();
        // Child i shows adapter position firstVisible + i; positions whose item is null, such as
        // header or footer rows without data, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static List<String> rowTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        // Each row becomes ServerRule.texts of the row, the form the assertions below expect, such
        // as name|last message|unread|.
        for (View row : rows(screen)) texts.add(texts(row));
        return texts;
    }

    static View row(Activity screen, String start) {
        // Matching is by prefix, so the first row starting with the given text wins; a failure
        // lists every row's text.
        for (View row : rows(screen)) if (texts(row).startsWith(start)) return row;
        throw new AssertionError("no row " + start + " in " + rowTexts(screen));
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Logs the member in and opens the message centre from the "me" tab of the main screen. */
    static MessageActivity centre(ServerRule server, String phone) {
        server.login(phone, "taltevo" + phone.charAt(10));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab tap and idle build the profile views before the message entry on that tab is
        // tapped.
        main.findViewById(R.id.ll_tabProfile).performClick();
        idle();
        main.findViewById(R.id.rl_personal_msg).performClick();
        // The tap only records the intent, so the centre is built here from that intent.
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        // A first row whose text starts with "|" has an empty leading text, so the list is not yet
        // filled from the server.
        ServerRule.await(() -> rows(centre).size() > 0 && !texts(rows(centre).get(0)).startsWith("|"));
        return centre;
    }

    /** The session row's screen, opened by a tap on the row. */
    static <A extends Activity> A open(Activity from, String row, Class<A> screen) {
        row(from, row).performClick();
        // Like centre, the tap only records the intent, and the screen is built from it.
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    static ChatActivity chat(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Ready once at least one bubble exists and the title has been set from the peer.
        ServerRule.await(() -> bubbles(chat).size() > 0 && !title(chat).isEmpty());
        return chat;
    }

    static View bubble(ChatActivity chat, int position) {
        RecyclerView list = laidOut((RecyclerView) chat.findViewById(R.id.rcv_msg));
        // Position 0 is the newest bubble; the list is laid out first so the holder for that
        // position exists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The chat's bubbles, newest first: own ones start with "me:". */
    static List<String> bubbles(ChatActivity chat) {
        RecyclerView list = laidOut((RecyclerView) chat.findViewById(R.id.rcv_msg));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View v = list.findViewHolderForAdapterPosition(i).itemView;
            // A bubble counts as the member's own when its layout has a retry icon, and "me:" is
            // prefixed to mark it.
            texts.add((v.findViewById(R.id.ic_retry) != null ? "me:" : "") + texts(v.findViewById(R.id.tv_msg)));
        }
        return texts;
    }

    static boolean shown(View bubble, int id) {
        return bubble.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the item of the popup menu shown over the screen. */
    static void popupItem(Activity screen, String title) {
        // Popup menus live in their own windows added to the window manager, not in the activity's
        // view tree, so every root the shadow recorded is searched.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            List<ListView> lists = new ArrayList<>();
            find(root, ListView.class, lists);
            for (ListView list : lists) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Items are matched by String.valueOf of the adapter item, so the popup's
                    // items must print as their titles.
                    if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        list.performItemClick(null, i, i);
                        return;
                    }
                }
            }
        }
        // Reached only when no list in any window has an item with that title.
        throw new AssertionError("no popup item " + title);
    }

    static <T> void find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        // Depth-first and pre-order, and it keeps descending into a matching group, so nested
        // matches are collected as well.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
    }

    /** The chat's menu (once the blacklist state is known) and a click on its item. */
    static void menuItem(ChatActivity chat, String item) {
        // The menu is reopened until its dialog shows three "|"-separated texts; a trailing empty
        // part is dropped by split, so "a|b|c|" counts as 3. Any other count means the blacklist
        // state is not loaded yet, and the dialog is dismissed before the next try.
        ServerRule.await(() -> {
            chat.findViewById(R.id.tv_right).performClick();
            if (texts(content(ShadowDialog.getLatestDialog())).split("\\|").length == 3) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        // The menu dialog is left open by the wait above, so the item is clicked in it.
        clickInDialog(item);
    }

    static View content(Dialog d) {
        return d.getWindow().getDecorView();
    }

    @Test
    public void messageCentreListsSessionsWithLastMessageAndUnread() {
        MessageActivity centre = centre(server, "13800000001");
        // Rows come in this order; a trailing count such as "1|" is the session's unread count,
        // and the middle session shows none.
        assertEquals(Arrays.asList("阿杰|好啊，随时奉陪|1|", "小豆说|欢迎来到PK社区，上传视频就能发起挑战|", "系统通知|你的账号已通过PK达人认证|1|"),
                rowTexts(centre));
        row(centre, "阿杰").performClick();
        Intent chat = started(ChatActivity.class);
        // The first session opens the chat with member 2.
        assertEquals(2, chat.getIntExtra("mid", 0));
        // the sliding chat screen shows the snapshot it is handed as its swipe-back background
        assertNotNull(chat.getStringExtra("bitmap_id"));
        // Once the chat is opened, that session's row no longer shows an unread count.
        assertEquals("阿杰|好啊，随时奉陪|", rowTexts(centre).get(0));
    }

    @Test
    public void aSystemSendersCommentRowOpensNoProfile() throws Exception {
        synchronized (server.server.store) {
            // A comment notice put straight into the store, with sender mid 0 and an empty
            // nickname, so the row has no member to open.
            server.server.store.notice(1, "system/social/comment", Store.o("content", "系统评论", "mid", 0, "nickname", "", "versusId", 1,
                    "versusTagName", "街舞", "contestantRedMid", 1, "contestantBlueMid", 2, "color", -1));
        }
        MessageActivity centre = centre(server, "13800000001");
        MessageDetailActivity comments = open(centre, "评论", MessageDetailActivity.class);
        ServerRule.await(() -> rows(comments).size() == 1);
        View row = rows(comments).get(0);
        // The row shows a fixed sender name instead of the empty nickname.
        assertTrue(rowTexts(comments).get(0), rowTexts(comments).get(0).contains("小豆豆|"));
        row.findViewById(R.id.ic_face).performClick();
        row.findViewById(R.id.tv_name).performClick();
        // Neither the avatar tap nor the name tap may have started a profile screen.
        assertNull(ServerRule.nextStarted(UserInfoActivity.class));
    }

    @Test
    public void systemSessionsListFollowsCommentsAndPraiseWhoseRowsOpenTheirScreens() throws Exception {
        // Three other-member actions, a follow, a comment and a praise of the red side of versus
        // 1, each leave a notice for member 1 before the centre opens.
        as(server, "13800000005", "v1/social/follow", "mid", 1);
        as(server, "13800000002", "v1/comment/post", "versusId", 1, "content", "跳得真好");
        as(server, "13800000002", "v1/versus/praise", "id", 1, "versusContestantId", server.server.store.versus.get(1).red.id);
        MessageActivity centre = centre(server, "13800000001");
        MessageDetailActivity follows = open(centre, "新的关注", MessageDetailActivity.class);
        assertEquals("新的关注", title(follows));
        ServerRule.await(() -> rowTexts(follows).equals(Arrays.asList("段子手|段子手 关注了你|")));
        row(follows, "段子手").performClick();
        // The follow row opens the follower's profile, member 5.
        assertEquals(5, started(UserInfoActivity.class).getIntExtra("mid", 0));
        MessageDetailActivity comments = open(centre, "评论", MessageDetailActivity.class);
        assertEquals("评论", title(comments));
        ServerRule.await(() -> rows(comments).size() == 1);
        assertTrue(rowTexts(comments).get(0), rowTexts(comments).get(0).contains("阿杰|") && rowTexts(comments).get(0).contains("跳得真好|"));
        rows(comments).get(0).performClick();
        // The comment row opens the detail of the commented versus, id 1.
        assertEquals(1, started(PKDetailActivity.class).getIntExtra("id", 0));
        MessageDetailActivity praise = open(centre, "赞", MessageDetailActivity.class);
        ServerRule.await(() -> rows(praise).size() == 1);
        assertTrue(rowTexts(praise).get(0), rowTexts(praise).get(0).contains("#街舞#|"));
    }

    @Test
    public void chatShowsPagedHistorySendsWithSpinnerRetriesAndReceivesLive() throws Exception {
        synchronized (server.server.store) {
            // Twenty extra messages between members 2 and 1 fill the first page, so the two seeded
            // ones arrive only with the next page.
            for (int i = 1; i <= 20; i++) server.server.store.addMessage(2, 1, "第" + i + "条");
        }
        ChatActivity chat = chat(startedFrom(ChatActivity.class, centre(server, "13800000001"), "阿杰"));
        assertEquals("阿杰", title(chat));
        // The first page holds 20 bubbles, newest first.
        assertEquals(20, bubbles(chat).size());
        assertEquals("第20条|", bubbles(chat).get(0));
        // The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
        // called as a pull-down would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(chat.findViewById(R.id.refresh_layout))).onRefresh();
        // The older page appends the two seeded messages, for 22 in all.
        ServerRule.await(() -> bubbles(chat).size() == 22);
        assertEquals(Arrays.asList("me:好啊，随时奉陪|", "你好，明天再来一场？|"), bubbles(chat).subList(20, 22));
        ((EditText) chat.findViewById(R.id.et_msg)).setText("今晚八点");
        chat.findViewById(R.id.btn_send).performClick();
        // The spinner is checked straight after the tap, before the server answers, and must then
        // clear once the send is confirmed.
        assertTrue(shown(bubble(chat, 0), R.id.pbar_sendding));
        ServerRule.await(() -> !shown(bubble(chat, 0), R.id.pbar_sendding));
        // The peer's unread count shows 2 at this point.
        assertEquals(2, as(server, "13800000002", "v1/msg/unread").getInt("showUnreadCount"));
        as(server, "13800000002", "v1/msg/send", "to", 1, "content", "好的");
        // The peer's reply reaches the open chat over the channel and goes to the top.
        ServerRule.await(() -> bubbles(chat).get(0).equals("好的|"));
        // refused while the peer blocks: the retry icon; a tap after the block is lifted sends it
        as(server, "13800000002", "v1/social/blacklist/add", "mid", 1);
        ((EditText) chat.findViewById(R.id.et_msg)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        // The send refused while the block is on leaves the retry icon on the bubble.
        ServerRule.await(() -> shown(bubble(chat, 0), R.id.ic_retry));
        as(server, "13800000002", "v1/social/blacklist/remove", "mid", 1);
        bubble(chat, 0).findViewById(R.id.ic_retry).performClick();
        // After a retry succeeds, both the retry icon and the spinner are hidden.
        ServerRule.await(() -> !shown(bubble(chat, 0), R.id.ic_retry) && !shown(bubble(chat, 0), R.id.pbar_sendding));
        List<String> shown = bubbles(chat);
        // 25 bubbles in all: the 22 loaded plus the sent, received and retried ones; the three
        // newest sit above the first page's newest, and the three oldest are at positions 22 to
        // 24.
        assertEquals(Arrays.asList("me:在吗|", "好的|", "me:今晚八点|", "第20条|"), shown.subList(0, 4));
        assertEquals(Arrays.asList("第1条|", "me:好啊，随时奉陪|", "你好，明天再来一场？|"), shown.subList(22, 25));
    }

    /**
     * Returns the recorded intent without building the screen, so callers can build it with their
     * own setup.
     */
    static Intent startedFrom(Class<?> screen, Activity from, String row) {
        row(from, row).performClick();
        return started(screen);
    }

    @Test
    public void longPressCopiesOrDeletesAMessage() {
        MessageActivity centre = centre(server, "13800000001");
        ChatActivity chat = chat(startedFrom(ChatActivity.class, centre, "阿杰"));
        bubble(chat, 0).findViewById(R.id.tv_msg).performLongClick();
        popupItem(chat, "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("好啊，随时奉陪", clipboard.getText().toString());
        // The copy confirmation toast is asserted exactly as the app shows it.
        assertEquals("以复制内容到剪切板", ShadowToast.getTextOfLatestToast());
        bubble(chat, 1).findViewById(R.id.tv_msg).performLongClick();
        // Deleting the second bubble leaves only the member's own message.
        popupItem(chat, "删除");
        assertEquals(Arrays.asList("me:好啊，随时奉陪|"), bubbles(chat));
        chat.finish();
        // The delete is recorded on the server only after the chat finishes, as member 1 in the
        // message's deletedBy set.
        ServerRule.await(() -> {
            synchronized (server.server.store) {
                return server.server.store.messages.get(0).deletedBy.contains(1);
            }
        });
        // A reopened chat loads from the server and still leaves the deleted message out.
        assertEquals(Arrays.asList("me:好啊，随时奉陪|"), bubbles(chat(startedFrom(ChatActivity.class, centre, "阿杰"))));
    }

    @Test
    public void chatMenuOpensProfileReportsAndBlacklists() throws Exception {
        MessageActivity centre = centre(server, "13800000001");
        ChatActivity chat = chat(startedFrom(ChatActivity.class, centre, "阿杰"));
        menuItem(chat, "查看对方个人主页");
        assertEquals(2, started(UserInfoActivity.class).getIntExtra("mid", 0));
        menuItem(chat, "举报该用户");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        menuItem(chat, "加入黑名单");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Joining the blacklist first asks for confirmation, and the dialog's text leads with the
        // warning.
        assertTrue(texts(content(confirm)).startsWith("加入黑名单将不再收到TA的消息|"));
        clickInDialog("确定");
        // Confirming closes the chat.
        ServerRule.await(chat::isFinishing);
        // A result of 1 means the server now has member 2 blocked.
        assertEquals(1, as(server, "13800000001", "v1/social/blacklist/check", "mid", 2).getInt("result"));
        // The blocked peer's session no longer heads the centre.
        assertFalse(rowTexts(centre).get(0).startsWith("阿杰"));
        // the chat again by its link: the menu now removes the block
        ChatActivity again = chat(new Intent(Intent.ACTION_VIEW, Uri.parse("taltevo://chat?messageSessionKey=private/dialog-1-2")));
        menuItem(again, "移除黑名单");
        // String.valueOf allows for no toast having been shown yet, when getTextOfLatestToast
        // gives null.
        ServerRule.await(() -> "已移出黑名单".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A result of 0 means the block was removed on the server.
        assertEquals(0, as(server, "13800000001", "v1/social/blacklist/check", "mid", 2).getInt("result"));
    }

    @Test
    public void unreadCountsLightTheDotAndCountOnMe() throws Exception {
        server.login("13800000001", "taltevo1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the counts asked for when the channel opened may come before the screen listens; a message on the channel asks again
        channelOpen(server, 1);
        as(server, "13800000002", "v1/msg/send", "to", 1, "content", "在吗");
        // The unread dot on the tab bar lights once the new message arrives.
        ServerRule.await(() -> main.findViewById(R.id.linTab).findViewById(R.id.v_unread).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_tabProfile).performClick();
        idle();
        TextView count = main.findViewById(R.id.tvMessageCount);
        // The profile tab's count must be visible and read 2.
        ServerRule.await(() -> count.getVisibility() == View.VISIBLE && "2".equals(count.getText().toString()));
        as(server, "13800000002", "v1/msg/send", "to", 1, "content", "人呢");
        // One more message raises the count by one, to 3.
        ServerRule.await(() -> "3".equals(count.getText().toString()));
    }

    @Test
    public void liveMessagesUpdateTheCentreAndNotifyInTheBackground() throws Exception {
        server.login("13800000001", "taltevo1");
        // Controllers are kept so the screens can be paused and stopped later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_tabProfile).performClick();
        idle();
        main.get().findViewById(R.id.rl_personal_msg).performClick();
        ActivityController<MessageActivity> centre = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup();
        ServerRule.await(() -> rows(centre.get()).size() == 3);
        as(server, "13800000002", "v1/msg/send", "to", 1, "content", "在线吗");
        // The live message moves the peer's session to the top with its last message and an unread
        // count of 2.
        ServerRule.await(() -> rowTexts(centre.get()).get(0).equals("阿杰|在线吗|2|"));
        // Stopping both screens puts the app in the background, where a new notice is posted as a
        // notification.
        centre.pause().stop();
        main.pause().stop();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        as(server, "13800000002", "v1/comment/post", "versusId", 1, "content", "加油");
        ServerRule.await(() -> shadowOf(notifications).size() == 1);
        // The comment notification is fetched by the id the app posts it under.
        Notification comment = shadowOf(notifications).getNotification(4097);
        // Building the screen from the notification's saved intent stands for the user tapping it.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                shadowOf(comment.contentIntent).getSavedIntent()).setup().get();
        assertEquals("评论", title(detail));
        // Opening the notice screen clears the notification.
        assertEquals(0, shadowOf(notifications).size());
        ServerRule.await(() -> rows(detail).size() == 1 && texts(rows(detail).get(0)).contains("加油|"));
    }

    @Test
    public void pushRegistersTheDeviceTokenAtLogin() {
        server.login("13800000001", "taltevo1");
        // After login the push library holds a device token, and the server must come to store
        // that same token for member 1.
        String token = XGPushConfig.getToken(RuntimeEnvironment.getApplication());
        assertNotNull(token);
        ServerRule.await(() -> {
            synchronized (server.server.store) {
                return token.equals(server.server.store.member(1).deviceToken);
            }
        });
    }

    @Test
    public void pushClickOpensItsLinkOrTheApp() {
        server.login("13800000001", "taltevo1");
        Context app = RuntimeEnvironment.getApplication();
        // The push library's click feedback broadcast, limited to this app's package and marked as
        // a click.
        Intent click = new Intent(XGPushManager.ACTION_FEEDBACK).setPackage(app.getPackageName()).putExtra("type", "clicked");
        // customContent names a host and a query, and the query is itself a JSON string whose
        // fields become the link's query parameters.
        app.sendBroadcast(new Intent(click).putExtra("customContent", "{\"host\":\"chat\",\"query\":\"{\\\"messageSessionKey\\\":\\\"private/dialog-1-2\\\"}\"}"));
        idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The "/" in the session key arrives percent-encoded in the link.
        assertEquals("taltevo://chat?messageSessionKey=private%2Fdialog-1-2", link.getData().toString());
        // The link must resolve through the package manager to the chat screen.
        assertEquals(ChatActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals("阿杰", title(chat(link)));
        // With no host in the content, a click opens the splash screen instead of a link.
        app.sendBroadcast(new Intent(click).putExtra("customContent", "{\"scheme\":\"taltevo\"}"));
        idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkChangesAreToasted() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] expected = {"当前wifi网络", "wifi已断开，正在使用流量", "已断开网络连接"};
        // Wifi connected, mobile connected, then null for no active network; each is paired with
        // the toast at the same index.
        NetworkInfo[] networks = {ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true), null};
        for (int i = 0; i < networks.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(networks[i]);
            // Each connectivity broadcast must be answered by a toast for the active network set
            // just before it.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
