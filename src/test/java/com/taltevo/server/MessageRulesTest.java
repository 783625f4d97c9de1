/*
 * Checks, through Robolectric screens backed by the per-test ServerRule, the rules the message
 * screens follow. These cover which detail content each session key opens and which pushed frame
 * raises a notification, when a chat bubble shows its date, and how many times a failed delete is
 * sent. They also cover how the unread badge caps its number and when a system notice counts as
 * unread. Tests that need data seed the rule's store under its lock before logging in, then build
 * activities, drive clicks and wait on view state before asserting.
 */
package com.taltevo.server;

import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.ServerRule.texts;
import static com.taltevo.server.MessageJobsTest.bubble;
import static com.taltevo.server.MessageJobsTest.bubbles;
import static com.taltevo.server.MessageJobsTest.laidOut;
import static com.taltevo.server.MessageJobsTest.popupItem;
import static com.taltevo.server.MessageJobsTest.rowTexts;
import static com.taltevo.server.MessageJobsTest.startedFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.ChatActivity;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.MessageActivity;
import com.taltevo.android.activity.MessageDetailActivity;
import com.taltevo.android.core.ApiRequests;
import com.taltevo.android.model.MessageSessionBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The rules the message jobs rest on: session routing by key, chat time stamps, delete retries, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * A fresh ServerRule for each test; its server field holds the store these tests seed and
     * read, and every access here synchronizes on that store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the texts of the screen's content view as one string; the expected values below show
     * each text followed by '|', as in 评论|暂时还没有收到评论哦~|.
     */
    static String shown(Activity screen) {
        return texts(laidOut(screen.findViewById(android.R.id.content)));
    }

    @Test
    public void sessionsAndLiveFramesAreRoutedByKeyPrefix() {
        // The PK notice is stored for member 1 so the system/pk session has one item; its
        // versusTagName shows on screen wrapped in # as #街舞#.
        synchronized (server.server.store) {
            server.server.store.notice(1, "system/pk", Store.o("content", "PK结束，红方获胜", "versusId", 1, "versusTagName", "街舞",
                    "contestantRedMid", 1, "contestantBlueMid", 2));
        }
        server.login("13800000001", "taltevo1");
        // One key per session kind; the expected list below is in the same order, so a key added
        // here needs its expected text at the same index.
        String[] keys = {"system/notice", "system/pk", "system/social/comment", "finance", "system/user/follow", "system/user/notice",
                "system/finance/praise"};
        List<String> screens = new ArrayList<>();
        List<ActivityController<?>> open = new ArrayList<>();
        for (String key : keys) {
            MessageSessionBean session = new MessageSessionBean();
            session.setMessageSessionKey(key);
            session.setLastChangeTime("2024-05-01 10:00:00");
            // Each detail screen gets its session through the 'sitem' extra and counts as loaded
            // once pager_loading is GONE; only then is its text captured.
            ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("sitem", session)).setup();
            ServerRule.await(() -> detail.get().findViewById(R.id.pager_loading).getVisibility() == View.GONE);
            screens.add(shown(detail.get()));
            // The controllers are kept so every screen can be paused and stopped later, putting
            // the app in the background before the frames arrive.
            open.add(detail);
        }
        // Sessions with items end with the 别拉啦，全都给你啦~ footer and empty ones show only their
        // empty-state line; system/notice and system/user/notice already hold an item for member 1
        // without any seeding here.
        assertEquals(Arrays.asList("小豆说|欢迎来到PK社区，上传视频就能发起挑战|别拉啦，全都给你啦~|", "赛事通知|#街舞#|PK结束，红方获胜|别拉啦，全都给你啦~|",
                "评论|暂时还没有收到评论哦~|", "礼物|暂时还没有收到礼物哦~|", "新的关注|暂时还没有新的关注哦~|", "系统通知|你的账号已通过PK达人认证|别拉啦，全都给你啦~|",
                "赞|暂时还没有收到赞哦~|"), screens);
        // in the background a pushed frame notifies by its key: comments 4097, PK 4098, follows 4099, nothing else
        for (ActivityController<?> c : open) c.pause().stop();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (String key : keys) {
            // Each frame goes straight into the app's web socket listener with a null socket,
            // carrying its session key in headers.messageSessionKey and the same body every time.
            App.getInstance().getWebSocket().onMessage(null, "{\"uri\":\"v1/msg/push\",\"headers\":{\"messageSessionKey\":\"" + key
                    + "\"},\"body\":{\"id\":1,\"content\":\"x\"}}");
        }
        // Notifications are counted only after idle(), so the main-looper work started by
        // onMessage has run.
        idle();
        // Seven frames but three notifications: the frames for system/notice, finance,
        // system/user/notice and system/finance/praise post none.
        assertEquals(3, shadowOf(notifications).size());
        assertEquals("您收到了新评论|您收到了新的赛事通知|您收到了新的关注", shadowOf(notifications).getNotification(4097).extras.getString("android.text")
                + "|" + shadowOf(notifications).getNotification(4098).extras.getString("android.text")
                + "|" + shadowOf(notifications).getNotification(4099).extras.getString("android.text"));
    }

    @Test
    public void chatShowsATimeStampWhenFiveMinutesPassed() {
        // Five dates for five messages: the loop below adds three and the store must already hold
        // two, so message i gets dates[i]; the unparsable 'bad' date must neither fail nor get a
        // stamp.
        String[] dates = {"2024-05-01 10:00:00", "2024-05-01 10:04:59", "2024-05-01 10:10:00", "2024-05-01 10:15:00", "bad"};
        synchronized (server.server.store) {
            for (int i = 0; i < 3; i++) server.server.store.addMessage(2, 1, "消息" + i);
            for (int i = 0; i < dates.length; i++) server.server.store.messages.get(i).createdDate = dates[i];
        }
        server.login("13800000001", "taltevo1");
        ChatActivity chat = MessageJobsTest.chat(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("mid", 2));
        List<Boolean> stamps = new ArrayList<>();
        // A stamp counts as shown only when tv_date is VISIBLE. A gap of exactly 300 s (10:10:00
        // to 10:15:00) is enough for a stamp, but 299 s (10:00:00 to 10:04:59) is not. The oldest
        // message gets one with no neighbour to compare.
        for (int i = 0; i < dates.length; i++) stamps.add(bubble(chat, i).findViewById(R.id.tv_date).getVisibility() == View.VISIBLE);
        // newest first: no date, 5 min after, 5 min 1 s after, 4 min 59 s after, the first
        assertEquals(Arrays.asList(false, true, true, false, true), stamps);
        // The stamp is the date cut to minutes: 2024-05-01 10:00:00 shows as 2024-05-01 10:00.
        assertEquals("2024-05-01 10:00", ((TextView) bubble(chat, 4).findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void aFailedDeleteIsRetriedThreeTimes() throws Exception {
        // The chat is opened from the centre so the centre's first row can later show whether the
        // chat was emptied.
        MessageActivity centre = MessageJobsTest.centre(server, "13800000001");
        ChatActivity chat = MessageJobsTest.chat(startedFrom(ChatActivity.class, centre, "阿杰"));
        // failures is a threshold for deletes % 10. With 99 every request fails. After deletes is
        // reset to 10 and failures to 2, request counts 11 and 12 (remainders 1 and 2) fail and 13
        // (remainder 3) succeeds.
        AtomicInteger deletes = new AtomicInteger(), failures = new AtomicInteger(99);
        MockWebServer failing = new MockWebServer();
        failing.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest rq) {
                // Every request that is not a delete gets an empty success, so other screen
                // traffic neither fails nor changes the count.
                if (!rq.getPath().contains("v1/msg/delete")) return new MockResponse().setBody("{\"code\":0,\"data\":[]}");
                boolean fail = deletes.incrementAndGet() % 10 <= failures.get();
                return new MockResponse().setBody(fail ? "{\"code\":500,\"msg\":\"忙\"}" : "{\"code\":0,\"data\":{\"messageCount\":0}}");
            }
        });
        failing.start();
        // All later client requests go to this failing server.
        ApiRequests.setApiHost("http://localhost:" + failing.getPort());
        bubble(chat, 0).findViewById(R.id.tv_msg).performLongClick();
        popupItem(chat, "删除");
        // One try plus three retries gives four requests, all failing here.
        ServerRule.await(() -> deletes.get() == 4);
        // The sleep and 500 ms of main-looper time give a fifth request room to appear; the next
        // assert proves none does.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(4, deletes.get());
        assertEquals(Arrays.asList("你好，明天再来一场？|"), bubbles(chat));
        // two failures, then the third try deletes the last message: the dialog leaves the centre
        deletes.set(10);
        failures.set(2);
        bubble(chat, 0).findViewById(R.id.tv_msg).performLongClick();
        popupItem(chat, "删除");
        // Success is seen in the centre, whose first row no longer belongs to the emptied chat.
        ServerRule.await(() -> !rowTexts(centre).get(0).startsWith("阿杰"));
        // 10 plus three requests, two failures and then the success; no retry follows a success.
        assertEquals(13, deletes.get());
        failing.shutdown();
    }

    @Test
    public void unreadCountShowsUpTo99Then99Plus() throws Exception {
        synchronized (server.server.store) {
            // Only 98 messages are added, yet the badge must read 99, so one unread message for
            // member 1 already exists in the store.
            for (int i = 0; i < 98; i++) server.server.store.addMessage(2, 1, "消息" + i);
        }
        server.login("13800000001", "taltevo1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_tabProfile).performClick();
        idle();
        TextView count = main.findViewById(R.id.tvMessageCount);
        // 99 still shows as a number; one more message, sent by member 2 over the open channel,
        // turns it into 99+.
        ServerRule.await(() -> "99".equals(count.getText().toString()));
        MessageJobsTest.channelOpen(server, 1);
        MessageJobsTest.as(server, "13800000002", "v1/msg/send", "to", 1, "content", "第100条");
        ServerRule.await(() -> "99+".equals(count.getText().toString()));
        main.findViewById(R.id.rl_personal_msg).performClick();
        // The centre is built from the intent the click started rather than from a fresh one.
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        // The first row shows the sender's name, the newest content and the same 99+ cap.
        ServerRule.await(() -> !rowTexts(centre).isEmpty() && rowTexts(centre).get(0).equals("阿杰|第100条|99+|"));
    }

    @Test
    public void aSystemNoticeNewerThanTheLastOpenedOneCountsAsUnread() {
        // Member 3 gets no seeding here, so any unread notice comes from the store's own data.
        server.login("13800000003", "taltevo3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dot watched is the one inside linTab, not the one on the personal-message row
        // checked at the end.
        View dot = main.findViewById(R.id.linTab).findViewById(R.id.v_unread);
        // the Me tab asks for the counts once the main screen listens (the channel's first answer may come before)
        main.findViewById(R.id.ll_tabProfile).performClick();
        idle();
        ServerRule.await(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_personal_msg).performClick();
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, started(MessageActivity.class)).setup().get();
        ServerRule.await(() -> !rowTexts(centre).isEmpty());
        MessageJobsTest.open(centre, "小豆说", MessageDetailActivity.class);
        // Opening the 小豆说 session marks it read, and the tab dot then becomes INVISIBLE, not GONE.
        ServerRule.await(() -> dot.getVisibility() == View.INVISIBLE);
        // The personal-message row's own dot must be off as well.
        assertFalse(main.findViewById(R.id.rl_personal_msg).findViewById(R.id.v_unread).getVisibility() == View.VISIBLE);
    }
}
