/*
 * Exercises PKDetailActivity under Robolectric against the server that ServerRule runs. Most tests
 * log a seeded member in, wait for MainActivity to list the wanted versus, tap its card and build
 * the detail page from the started intent; the deep-link test builds the page from a URI intent
 * instead. Praise, comment, share, report and guide flows are driven through clicks, the editor
 * send action and toolbar menu actions. Results are checked through view texts, toasts and
 * dialogs, through server JSON read back with ServerRule.get, and through static fields on the SDK
 * classes that record the last share request.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.awaitToast;
import static com.taltevo.android.ServerRule.click;
import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.ServerRule.idle;
import static com.taltevo.android.ServerRule.nextStarted;
import static com.taltevo.android.ServerRule.serverHolds;
import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.core.AppPreferences;
import com.taltevo.android.core.MoreShareDialog;
import com.taltevo.android.core.PraiseCooldownDialog;
import com.taltevo.android.model.CommentBean;
import com.taltevo.android.model.VersusBean;
import com.taltevo.android.widget.pkheaderview.HoVideoView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** PK detail jobs, each from a versus card in MainActivity (or the deep link), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PkDetailJobsTest {
    /**
     * JUnit makes a new instance, and so a new rule, for each test; the rule supplies login, the
     * waits and server.server.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Logs the seeded member (phone 1380000000n) in and shows MainActivity. */
    private MainActivity main(String phone) {
        // The password comes from the phone's last digit: phone 13800000003 logs in with taltevo3.
        server.login(phone, "taltevo" + phone.charAt(10));
        // Waits until the logged-in member's mid equals that digit, here 3, so the login has fully
        // applied before MainActivity is built.
        ServerRule.await(() -> App.getInstance().getMember().getMid() == phone.charAt(10) - '0');
        // Clearing the first-start flag keeps the guide from launching; guideRunsItsTwoStepsOnce
        // sets it back to true.
        AppPreferences.getInstance().setFirstStart(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the card of the versus in MainActivity's featured list and opens the page it starts. */
    private PKDetailActivity open(MainActivity main, int versusId) {
        // One-element arrays let the recursive search hand back both the list and the position.
        ListView[] list = new ListView[1];
        int[] pos = {-1};
        ServerRule.await(() -> find(main.getWindow().getDecorView(), versusId, list, pos));
        list[0].performItemClick(null, pos[0], 0);
        return show(started(PKDetailActivity.class));
    }

    private PKDetailActivity show(Intent intent) {
        PKDetailActivity pk = Robolectric.buildActivity(PKDetailActivity.class, intent).setup().get();
        // The page is ready once it is finishing, as for a deleted versus, or once the red bean
        // count has text.
        ServerRule.await(() -> pk.isFinishing() || text(pk, R.id.tv_redBeanCount).length() > 0);
        return pk;
    }

    private static boolean find(View view, int versusId, ListView[] list, int[] pos) {
        // Hidden subtrees are skipped, so a list in a tab that is not shown never matches.
        if (!view.isShown()) return false;
        // A ListView with an adapter is searched by item and is not descended into; one without an
        // adapter falls through to the ViewGroup branch, because ListView is a ViewGroup.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView l = (ListView) view;
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                Object item = l.getAdapter().getItem(i);
                if (item instanceof VersusBean && ((VersusBean) item).getId() == versusId) {
                    list[0] = l;
                    pos[0] = i;
                    return true;
                }
            }
        } else if (view instanceof ViewGroup) {
            // Depth-first search; the first match found ends the walk.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (find(((ViewGroup) view).getChildAt(i), versusId, list, pos)) return true;
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Dialog dialog(Class<?> type) {
        // Waits until the newest dialog is of the given type and is showing, so a dialog shown
        // earlier does not satisfy it.
        ServerRule.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject side(int versusId, int index) throws Exception {
        // Index 0 is the red side and index 1 the blue, as the praise counts compared with the red
        // and blue texts in the praise tests show.
        return ((JSONObject) get(server, "/v1/versus/detail?id=" + versusId)).getJSONArray("contestantVideos").getJSONObject(index);
    }

    private static void menu(PKDetailActivity pk, int id) {
        ((Toolbar) pk.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void send(PKDetailActivity pk, String comment) {
        EditText edit = pk.findViewById(R.id.et_comment);
        edit.setText(comment);
        // The page submits on the IME send action, not on a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private static ListView comments(PKDetailActivity pk) {
        return pk.findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void watchAVersus() throws Exception {
        PKDetailActivity pk = open(main("13800000003"), 1);
        assertEquals("#街舞#", text(pk, R.id.tv_custome_title));
        ServerRule.await(() -> "小舞".equals(text(pk, R.id.tv_redNickName)) && "阿杰".equals(text(pk, R.id.tv_blueNickName)));
        assertEquals("12", text(pk, R.id.tv_redBeanCount));
        assertEquals("8", text(pk, R.id.tv_blueBeanCount));
        ServerRule.await(() -> text(pk, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // red plays first; not on Wi-Fi the player asks before it plays, and the shown side is counted
        click(dialog(Dialog.class).getWindow().getDecorView(), "继续使用");
        assertTrue(((HoVideoView) pk.findViewById(R.id.hvv)).isPlaying());
        // serverHolds checks the play count the server stores for the red side, which the playback
        // has just counted.
        serverHolds(() -> side(1, 0).getInt("playTimes") == 321);
        assertEquals("地板动作", text(pk, R.id.tv_desc));
        pk.findViewById(R.id.ic_blue_thumb).performClick();
        assertEquals("机械舞挑战", text(pk, R.id.tv_desc));
        assertTrue(((HoVideoView) pk.findViewById(R.id.hvv)).isPlaying());
        serverHolds(() -> side(1, 1).getInt("playTimes") == 281);
        // a swipe closes the page
        pk.onSlide(null, 1f);
        assertTrue(pk.isFinishing());
    }

    @Test
    public void deepLinkOpensAVersusAndAGoneOneCloses() {
        main("13800000003");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("taltevo://versus?id=2&contestantType=RED"));
        assertEquals(PKDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        PKDetailActivity pk = show(link.setClass(RuntimeEnvironment.getApplication(), PKDetailActivity.class));
        assertEquals("3", text(pk, R.id.tv_redBeanCount));
        assertEquals("5", text(pk, R.id.tv_blueBeanCount));
        // Versus 99 does not exist, so the page shows the not-found toast and finishes.
        PKDetailActivity gone = show(new Intent(link).setData(Uri.parse("taltevo://versus?id=99")));
        awaitToast("该PK不存在或已删除");
        assertTrue(gone.isFinishing());
    }

    @Test
    public void praiseASideAndResetItsCooldown() throws Exception {
        PKDetailActivity pk = open(main("13800000003"), 1);
        pk.findViewById(R.id.iv_red_itme).performClick();
        awaitToast("点赞成功");
        assertEquals("13", text(pk, R.id.tv_redBeanCount));
        // The server's count matches the 13 shown on the page.
        assertEquals(13, side(1, 0).getInt("praiseCnt"));
        // cooling down: the server refuses and the dialog offers a reset for 3 beans
        pk.findViewById(R.id.iv_red_itme).performClick();
        click(dialog(PraiseCooldownDialog.class).getWindow().getDecorView(), "花费3金豆立即重置");
        awaitToast("重置点赞成功");
        // The 3-bean reset takes member 3's balance down to 297.
        assertEquals(297, ((JSONObject) get(server, "/v1/member/self")).getInt("balance"));
        pk.findViewById(R.id.iv_red_itme).performClick();
        awaitToast("点赞成功");
        assertEquals("14", text(pk, R.id.tv_redBeanCount));
    }

    @Test
    public void praiseIsRefusedOnAnEndedVersusAndOnTheOtherSide() throws Exception {
        MainActivity main = main("13800000001");
        PKDetailActivity ended = open(main, 3);
        // The ended versus shows the ended label instead of a countdown.
        assertEquals("已结束", text(ended, R.id.tv_time));
        ImageView blueFrame = ended.findViewById(R.id.iv_head_blue_highlight);
        assertEquals(R.drawable.ic_queen_right, shadowOf(blueFrame.getDrawable()).getCreatedFromResId());
        ended.findViewById(R.id.iv_blue_item).performClick();
        awaitToast("该PK已结束");
        PKDetailActivity pk = open(main, 2);
        pk.findViewById(R.id.iv_red_itme).performClick();
        awaitToast("点赞成功");
        pk.findViewById(R.id.iv_blue_item).performClick();
        awaitToast("只能支持一方哦~");
        // a page opened later knows the praised side from the server
        open(main, 2).findViewById(R.id.iv_blue_item).performClick();
        awaitToast("只能支持一方哦~");
        // The refusals change nothing: blue stays at 9 on versus 3 and at 5 on versus 2.
        assertEquals(9, side(3, 1).getInt("praiseCnt"));
        assertEquals(5, side(2, 1).getInt("praiseCnt"));
    }

    @Test
    public void cooldownResetWithoutBeansLeadsToRecharge() {
        // Member 4 lacks the beans for the reset, so the reset click leads to a recharge offer.
        PKDetailActivity pk = open(main("13800000004"), 1);
        pk.findViewById(R.id.iv_blue_item).performClick();
        awaitToast("点赞成功");
        pk.findViewById(R.id.iv_blue_item).performClick();
        click(dialog(PraiseCooldownDialog.class).getWindow().getDecorView(), "花费3金豆立即重置");
        // Another dialog replaces the cooldown dialog; its recharge button is clicked next.
        ServerRule.await(() -> !(ShadowDialog.getLatestDialog() instanceof PraiseCooldownDialog));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "充值");
        ShadowActivity.IntentForResult recharge = shadowOf(pk).getNextStartedActivityForResult();
        // The recharge opens for a result with code 49; receiveResult below answers that request.
        assertEquals(49, recharge.requestCode);
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // back from a recharge the cooldown dialog shows again
        shadowOf(pk).receiveResult(recharge.intent, Activity.RESULT_OK, recharge.intent);
        dialog(PraiseCooldownDialog.class);
    }

    @Test
    public void readPostAndReplyToComments() {
        PKDetailActivity pk = open(main("13800000003"), 1);
        ListView list = comments(pk);
        // Versus 1 starts with two comments.
        ServerRule.await(() -> "评论2".equals(text(pk, R.id.tvCommentCount)));
        ServerRule.await(() -> shows(list, "蓝方加油"));
        send(pk, "红方好看");
        awaitToast("评论成功");
        // the server's push of the new comment reloads the list
        ServerRule.await(() -> shows(list, "红方好看"));
        assertEquals("评论3", text(pk, R.id.tvCommentCount));
        // reply to 喵星人 (member 4) by tapping her comment
        View row = list.getAdapter().getView(2, null, list);
        ServerRule.await(() -> "喵星人".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString()));
        list.performItemClick(row, 2, 0);
        assertEquals("回复喵星人:", ((EditText) pk.findViewById(R.id.et_comment)).getHint().toString());
        send(pk, "谢谢支持");
        awaitToast("评论成功");
        ServerRule.await(() -> shows(list, "谢谢支持"));
        // The reply stores member 4 as the referred member.
        assertEquals(4, comment(list, 1).getReferredMid().intValue());
        TextView shown = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_comment);
        assertEquals("回复喵星人：谢谢支持", shown.getText().toString());
    }

    /** The comment shown at the position of the list, or null while there is none. */
    private static CommentBean comment(ListView list, int position) {
        // Positions past the end, and items that are not CommentBean, give null.
        Object item = position < list.getAdapter().getCount() ? list.getAdapter().getItem(position) : null;
        return item instanceof CommentBean ? (CommentBean) item : null;
    }

    private static boolean shows(ListView list, String content) {
        return comment(list, 1) != null && content.equals(comment(list, 1).getContent());
    }

    @Test
    public void commentLengthAndBanExpiry() {
        // member 6 may not comment for two more days
        PKDetailActivity banned = open(main("13800000006"), 1);
        EditText box = banned.findViewById(R.id.et_comment);
        ServerRule.await(() -> "禁言中".equals(String.valueOf(box.getHint())));
        assertFalse(box.isEnabled());
        // member 5's ban has run out
        PKDetailActivity pk = open(main("13800000005"), 1);
        EditText edit = pk.findViewById(R.id.et_comment);
        // until member 5's own permissions replace member 6's stored ban
        ServerRule.await(() -> !pk.isCommentBanned() && "说点什么吧".equals(String.valueOf(edit.getHint())) && edit.isEnabled());
        // A send of only a blank is refused with the fill-in toast.
        send(pk, " ");
        awaitToast("请填写评论内容");
        // 好 on its own adds no comment: the count only rises from 2 to 3, after 好看.
        send(pk, "好");
        send(pk, new String(new char[1001]).replace('\0', '长'));
        awaitToast("评论内容不可超过1000字");
        assertEquals(1000, edit.getText().length());
        send(pk, "好看");
        awaitToast("评论成功");
        ListView list = comments(pk);
        ServerRule.await(() -> shows(list, "好看"));
        assertEquals("评论3", text(pk, R.id.tvCommentCount));
    }

    /** Picks the share target at the position of the share popup opened from the toolbar. */
    private static void share(PKDetailActivity pk, int position) {
        menu(pk, R.id.action_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void shareAVersus() throws Exception {
        PKDetailActivity pk = open(main("13800000003"), 1);
        // The link names the RED contestant because the red side is shown first.
        String link = server.server.url() + "/v1/share/detail?id=1&contestant=RED";
        share(pk, 2);
        String text = IWeiboShareAPI.lastRequest.multiMessage.textObject.text;
        assertTrue(text, text.contains("#街舞#") && text.contains(link) && text.endsWith("http://versus-video.example/）"));
        // Building the response activity from its started intent delivers the share result back to
        // the app.
        Robolectric.buildActivity(WeiboResponseActivity.class, started(WeiboResponseActivity.class)).setup();
        awaitToast("分享成功");
        // A successful share marks the third mission in the list as FINISH on the server.
        serverHolds(() -> "FINISH".equals(((JSONArray) get(server, "/v1/mission/list")).getJSONObject(2).getString("statusType")));
        share(pk, 5);
        awaitToast("视频连接已经复制到剪贴板");
        assertEquals(link, ((ClipboardManager) pk.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        share(pk, 3);
        assertEquals(link, Tencent.lastShare.getString("targetUrl"));
        assertEquals("#街舞#", Tencent.lastShare.getString("title"));
        share(pk, 6);
        dialog(MoreShareDialog.class);
    }

    @Test
    public void shareTextFollowsTheShownSide() {
        PKDetailActivity pk = open(main("13800000003"), 1);
        IWXAPI.appInstalled = false;
        share(pk, 1);
        awaitToast("您未安装微信客户端");
        // Switching to the blue side changes the contestant in the shared link to BLUE.
        pk.findViewById(R.id.ic_blue_thumb).performClick();
        IWXAPI.appInstalled = true;
        share(pk, 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("#街舞#", req.message.title);
        assertEquals(server.server.url() + "/v1/share/detail?id=1&contestant=BLUE", req.message.mediaObject.webpageUrl);
        // Set back to false, the value it held before the first share step.
        IWXAPI.appInstalled = false;
    }

    @Test
    public void reportAVersus() {
        PKDetailActivity pk = open(main("13800000003"), 1);
        menu(pk, R.id.action_report);
        awaitToast("举报成功");
    }

    @Test
    public void guideRunsItsTwoStepsOnce() {
        MainActivity main = main("13800000003");
        // A true first-start flag makes the page launch the guide.
        AppPreferences.getInstance().setFirstStart(true);
        PKDetailActivity pk = open(main, 1);
        for (int step = 1; step <= 2; step++) {
            // Advancing the looper 300 ms lets the delayed guide launch run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            ShadowActivity.IntentForResult guide = shadowOf(pk).getNextStartedActivityForResult();
            assertEquals(4097, guide.requestCode);
            assertEquals(step, guide.intent.getIntExtra("step", 0));
            started(GuideActivity.class);
            GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
            g.findViewById(R.id.ic_border).performClick();
            assertTrue(g.isFinishing());
            // Passing the guide's result back triggers the next step, and after the second step,
            // the blue praise.
            shadowOf(pk).receiveResult(guide.intent, shadowOf(g).getResultCode(), null);
        }
        // the second step ends with a praise of the blue side
        awaitToast("点赞成功");
        assertEquals("9", text(pk, R.id.tv_blueBeanCount));
        PKDetailActivity again = open(main, 1);
        // The page opened again starts no guide, because the first run cleared the first-start
        // flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(nextStarted(GuideActivity.class));
    }
}
