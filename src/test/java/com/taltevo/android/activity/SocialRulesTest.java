/*
 * Checks the rules that the profile and social screens rest on. These cover role badge visibility
 * from MemberBean, the nickname and signature checks on InfoActivity and EditActivity, choosing
 * gender only once, and follow button labels from UriHelper. Tests that need the server log in
 * through info, which opens InfoActivity with an empty intent, and read the stored member through
 * self. The badge and follow button tests build bare views on the application context and need no
 * login.
 */
package com.taltevo.android.activity;

import static com.taltevo.android.ServerRule.awaitToast;
import static com.taltevo.android.ServerRule.clickInDialog;
import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.activity.SocialJobsTest.open;
import static com.taltevo.android.activity.SocialJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.core.UriHelper;
import com.taltevo.android.model.MemberBean;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the profile and social jobs rest on: role badges, nickname and signature checks, gender once, follow states. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {
    @Rule
    public ServerRule server = new ServerRule();

    private JSONObject self() throws Exception {
        return (JSONObject) get(server, "/v1/member/self");
    }

    private InfoActivity info(String phone) {
        // The password comes from the phone's eleventh character, as in SocialJobsTest.main.
        server.login(phone, "taltevo" + phone.charAt(10));
        // No click started this screen, so it is opened with an empty intent.
        return open(InfoActivity.class, new Intent());
    }

    @Test
    public void roleBadgeShowsOnlyForThePkMaster() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView badge = new ImageView(app);
        TextView label = new TextView(app);
        MemberBean member = new MemberBean();
        // Roles 6 must show both the PK badge and the label.
        member.setRoles(6);
        member.handleRoles(badge, label);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.ic_roles_pk, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, label.getVisibility());
        // Roles 0 and 16 must hide both views, even right after they were shown.
        for (int roles : new int[]{0, 16}) {
            member.setRoles(roles);
            member.handleRoles(badge, label);
            assertEquals(View.GONE, badge.getVisibility());
            assertEquals(View.GONE, label.getVisibility());
        }
    }

    /** Enters the nickname in the dialog; returns whether its confirm button could be pressed. */
    private boolean nickname(InfoActivity info, String name) {
        // Clears earlier toasts so awaitToast sees only this attempt's message.
        ShadowToast.reset();
        info.findViewById(R.id.rl_nickname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_contant)).setText(name);
        View ok = dialog.findViewById(R.id.btn_ok);
        // An unclickable confirm button counts as rejected, and the dialog is dismissed so the
        // next attempt gets a new latest dialog.
        if (ok.isClickable()) ok.performClick();
        else dialog.dismiss();
        return ok.isClickable();
    }

    @Test
    public void nicknameNeedsTwoToSixteenLettersDigitsOrHanziAndMustBeFree() throws Exception {
        InfoActivity info = info("13800000002");
        // Empty and one-character names leave the confirm button unclickable.
        assertFalse(nickname(info, ""));
        assertFalse(nickname(info, "阿"));
        // These pass the button check but fail the character check on confirm, each drawing the
        // format toast.
        for (String bad : new String[]{"a|b", "(阿杰)", "阿 杰"}) {
            nickname(info, bad);
            awaitToast("昵称不符合要求~");
        }
        // Seventeen letters, one over the limit, draw the length toast.
        nickname(info, "abcdefghijklmnopq");
        awaitToast("昵称长度为2-16个字");
        // A name another member holds is refused by the server.
        nickname(info, "小舞");
        awaitToast("昵称已被使用");
        // None of the rejected names reached the stored member.
        assertEquals("阿杰", self().getString("name"));
        // A name with a hyphen and an underscore is accepted and shown.
        nickname(info, "A-jie_2");
        ServerRule.await(() -> "A-jie_2".equals(text(info.getWindow().getDecorView(), R.id.tv_nickname)));
    }

    @Test
    public void signatureDropsLineBreaksAndLeadingBlanksAndKeepsThirtyCharacters() {
        InfoActivity info = info("13800000002");
        info.findViewById(R.id.rlDesc).performClick();
        EditActivity edit = open(EditActivity.class);
        TextView field = edit.findViewById(R.id.et_content);
        assertEquals("来PK吧", field.getText().toString());
        // The field filters as text is set: "\n  街舞\n十年" loses both line breaks and the leading
        // blanks and becomes "街舞十年".
        field.setText("\n  街舞\n十年");
        assertEquals("街舞十年", field.getText().toString());
        // The counter shows characters left: 30 minus 4 gives 26.
        assertEquals("26", text(edit.getWindow().getDecorView(), R.id.tv_limt));
        String forty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        field.setText(forty);
        // Only the first 30 of the 40 characters are kept, leaving 0.
        assertEquals(forty.substring(0, 30), field.getText().toString());
        assertEquals("0", text(edit.getWindow().getDecorView(), R.id.tv_limt));
    }

    @Test
    public void genderIsChosenOnce() throws Exception {
        InfoActivity info = info("13800000006");
        // -1 marks this account's gender as not yet chosen.
        assertEquals(-1, self().getInt("gender"));
        info.findViewById(R.id.rlSex).performClick();
        // Confirming with nothing chosen only closes the dialog.
        clickInDialog("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.rlSex).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        clickInDialog("男");
        clickInDialog("确定");
        ServerRule.await(() -> "男".equals(text(info.getWindow().getDecorView(), R.id.tv_gender)));
        // Choosing 男 stores gender 1 on the server.
        assertEquals(1, self().getInt("gender"));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_moreGender).getVisibility());
        info.findViewById(R.id.rlSex).performClick();
        // A third click shows no new dialog: the latest is still the earlier one, and it stays
        // closed.
        assertSame(choice, ShadowDialog.getLatestDialog());
        assertFalse(choice.isShowing());
    }

    @Test
    public void followButtonShowsFollowFollowedOrMutual() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        // Each pair is passed as the second and third arguments: a first value of 1 gives 已关注 or,
        // with a second of 1, 互相关注; a first value of 0 gives 关注.
        int[][] states = {{0, 0}, {0, 1}, {1, 0}, {1, 1}};
        String[] shown = {"关注", "关注", "已关注", "互相关注"};
        for (int i = 0; i < states.length; i++) {
            UriHelper.setFollowButtonState(button, states[i][0], states[i][1], false);
            assertEquals(shown[i], button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // A listener is set first, so the last check shows that the call removes it.
        button.setOnClickListener(v -> { });
        // A last argument of true hides the button and removes its click listener.
        UriHelper.setFollowButtonState(button, 1, 1, true);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertFalse(button.hasOnClickListeners());
    }
}
