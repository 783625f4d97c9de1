/*
 * Process-wide singleton that holds the video chosen for a PK across activities. startPreview
 * records the video and opens the preview screen. startSoundEffect and startEditVideo pass the
 * held video on with request code 0x102, and handleActivityResult finishes the calling activity
 * with RESULT_OK when that request returns OK. submit either queues a local video for upload with
 * the title as its description, or sends a join-PK request for a remote one. Nothing here resets
 * the held video.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.Intent;

import com.tallano.dabase.exception.AppException;
import com.taltevo.android.activity.EditVideoActivity;
import com.taltevo.android.activity.PreviewVideoActivity;
import com.taltevo.android.activity.SoundEffectActivity;
import com.taltevo.android.data.choosevideo.VideoBean;

import org.json.JSONObject;

/**
 * 描述: Pk提交管理器，单例
 */
public class PkSubmitManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PkSubmitManager instance;

    private VideoBean selectedVideo;
    private final String videoBeanKey="videoBean";
    private PkSubmitManager() {
    }

    public static PkSubmitManager getInstance() {
        if (instance == null) {
            synchronized (PkSubmitManager.class) {
                if (instance == null) instance = new PkSubmitManager();
            }
        }
        return instance;
    }

    private VideoBean readVideoBean(Intent data) {
        // Returns null for a null intent or when the extra is absent.
        return data != null ? (VideoBean)data.getParcelableExtra(videoBeanKey) : null;
    }

    private void submitPk(String title) {
        // Reads selectedVideo without a null check, so a video must already be held.
        ApiRequests.joinPk(selectedVideo.videoId, selectedVideo.pkId, selectedVideo.tagId, title, new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(AppException e) {
                // A null exception falls back to a fixed failure message.
                UriHelper.showToast(e == null ? "未能参加PK" : e.getErrMsg());
            }

            @Override
            public void handleError(Throwable tr) {
                UriHelper.showToast("未能参加PK");
            }

            @Override
            public void onSuccess(JSONObject response) {
                UriHelper.showToast("成功参加PK");
            }
        });
    }

    private void updateVideoDesc(String title) {
        selectedVideo.description = title;
        VideoUploader.getInstance().enqueue(selectedVideo);
    }

    public VideoBean getVideoBean(Intent data) {
        // The intent is read only while no video is held; after that, later intents are ignored
        // and the held video is returned.
        if(selectedVideo==null) selectedVideo=readVideoBean(data);
        return selectedVideo;
    }

    public boolean isAvailable() {
        return true;
    }

    public void startSoundEffect(Activity activity) {
        if (selectedVideo != null) {
            Intent intent = new Intent(activity, SoundEffectActivity.class);
            intent.putExtra(videoBeanKey, selectedVideo);
            activity.startActivityForResult(intent, 0x102);
        } else UriHelper.showToast("请选择视频");
    }

    public void handleActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        // Only request 0x102 with RESULT_OK is handled; every other result is ignored, so callers
        // must handle their own codes.
        if(requestCode == 0x102 && resultCode== Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    public void startPreview(Activity activity,VideoBean videoBean,int requestCode){
        // Replaces any video held earlier, so the next submit or edit uses this one.
        selectedVideo = videoBean;
        Intent previewIntent = new Intent(activity, PreviewVideoActivity.class);
        previewIntent.putExtra(videoBeanKey, videoBean);
        activity.startActivityForResult(previewIntent, requestCode);
    }

    public void submit(String title) {
        // Precondition: a video must be held, set by startPreview or getVideoBean, or this line
        // throws.
        if (selectedVideo.isLocal)
            updateVideoDesc(title);
        else
            submitPk(title);
    }

    public void startEditVideo(Activity activity) {
        if (selectedVideo != null) {
            Intent intent = new Intent(activity, EditVideoActivity.class);
            intent.putExtra(videoBeanKey, selectedVideo);
            activity.startActivityForResult(intent, 0x102);
        } else UriHelper.showToast("请选择视频");
    }
}
