/*
 * Robolectric tests of the rules behind creating a video, run against the server that ServerRule
 * starts: topic length checks on the tag picker and new-tag screens, the duration bounds for
 * recorded and picked videos, the fields a challenge upload leaves on the server, and refusal once
 * the day's challenges are used up. Each test logs in through the rule before driving any screen.
 * The camera, media and write helpers from CreateJobsTest build the camera intent, register fake
 * media metadata for a path and write a file under external storage. The main looper is advanced
 * by hand, so time on screen moves only when a test idles it.
 */
package com.taltevo.android.create;

import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.ServerRule.started;
import static com.taltevo.android.create.CreateJobsTest.camera;
import static com.taltevo.android.create.CreateJobsTest.media;
import static com.taltevo.android.create.CreateJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.MyCameraActivity;
import com.taltevo.android.activity.NewTagActivity;
import com.taltevo.android.activity.PreviewVideoActivity;
import com.taltevo.android.activity.TagSelectActivity;
import com.taltevo.android.core.ConfigPreferences;
import com.taltevo.android.core.FileUtils;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.StorageConfig;
import com.taltevo.android.core.VideoPicker;
import com.taltevo.android.data.choosevideo.VideoBean;
import com.taltevo.android.model.TagBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The rules the create jobs rest on: topic checks, duration bounds, upload key and x: values, the daily challenge quota. */
@RunWith(RobolectricTestRunner.class)
public class CreateRulesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs CreateJobsTest.players() before every test, so each one starts from the same device
     * setup that CreateJobsTest uses.
     */
    @Before
    public void devicePlayers() {
        CreateJobsTest.players();
    }

    @Test
    public void topicsAreFourToFourteenCharactersOrPicked() {
        server.login("13800000001", "taltevo1");
        TagSelectActivity select = Robolectric.buildActivity(TagSelectActivity.class).setup().get();
        EditText input = select.findViewById(R.id.et_search);
        // Each pair is the typed text and the toast expected on confirm: empty input asks for a
        // topic first, three characters is under the minimum of 4, and fifteen is over the maximum
        // of 14.
        String[][] cases = {{"", "请先设置PK话题"}, {"三个字", "请输入4-14字的PK话题"}, {"一二三四五六七八九十一二三四五", "请输入4-14字的PK话题"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            select.findViewById(R.id.tvRightFunction).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected inputs may have launched another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        input.setText("");
        // Clearing the query and advancing the looper two seconds lets any delayed work from the
        // text change run before the test waits for the hot list to fill from the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView hot = select.findViewById(R.id.lv_hot_tags);
        ServerRule.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
        TagBean first = (TagBean) hot.getAdapter().getItem(0);
        hot.performItemClick(null, 0, 0);
        // Picking the first hot tag must open the camera with that tag's id under "tagId"; the
        // default of 0 would mean the extra is missing.
        assertEquals(first.getId(), started(MyCameraActivity.class).getIntExtra("tagId", 0));

        NewTagActivity newTag = Robolectric.buildActivity(NewTagActivity.class).setup().get();
        EditText name = newTag.findViewById(R.id.et_tag_name);
        // Lengths sit on both edges: 3 characters is disabled, 4 and 14 are enabled, and 15 is
        // disabled again; each assertion is labelled with the name, so a failure shows which
        // length broke.
        String[] names = {"一二三", "一二三四", "一二三四五六七八九十一二三四", "一二三四五六七八九十一二三四五"};
        boolean[] enabled = {false, true, true, false};
        for (int i = 0; i < names.length; i++) {
            name.setText(names[i]);
            assertEquals(names[i], enabled[i], newTag.findViewById(R.id.btn_done).isEnabled());
        }
    }

    @Test
    public void recordingAndChosenVideosKeepToFifteenSecondsToThreeMinutes() throws Exception {
        server.login("13800000001", "taltevo1");
        // frames wait for the clock rather than push it on, so the recorded time moves only with idleFor
        ShadowChoreographer.setPaused(true);
        MyCameraActivity cam = Robolectric.buildActivity(MyCameraActivity.class, camera(1, "街舞")).setup().get();
        View record = cam.findViewById(R.id.ic_start), local = cam.findViewById(R.id.ic_local), back = cam.findViewById(R.id.cbx_camera_back);
        // Start, ten seconds of looper time, then stop, and idle so the stop is handled; once
        // footage exists the local-pick button is hidden.
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, local.getVisibility());
        // delete: the first tap marks the last segment, the second removes it; with no footage the button picks a video
        back.performClick();
        back.performClick();
        assertEquals(View.VISIBLE, local.getVisibility());
        // A new recording writes a segment to the temp dir whose name ends in "_0.mp4"; the loop
        // below finds it by that suffix.
        record.performClick();
        String segment = null;
        for (File f : new File(StorageConfig.tempDir).listFiles()) if (f.getName().endsWith("_0.mp4")) segment = f.getPath();
        // The same 180000 ms length is registered for the segment and for its path with the
        // "_0.mp4" suffix dropped, so whichever file is read back reports exactly three minutes.
        media(segment, 180000, 480, 480);
        media(segment.replace("_0.mp4", ""), 180000, 480, 480);
        // at 3 minutes recording stops and the export starts by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        // The timer reads minutes:seconds.tenths, so 180 seconds shows as "3:00.0".
        assertEquals("3:00.0", ((TextView) cam.findViewById(R.id.tv_time)).getText().toString());
        // With frames running again, one more second of idling lets the export finish and open the
        // preview.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(180000, ((VideoBean) started(PreviewVideoActivity.class).getParcelableExtra("videoBean")).duration);

        // chosen videos: 15 s up to 3 min with a second's slack; a quarter turn swaps width and height
        VideoPicker picker = new VideoPicker(cam, 0, 1, "街舞");
        // The lengths straddle both bounds: 14999 is one millisecond short of 15000, 15000 is the
        // shortest kept, 180999 is the longest kept (three minutes plus 999 ms of slack), and
        // 181000 is refused.
        int[] lengths = {14999, 15000, 180999, 181000};
        for (int ms : lengths) {
            String path = write("DCIM/v" + ms + ".mp4", 100).getPath();
            media(path, ms, 1920, 1080);
            // A rotation of 90 is what turns the registered 1920x1080 into width 1080 and height
            // 1920 on the parsed bean.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
            VideoBean video = picker.parseVideoFile(path);
            assertEquals("" + ms, ms >= 15000 && ms <= 180999, video != null);
            if (video == null) assertEquals("请选择15秒~3分钟的视频参与PK", ShadowToast.getTextOfLatestToast());
            else assertEquals(1080 + "x" + 1920, video.width + "x" + video.height);
        }
    }

    @Test
    public void challengeUploadCarriesItsKeyAndValues() throws Exception {
        server.login("13800000001", "taltevo1");
        File clip = write("DCIM/duel.mp4", 5000);
        media(clip.getPath(), 20000, 480, 480);
        // The contestantVideoId extra of 9 makes this upload an answer to an existing video, which
        // is why the server later builds a versus from it.
        MyCameraActivity cam = Robolectric.buildActivity(MyCameraActivity.class, camera(1, "街舞").putExtra("contestantVideoId", 9)).setup().get();
        cam.findViewById(R.id.ic_local).performClick();
        // Waits for the picker request the local button sends, then answers it with the written
        // file's Uri, as a gallery app would.
        ServerRule.await(() -> shadowOf(cam).peekNextStartedActivityForResult() != null);
        shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // the preview, effects and edit screens are CreateJobsTest's; the picked challenge is submitted as the edit screen submits it
        started(PreviewVideoActivity.class);
        // The description given here is the one asserted below on the second side of the versus.
        PkSubmitManager.getInstance().submit("接招");
        ServerRule.await(() -> "已成功上传，可在个人主页查看".equals(ShadowToast.getTextOfLatestToast()));

        // key yyMM/<mid>_<ms>.<ext> for the video and the cover (x:frontCover); x:md5, x:tagName; x:contestantVideoId made the versus
        JSONObject video = ((JSONArray) get(server, "/v1/video/member?mid=1")).getJSONObject(0);
        String month = new SimpleDateFormat("yyMM").format(new Date());
        // The pattern is any prefix, then "/<yyMM>/1_", digits and ".mp4", with 1 as the logged-in
        // member's id; the message prints the actual URL on failure.
        assertTrue(video.getString("m3u8SRC1M"), video.getString("m3u8SRC1M").matches(".*/" + month + "/1_\\d+\\.mp4"));
        assertTrue(video.getString("frontCover"), video.getString("frontCover").matches(".*/" + month + "/1_\\d+\\.jpg"));
        // The x:md5 the server stored must equal the md5 of the local file that was picked.
        assertEquals(FileUtils.getMd5(clip), video.getString("md5"));
        assertEquals("街舞", video.getString("tagName"));
        // The first side of the versus is member 3's and the second carries this upload's
        // description.
        JSONArray sides = video.getJSONArray("versus").getJSONObject(0).getJSONArray("contestantVideos");
        assertEquals(3, sides.getJSONObject(0).getInt("mid"));
        assertEquals("接招", sides.getJSONObject(1).getString("description"));
        // After a successful submit the "upload_datas" preference is back to empty.
        assertEquals("", ConfigPreferences.getString(RuntimeEnvironment.getApplication(), "upload_datas", ""));
    }

    @Test
    public void usedUpChallengesAreRefusedAndRemembered() throws Exception {
        String token = server.login("13800000001", "taltevo1").getToken();
        // the member's other device makes today's five challenges (seed rule challengesPerDay) in the upload protocol
        OkHttpClient http = new OkHttpClient();
        // Five uploads in the same protocol the app uses: ask for a grant with challenge=1 and the
        // key, then post the file with the grant's token, vc and ts as x: fields.
        for (int i = 0; i < 5; i++) {
            String key = "other/" + i + ".mp4";
            Request ask = new Request.Builder().url(server.server.url() + "/v1/upload/token?type=video&challenge=1&key=" + key).header("token", token).build();
            JSONObject grant = new JSONObject(http.newCall(ask).execute().body().string()).getJSONObject("data");
            RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", grant.getString("uploadToken"))
                    .addFormDataPart("key", key).addFormDataPart("x:vc", grant.getString("vc")).addFormDataPart("x:ts", grant.getString("ts"))
                    .addFormDataPart("x:mid", "1").addFormDataPart("x:contestantVideoId", "8")
                    .addFormDataPart("file", "v.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[10])).build();
            // The form goes to the server root; close releases the response, since its body is
            // never read.
            http.newCall(new Request.Builder().url(server.server.url() + "/").post(form).build()).execute().close();
        }
        View cover = CreateJobsTest.challengeCover();
        cover.performClick();
        // The first refusal comes from the server's answer to the tap.
        ServerRule.await(() -> "今天的挑战机会用光了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // With the server closed, the second tap can only be refused from what the app remembered
        // of the first refusal.
        server.server.close();
        // Resetting the toasts means the next assertion sees a toast made by the second tap, not
        // the one left from the first.
        ShadowToast.reset();
        cover.performClick();
        assertEquals("今天的挑战机会用光了，明天再来吧", ShadowToast.getTextOfLatestToast());
        // Drains every started activity; none of them may be the camera.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertFalse(MyCameraActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
