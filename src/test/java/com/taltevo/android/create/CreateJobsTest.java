/*
 * Walks the create path from its entry points to the server. Picking or typing a topic opens the
 * camera, and recorded or gallery footage reaches the preview. From there, voice effects,
 * background music and sounds are applied, and the edit screen submits the video and its cover.
 * Robolectric shadows serve the media reads, so each test first registers the metadata, frames and
 * tracks of every file a step opens, including files named after the clip. Uploads left in
 * AppPreferences resume when the main screen starts. Results are checked by reading the member's
 * videos back from the server.
 */
package com.taltevo.android.create;

import static com.taltevo.android.ServerRule.find;
import static com.taltevo.android.ServerRule.get;
import static com.taltevo.android.ServerRule.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.ServerRule;
import com.taltevo.android.activity.EditVideoActivity;
import com.taltevo.android.activity.MainActivity;
import com.taltevo.android.activity.MyCameraActivity;
import com.taltevo.android.activity.MyVideosActivity;
import com.taltevo.android.activity.NewTagActivity;
import com.taltevo.android.activity.PreviewVideoActivity;
import com.taltevo.android.activity.SoundEffectActivity;
import com.taltevo.android.activity.TagActivity;
import com.taltevo.android.activity.TagSelectActivity;
import com.taltevo.android.core.AppPreferences;
import com.taltevo.android.core.ChallengeListFragment;
import com.taltevo.android.core.FileUtils;
import com.taltevo.android.core.PkSubmitManager;
import com.taltevo.android.core.StorageConfig;
import com.taltevo.android.core.VideoPicker;
import com.taltevo.android.data.choosevideo.VideoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The create jobs: pick a topic, record or choose a video, effects, submit and upload, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * The gallery clip written by preview(), kept so later steps can name files derived from its
     * path.
     */
    private File clip;

    @Before
    public void devicePlayers() {
        players();
    }

    /** Media players act as a device's. */
    static void players() {
        // Every media player reports an 8000 ms duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // EMULATE makes a call in the wrong state behave as it would on a device, instead of
        // failing the test with an exception.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** What the device reads from a media file: length, size, first frame, a video and an audio track. */
    static void media(String path, int ms, int w, int h) {
        // Keys and values line up by index, and rotation is always 0. Each value is stored as a
        // string, which is how the retriever returns metadata.
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION};
        int[] values = {ms, w, h, 0};
        for (int i = 0; i < keys.length; i++) ShadowMediaMetadataRetriever.addMetadata(path, keys[i], "" + values[i]);
        // A width of 0 marks an audio-only file: no frame and no video track, only the audio track
        // added below.
        if (w > 0) {
            ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
            MediaFormat video = MediaFormat.createVideoFormat("video/avc", w, h);
            // MediaFormat durations are in microseconds, so 20000 ms becomes 20000000.
            video.setLong(MediaFormat.KEY_DURATION, ms * 1000L);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, new byte[64]);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[2048]);
    }

    static Intent camera(int tagId, String tagName) {
        return new Intent(RuntimeEnvironment.getApplication(), MyCameraActivity.class).putExtra("tagId", tagId).putExtra("tagName", tagName);
    }

    /** The camera's local button with no footage, a 20 s clip picked in the gallery, then the preview. */
    private PreviewVideoActivity preview() throws Exception {
        server.login("13800000001", "taltevo1");
        clip = write("DCIM/clip.mp4", 4096);
        media(clip.getPath(), 20000, 640, 480);
        MyCameraActivity cam = Robolectric.buildActivity(MyCameraActivity.class, camera(1, "街舞")).setup().get();
        cam.findViewById(R.id.ic_local).performClick();
        // With no footage, the local button opens the system picker, and that request is answered
        // with the clip's file uri.
        Intent pick = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cam).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The preview is built from the intent the camera started after receiving the result.
        return open(PreviewVideoActivity.class);
    }

    @Test
    public void e1TypedTopicOpensTheCamera() {
        server.login("13800000001", "taltevo1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_tab_upload).performClick();
        TagSelectActivity select = open(TagSelectActivity.class);
        ((EditText) select.findViewById(R.id.et_search)).setText("我的新话题");
        select.findViewById(R.id.tvRightFunction).performClick();
        Intent camera = started(MyCameraActivity.class);
        assertEquals("我的新话题", camera.getStringExtra("tagName"));
        // A typed topic has no tag id yet. Because a missing extra would give the default -1, the
        // 0 shows the screen really sent 0.
        assertEquals(0, camera.getIntExtra("tagId", -1));
    }

    @Test
    public void e2TagPageUploadButtonOpensTheCameraForTheTag() {
        server.login("13800000001", "taltevo1");
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", 2).putExtra("tagName", "唱歌");
        Robolectric.buildActivity(TagActivity.class, tag).setup().get().findViewById(R.id.ic_updata).performClick();
        MyCameraActivity cam = open(MyCameraActivity.class);
        assertEquals("#唱歌#", ((TextView) cam.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void e3NewTopicKeepsAllowedCharactersAndOpensTheCamera() {
        server.login("13800000001", "taltevo1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), NewTagActivity.class).putExtra("search_tag", "周末 跳舞@吧!");
        NewTagActivity newTag = Robolectric.buildActivity(NewTagActivity.class, start).setup().get();
        // The space and the @ are dropped from the passed name, while the ! stays.
        assertEquals("周末跳舞吧!", ((EditText) newTag.findViewById(R.id.et_tag_name)).getText().toString());
        newTag.findViewById(R.id.btn_done).performClick();
        assertEquals("周末跳舞吧!", started(MyCameraActivity.class).getStringExtra("tagName"));
    }

    @Test
    public void e4RecordedSegmentsGoToThePreview() {
        server.login("13800000001", "taltevo1");
        MyCameraActivity cam = Robolectric.buildActivity(MyCameraActivity.class, camera(1, "街舞")).setup().get();
        cam.findViewById(R.id.ic_start).performClick();
        // Sixteen seconds of looper time pass between start and stop, which is the length the
        // joined video must report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        cam.findViewById(R.id.ic_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File segment = null;
        // The first segment ends in _0.mp4 in the temp dir; if none is found, segment stays null
        // and the next line fails.
        for (File f : new File(StorageConfig.tempDir).listFiles()) if (f.getName().endsWith("_0.mp4")) segment = f;
        String joined = segment.getPath().replace("_0.mp4", "");
        // Metadata for the segment and the joined path is registered before the local button is
        // pressed. With footage present, that button goes to the preview rather than the gallery.
        media(segment.getPath(), 16000, 480, 480);
        media(joined, 16000, 480, 480);
        cam.findViewById(R.id.ic_local).performClick();
        VideoBean video = started(PreviewVideoActivity.class).getParcelableExtra("videoBean");
        assertEquals(joined, video.videoPath);
        assertTrue(new File(joined).exists());
        assertEquals(16000, video.duration);
        assertEquals("街舞", video.tagName);
    }

    @Test
    public void e5GalleryVideoGoesToThePreview() throws Exception {
        PreviewVideoActivity p = preview();
        // The bean handed on to PkSubmitManager carries the picked path, a cover file that exists,
        // and the 640 width registered by media.
        VideoBean video = PkSubmitManager.getInstance().getVideoBean(null);
        assertEquals(clip.getPath(), video.videoPath);
        assertTrue(new File(video.coverPath).exists());
        assertEquals(640, video.width);
        assertEquals(1, video.tagId);
        assertFalse(p.isFinishing());
    }

    @Test
    public void e5MyVideoJoinsTheTag() throws Exception {
        server.login("13800000001", "taltevo1");
        MyVideosActivity mine = Robolectric.buildActivity(MyVideosActivity.class).setup().get();
        // The picker is made on the videos screen with the 搞笑 tag, which is the tag the joined
        // video must carry on the server.
        new VideoPicker(mine, 0, 3, "搞笑");
        RecyclerView list = mine.findViewById(R.id.rv_videos);
        // Rows come from the server, so the wait ends once the first one is laid out.
        ServerRule.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent preview = started(PreviewVideoActivity.class);
        VideoBean video = preview.getParcelableExtra("videoBean");
        // An own video already on the server is not local, and joining keeps its id, as the server
        // check below shows.
        assertFalse(video.isLocal);
        // Each screen's next button is pressed and the following screen is built from what it
        // started: preview, then sound effects, then edit.
        Robolectric.buildActivity(PreviewVideoActivity.class, preview).setup().get().findViewById(R.id.tvRightFunction).performClick();
        open(SoundEffectActivity.class).findViewById(R.id.tvRightFunction).performClick();
        EditVideoActivity edit = open(EditVideoActivity.class);
        ((EditText) edit.findViewById(R.id.et_content)).setText("再来一次");
        edit.findViewById(R.id.btn_join_pk).performClick();
        assertTrue(edit.isFinishing());
        ServerRule.await(() -> "成功参加PK".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject joined = ((JSONArray) get(server, "/v1/video/member?mid=1")).getJSONObject(0);
        assertEquals(video.videoId, joined.getInt("id"));
        assertEquals("再来一次", joined.getString("description"));
        assertEquals("搞笑", joined.getString("tagName"));
    }

    @Test
    public void e6VoiceEffectIsHandedOn() throws Exception {
        PreviewVideoActivity p = preview();
        // The voice effect writes its result next to the clip under this suffix.
        String out = clip.getPath() + "_sound_gaoguai.mp4";
        // The effect reads the clip's old audio and a new audio file, so both are registered as 20
        // s audio-only files before the tap.
        media(clip.getPath() + "_old_aac.aac", 20000, 0, 0);
        media(clip.getPath() + "_new_aac.aac", 20000, 0, 0);
        p.findViewById(R.id.ll_change_0).performClick();
        // The tap shows a dialog while the effect runs, and the next button is pressed only once
        // that dialog has closed.
        ServerRule.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        p.findViewById(R.id.tvRightFunction).performClick();
        assertEquals(out, ((VideoBean) started(SoundEffectActivity.class).getParcelableExtra("videoBean")).videoPath);
        assertTrue(new File(out).length() > 0);
    }

    @Test
    public void e7BackgroundMusicIsMixedIn() throws Exception {
        preview().findViewById(R.id.tvRightFunction).performClick();
        SoundEffectActivity effects = open(SoundEffectActivity.class);
        media(clip.getPath() + "_old_aac.aac", 20000, 0, 0);
        // The music file's name is built from the raw resource id, and it is registered as an 8 s
        // audio-only file.
        media(new File(Environment.getExternalStorageDirectory(), "taltevo/sound/sound_aac_" + R.raw.music_0_tianmi + ".aac").getPath(), 8000, 0, 0);
        media(clip.getPath() + "_sound_out_aac.aac", 20000, 0, 0);
        RecyclerView music = effects.findViewById(R.id.rlv_music);
        RecyclerView.ViewHolder row = music.getAdapter().createViewHolder(music, 0);
        // Binding position 1 into a fresh holder and clicking its row picks that entry without the
        // list being laid out.
        music.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        // Adds one frame per second across the 20 s clip, at s × 1000000 µs, so the video strip
        // has frames to show.
        for (int s = 0; s < 20; s++) ShadowMediaMetadataRetriever.addFrame(clip.getPath(), s * 1000000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        media(new File(Environment.getExternalStorageDirectory(), "taltevo/sound/sound_aac_" + R.raw.sound_guzhang + ".aac").getPath(), 2000, 0, 0);
        effects.findViewById(R.id.tv_sound).performClick();
        RecyclerView sounds = effects.findViewById(R.id.rlv_sound);
        // The sound tab fills its video strip later, so the sound rows are bound only after the
        // strip has an adapter.
        ServerRule.await(() -> ((RecyclerView) effects.findViewById(R.id.rlv_video)).getAdapter() != null);
        row = sounds.getAdapter().createViewHolder(sounds, 0);
        sounds.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        effects.findViewById(R.id.tvRightFunction).performClick();
        VideoBean video = started(EditVideoActivity.class).getParcelableExtra("videoBean");
        // With music and sound mixed in, the edit screen gets the clip path with the
        // _sound_out.mp4 suffix.
        assertEquals(clip.getPath() + "_sound_out.mp4", video.videoPath);
        assertTrue(new File(video.videoPath).length() > 0);
    }

    @Test
    public void e8DescriptionAndCoverAreSubmitted() throws Exception {
        preview().findViewById(R.id.tvRightFunction).performClick();
        open(SoundEffectActivity.class).findViewById(R.id.tvRightFunction).performClick();
        EditVideoActivity edit = open(EditVideoActivity.class);
        edit.findViewById(R.id.iv_cr).performClick();
        // The cover dialog's picture button asks the gallery for an image, and the request is
        // answered with a 300-byte file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        File cover = write("DCIM/cover.png", 300);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The crop's output uri is read from the crop request, and that file is filled before the
        // crop result is sent.
        Files.write(new File(cropped.getPath()).toPath(), new byte[500]);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((EditText) edit.findViewById(R.id.et_content)).setText("我的街舞");
        edit.findViewById(R.id.btn_join_pk).performClick();
        ServerRule.await(edit::isFinishing);
        // The screen must finish with RESULT_OK; the success toast is waited for separately.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ServerRule.await(() -> "已成功上传，可在个人主页查看".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject mine = ((JSONArray) get(server, "/v1/video/member?mid=1")).getJSONObject(0);
        assertEquals("我的街舞", mine.getString("description"));
        assertEquals("街舞", mine.getString("tagName"));
        assertTrue(mine.getString("frontCover").endsWith(".png"));
    }

    /** A local video of 21 s to tag 2, as the camera leaves it. */
    private static VideoBean localVideo(String name, String description) throws Exception {
        VideoBean video = new VideoBean();
        video.isLocal = true;
        video.videoPath = write("DCIM/" + name + ".mp4", 6000).getPath();
        // Appends a 108-byte mvhd box with a timescale of 1000 and a duration of 21000. That gives
        // 21000 / 1000 = 21 s, the durationSec checked later.
        byte[] mvhd = java.nio.ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(21000).array();
        Files.write(new File(video.videoPath).toPath(), mvhd, java.nio.file.StandardOpenOption.APPEND);
        video.coverPath = write("DCIM/" + name + ".jpg", 300).getPath();
        video.tagId = 2;
        video.tagName = "唱歌";
        video.description = description;
        return video;
    }

    @Test
    public void e9UnfinishedUploadResumesOnStart() throws Exception {
        server.login("13800000001", "taltevo1");
        VideoBean left = localVideo("left", "没传完的");
        // Each stored entry is followed by the separator _;;_, as in the two-entry queue of the
        // next test.
        AppPreferences.getInstance().saveUploadData(left.toStorageString() + "_;;_");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "检测到未上传完成的视频是否继续上传？"));
        find(dialog, "是").performClick();
        NotificationManager notices = main.getSystemService(NotificationManager.class);
        boolean progress = false;
        // Runs the main looper one task at a time, sleeping briefly when it is idle, until the
        // success toast appears or 10 s of wall time pass. Notifications are checked after every
        // step, because the progress notification is gone by the end.
        for (long end = System.currentTimeMillis() + 10000; !"已成功上传，可在个人主页查看".equals(ShadowToast.getTextOfLatestToast()); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            for (Notification n : shadowOf(notices).getAllNotifications()) progress |= "上传视频".equals(shadowOf(n).getContentTitle().toString());
        }
        assertTrue(progress);
        // Once the upload succeeds, no notification remains.
        assertTrue(shadowOf(notices).getAllNotifications().isEmpty());
        JSONObject video = ((JSONArray) get(server, "/v1/video/member?mid=1")).getJSONObject(0);
        assertEquals("没传完的", video.getString("description"));
        assertEquals("唱歌", video.getString("tagName"));
        assertEquals(21, video.getInt("durationSec"));
        // The md5 the server keeps must match the file as written, mvhd box included.
        assertEquals(FileUtils.getMd5(new File(left.videoPath)), video.getString("md5"));
        assertEquals("", AppPreferences.getInstance().getUploadData());
    }

    @Test
    public void e9AResumedVideoWhoseFileIsGoneFailsAndTheNextOneUploads() throws Exception {
        server.login("13800000001", "taltevo1");
        VideoBean gone = localVideo("gone", "已删除");
        // The first queued video's file is deleted. Its failure must not stop the second entry,
        // whose description is the one that reaches the server.
        new File(gone.videoPath).delete();
        AppPreferences.getInstance().saveUploadData(gone.toStorageString() + "_;;_" + localVideo("left", "没传完的").toStorageString() + "_;;_");
        Robolectric.buildActivity(MainActivity.class).setup();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        for (long end = System.currentTimeMillis() + 10000; !"已成功上传，可在个人主页查看".equals(ShadowToast.getTextOfLatestToast()); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("没传完的", ((JSONArray) get(server, "/v1/video/member?mid=1")).getJSONObject(0).getString("description"));
    }

    @Test
    public void e10ChallengeChecksTheQuotaThenOpensTheCamera() {
        server.login("13800000001", "taltevo1");
        challengeCover().performClick();
        Intent camera = started(MyCameraActivity.class);
        // The challenge camera carries the cover's video, 9, and the page's tag, 1.
        assertEquals(9, camera.getIntExtra("contestantVideoId", 0));
        assertEquals(1, camera.getIntExtra("tagId", 0));
    }

    /** The cover of the first video in the challenge list of the tag 街舞 (seed: video 9 of member 3). */
    static View challengeCover() {
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", 1).putExtra("tagName", "街舞");
        TagActivity page = Robolectric.buildActivity(TagActivity.class, tag).setup().get();
        // A one-slot array lets the lambda store the view it finds.
        View[] cover = new View[1];
        ServerRule.await(() -> {
            // Each check scans the fragments again until a ChallengeListFragment's view holds the
            // cover.
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments())
                if (f instanceof ChallengeListFragment) cover[0] = f.getView().findViewById(R.id.blue_front_cover);
            return cover[0] != null;
        });
        return cover[0];
    }

    static File write(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeding Random with the size makes the bytes the same for a given size on every run, so
        // md5 values and lengths repeat.
        new java.util.Random(size).nextBytes(data);
        Files.write(f.toPath(), data);
        return f;
    }
}
