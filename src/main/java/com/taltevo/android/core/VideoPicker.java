/*
 * Turns a chosen video into a VideoBean with tag and challenge details attached and hands it to
 * listeners, the first of which opens the preview. A local file arrives through onVideoChosen,
 * where parseVideoFile reads its metadata, enforces the 15-second-to-3-minute window and saves a
 * cover frame; a member's uploaded video arrives through startContest. The contestant video id,
 * tag id and tag name are static, so every instance and startContest share the values last set by
 * a constructor, setTagInfo or readTagFromIntent. When a contestant video id is set, recording and
 * the camera wait on the versus flag in AppPreferences and an upload-token request first. Activity
 * results are split by request code between the chooser dialog and PkSubmitManager.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.App;
import com.taltevo.android.activity.MyCameraActivity;
import com.taltevo.android.activity.MyVideosActivity;
import com.taltevo.android.data.choosevideo.VideoBean;
import com.taltevo.android.model.MemberBean;
import com.taltevo.android.model.MemberVideosBean;
import com.taltevo.android.model.SocialInfoBean;
import com.taltevo.android.model.UploadTokenBean;
import com.taltevo.android.model.parser.UploadTokenParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoPicker implements VideoChooserDialog.ChooserListener{
    public static interface VideoListener {
        public void onVideoReady(VideoBean video);
    }
    /**
     * Static, so constructing any VideoPicker overwrites the values seen by all others; the
     * Fragment constructor resets them to 0, 0 and "".
     */
    private static int contestantVideoId, tagId;
    private static String tagName;
    /**
     * Built lazily by ensureChooser and then reused; onActivityResult forwards to it only once it
     * exists.
     */
    private VideoChooserDialog chooser;
    /**
     * When set, activities are started through the fragment so their results reach the fragment's
     * onActivityResult.
     */
    private Fragment fragment;
    private Activity activity;
    private ArrayList<VideoListener> listeners;

    public VideoPicker(Fragment f) {
        this(f.getActivity(), 0, 0, "");
        fragment = f;
    }

    public VideoPicker(Activity activity, int contestantVideoId, int tagId,
            String tagName) {
        this.activity = activity;

        listeners = new ArrayList<VideoListener>();
        // Every instance starts with this listener, so a bean that passes applyTagInfo opens the
        // preview, and listeners added later run after it.
        addListener(new VideoListener() {

            @Override
            public void onVideoReady(VideoBean video) {
                PkSubmitManager.getInstance().startPreview(VideoPicker.this.activity, video,
                        258);
            }
        });
        VideoPicker.contestantVideoId = contestantVideoId;
        VideoPicker.tagId = tagId;
        VideoPicker.tagName = tagName;
    }

    private String saveFrame(Bitmap bitmap) {
        // Frames go in the shared temp directory, created if missing; if it cannot be created the
        // method returns null.
        File file = new File(StorageConfig.tempDir);
        if (file.exists() || file.mkdirs()) {
            FileOutputStream fos = null;
            // The millisecond timestamp gives each frame its own file name.
            File out = new File(file, "video_frame"
                    + System.currentTimeMillis() + ".jpg");
            try {
                fos = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                String path = out.getAbsolutePath();
                String uri = "file://" + path;
                ImageHelper.imageLoader.getMemoryCache().remove(uri);
                ImageHelper.imageLoader.getDiskCache().remove(uri);
                ImageHelper.imageLoader.getMemoryCache().remove(path);
                ImageHelper.imageLoader.getDiskCache().remove(path);
                return path;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Reached when the directory could not be made or the file could not be opened.
        return null;
    }

    /**
     * Builds a remote bean straight from a member video, with no file parsing and no quota check.
     */
    public static void startContest(Activity a, MemberVideosBean mvb) {
        if (mvb == null) {
            UriHelper.showToast("视频地址为空");
        } else {
            VideoBean vb = new VideoBean();
            vb.videoId = mvb.getId();
            vb.coverPath = mvb.getFrontCover();
            vb.isLocal = false;
            vb.description = mvb.getDescription();
            vb.videoPath = mvb.getM3u8SRC();
            // Seconds become milliseconds to match local durations: 45 becomes 45000.
            vb.duration = mvb.getDurationSec() * 1000;
            applyTagInfo(vb);
            // The preview starts whether or not applyTagInfo accepted the bean.
            PkSubmitManager.getInstance().startPreview(a, vb, 258);
        }
    }

    /**
     * This is the only caller of prepareRecording and always passes true, so its token success
     * path opens the local picker.
     */
    public void recordVideo() {
        prepareRecording(true);
    }

    private void checkUploadQuota(final ReadyCallback callback) {
        // With the versus flag off, the callback gets false at once and no request is sent.
        if (AppPreferences.getInstance().shouldShowVersus()) {
            // requesting an upload token tells whether today's challenges are used up
            Uri.Builder builder = ApiRequests.buildVideoUploadUri(true, 720, 720, "")
                    .buildUpon();
            builder.appendQueryParameter("key", "1611/1222222.jpg");
            ApiRequest<UploadTokenBean> request = new ApiRequest<UploadTokenBean>(
                    builder.build(), new UploadTokenParser(),
                    new ApiCallback<UploadTokenBean>() {

                        @Override
                        public void onAppError(AppException exception) {
                            super.onAppError(exception);
                            // Only error code 3004 records the flag and reports false; other app
                            // errors and network failures leave the callback uncalled, so
                            // startCamera then opens nothing.
                            if (exception!=null && exception.getErrCode() == 3004) {
                                AppPreferences.getInstance().markVersusShown();
                                callback.onReady(false);
                                UriHelper.showToast("今天的挑战机会用光了，明天再来吧");
                            }
                        }
                        @Override
                        public void onSuccess(UploadTokenBean t) {
                            callback.onReady(true);
                        }

                        @Override
                        public void handleError(Throwable error) {
                            super.handleError(error);
                            UriHelper.showToast("请检测网络连接");
                        }
                    });
            // Caching is off so each check reaches the server.
            request.setShouldCache(false);
            App.getInstance().getRequestQueue().add(request);
        } else {
            UriHelper.showToast("今天的挑战机会用光了，明天再来吧");
            callback.onReady(false);
        }
    }

    interface ReadyCallback {
        void onReady(boolean b);
    }

    private void prepareRecording(final boolean b) {
        // While PkSubmitManager reports it is unavailable, nothing is opened.
        if (!PkSubmitManager.getInstance().isAvailable()) {
            UriHelper.showToast("视频上传中，稍后再试哦~");
        } else {
            // Without a contestant video id there is no quota check and the local picker opens
            // directly.
            if (contestantVideoId == 0) {
                ensureChooser();
                performChooserAction();

            } else {
                // The same token check as checkUploadQuota, but success leads straight to the
                // chooser instead of a callback.
                if (AppPreferences.getInstance().shouldShowVersus()) {
                    Uri.Builder builder = ApiRequests.buildVideoUploadUri(true, 720, 720, "")
                            .buildUpon();
                    builder.appendQueryParameter("key", "1611/1222222.jpg");
                    ApiRequest<UploadTokenBean> request = new ApiRequest<UploadTokenBean>(
                            builder.build(), new UploadTokenParser(),
                            new ApiCallback<UploadTokenBean>() {

                                @Override
                                public void onAppError(AppException exception) {
                                    super.onAppError(exception);
                                    if (exception!=null && exception.getErrCode() == 3004) {
                                        AppPreferences.getInstance().markVersusShown();
                                    }
                                }
                                @Override
                                public void onSuccess(UploadTokenBean t) {
                                    // Must come before either chooser call, because the chooser
                                    // may still be null here.
                                    ensureChooser();
                                    if (b)
                                        performChooserAction();
                                    else
                                        showChooserOrFetch();
                                }

                                @Override
                                public void handleError(Throwable error) {
                                    super.handleError(error);
                                    UriHelper.showToast("请检测网络连接");
                                }
                            });
                    request.setShouldCache(false);
                    App.getInstance().getRequestQueue().add(request);
                } else {
                    UriHelper.showToast("今天的挑战机会用光了，明天再来吧");
                }
            }
        }
    }

    private void openMyVideos() {
        Intent intent = new Intent(activity, MyVideosActivity.class);
        if (fragment == null)
            activity.startActivity(intent);
        else
            fragment.startActivity(intent);
    }

    /**
     * Builds the dialog once and registers this picker as its listener, so onVideoChosen and
     * onMyVideosSelected receive its results.
     */
    private void ensureChooser() {
        if (chooser == null) {
            chooser = new VideoChooserDialog(activity);
            chooser.setListener(this);
            if (fragment != null)
                chooser.setFragment(fragment);
        }
    }

    private void performChooserAction() {
        chooser.pickLocalVideo();
    }

    private void showChooserOrFetch() {
        MemberBean member = App.getInstance().getMember();
        if (member != null) {
            int videoCount = member.getVideoCount();
            // A cached count of 3 shows the dialog so the user can also pick from their own
            // videos, 0 goes straight to the local picker, and a negative count is treated as
            // unknown.
            if (videoCount >= 0) {
                if (videoCount != 0)
                    chooser.show();
                else
                    performChooserAction();
            } else {
                // The count is fetched in the background and cached on the member for the next
                // call, while the dialog is shown now without waiting.
                ApiRequests.loadSocialInfo(member.getMid().intValue(),
                        new ApiCallback<SocialInfoBean>() {

                            @Override
                            public void onSuccess(SocialInfoBean t) {
                                if (t != null) {
                                    App.getInstance().getMember().setVideoCount(t.getVideos());
                                }
                            }
                        });
                chooser.show();
            }
        }
    }

    /**
     * Returns false for a null bean or when contestant id, tag id and tag name are all unset,
     * otherwise copies them onto the bean; contestant 0, tag 7, name "" passes with isChallenge
     * false, while contestant 42 marks a challenge.
     */
    private static boolean applyTagInfo(VideoBean vb) {
        boolean ready = false;
        if (vb != null) {
            ready = true;
            if (contestantVideoId == 0 && tagId == 0
                    && TextUtils.isEmpty(tagName)) {
                if (LogUtil.DEBUG)
                    UriHelper.showToast("获取的视频数据不完整");
                ready = false;
            } else {
                vb.contestantVideoId = contestantVideoId;
                vb.tagId = tagId;
                vb.tagName = tagName;
                vb.isChallenge = contestantVideoId != 0;
            }
        }
        return ready;
    }

    private void notifyVideoReady(VideoBean vb) {
        // Listeners hear only of beans that parsed and passed applyTagInfo.
        if (applyTagInfo(vb)) {
            LogUtil.debug("tagName:%s", vb.tagName);
            VideoListener l;
            for (int i = 0; i < listeners.size(); i++) {
                l = listeners.get(i);
                if (l != null) {
                    l.onVideoReady(vb);
                }
            }
        }
    }

    @Override
    public void onVideoChosen(String path) {
        // A null result from parsing is dropped by applyTagInfo, so no listener is called.
        VideoBean vb = parseVideoFile(path);
        notifyVideoReady(vb);
    }

    public VideoBean parseVideoFile(String path) {
        VideoBean vb = null;
        if (TextUtils.isEmpty(path)) {
            UriHelper.showToast("视频地址为空");
        } else {
            LogUtil.debug("path:%s", path);
            MediaMetadataRetriever mmdr = new MediaMetadataRetriever();
            try {
                mmdr.setDataSource(path);
                String durationStr = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String widthStr = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String rotationStr = mmdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                // Only the duration is checked for emptiness; a missing width or height makes
                // parseInt throw, and the catch turns that into the error toast and a null result.
                if (!TextUtils.isEmpty(durationStr)) {
                    int duration = Integer.parseInt(durationStr);
                    int width = Integer.parseInt(widthStr);
                    int height = Integer.parseInt(heightStr);
                    int actualWidth = width;
                    int actualHeight = height;
                    int rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.parseInt(rotationStr);
                    // Counts quarter turns: 90 and 270 are odd and swap the sides, 0 and 180 do
                    // not, so a 1920x1080 video at 90 is stored as 1080 wide and 1920 high.
                    if ((rotation/90)%2==1) {
                        actualWidth = height;
                        actualHeight = width;
                    }
                    // Accepts 15000 ms up to but not including 181000 ms, so a clip of exactly
                    // 180000 ms passes and one of 181000 ms is refused.
                    if (duration < 15 * 1000 || duration >= 3 * 60 * 1000 + 1000) {
                        UriHelper.showToast("请选择15秒~3分钟的视频参与PK");
                    } else {
                        vb = new VideoBean();
                        // The cover is the frame getFrameAtTime returns with no time given; its
                        // saved path is null if saving failed.
                        String framePath = saveFrame(mmdr
                                .getFrameAtTime());

                        vb.coverPath = framePath;
                        vb.videoPath = path;
                        vb.isLocal = true;
                        vb.duration = duration;
                        vb.width = actualWidth;
                        vb.height = actualHeight;
                    }
                } else {
                    UriHelper.showToast("不能获取视频信息");
                }

            } catch (Exception e) {
                vb = null;
                UriHelper.showToast("不能获取视频信息");
            } finally {
                try {
                    // Released in finally, so the retriever is freed on every path, including
                    // parse failures.
                    mmdr.release();
                } catch (Exception e) {
                }
            }
        }
        return vb;
    }

    public void startCamera(final boolean forResult) {
        // Without a contestant video id the camera opens at once; otherwise it opens only when
        // checkUploadQuota reports true.
        if (contestantVideoId == 0)
            openCamera(forResult);
        else {
            checkUploadQuota(new ReadyCallback() {

                @Override
                public void onReady(boolean b) {
                    if (b) {
                        openCamera(forResult);
                    }
                }
            });
        }
    }

    public void chooseVideo() {
        startCamera(false);
    }

    private void openCamera(boolean forResult) {
        Intent intent = new Intent(activity, MyCameraActivity.class);
        // Tag values travel under the same keys that readTagFromIntent reads back.
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagName", tagName);
        intent.putExtra("contestantVideoId", contestantVideoId);
        // The fragment takes precedence; with neither a fragment nor an activity nothing is
        // started.
        if (fragment != null) {
            if (forResult)
                fragment.startActivityForResult(intent, 258);
            else
                fragment.startActivity(intent);
        } else {
            if (activity != null) {
                if (forResult)
                    activity.startActivityForResult(intent, 258);
                else
                    activity.startActivity(intent);
            }
        }
    }

    public void setTagInfo(int contestantVideoId, int tagId, String tagName) {
        VideoPicker.contestantVideoId = contestantVideoId;
        VideoPicker.tagId = tagId;
        VideoPicker.tagName = tagName;
    }

    public void launchForResult(Intent intent) {
        if (fragment == null)
            activity.startActivityForResult(intent, 258);
        else
            fragment.startActivityForResult(intent, 258);
    }

    public boolean onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Code 257 goes to the chooser and returns true only if the chooser exists; any other code
        // goes to PkSubmitManager and returns false, and 257 with no chooser is neither handled
        // nor forwarded.
        if (requestCode == 257) {
            if (chooser != null) {
                chooser.onActivityResult(requestCode, resultCode, data);
                return true;
            }
        } else {
            PkSubmitManager.getInstance().handleActivityResult(
                    activity == null ? fragment.getActivity() : activity,
                            requestCode, resultCode, data);
        }
        return false;
    }

    public void addListener(VideoListener l) {
        listeners.add(l);
    }

    public void readTagFromIntent(Intent intent) {
        tagId = intent.getIntExtra("tagId", 0);
        tagName = intent.getStringExtra("tagName");
        contestantVideoId = intent.getIntExtra("contestantVideoId", 0);
    }
    @Override
    public void onMyVideosSelected() {
        openMyVideos();
    }
}
