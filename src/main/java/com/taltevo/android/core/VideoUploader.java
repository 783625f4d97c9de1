/*
 * Uploads queued videos one at a time, each as a cover image and then the video, and reports the
 * outcome to registered listeners. enqueue stores a new bean and, if the queue was empty, makes it
 * currentVideo and posts a background hashing step; the MD5 result goes back to the main thread,
 * which uploads the cover and then the video with the cover key and tag fields as parameters. Each
 * success, failure or cancel ends in advanceQueue, which drops the head and starts the next item,
 * so the head of the queue is the item in progress. saveQueue stores the remaining items in
 * preferences, and checkUnfinishedUploads offers to queue them again.
 */
package com.taltevo.android.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.data.SimpleUpLoadUtil;
import com.taltevo.android.data.choosevideo.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class VideoUploader implements MessageDispatcher.MessageCallback{
    /**
     * Message codes: the hashStep work runs on a background thread through postBg, the uploadStep
     * work on the main thread through postMain.
     */
    private final int hashStep = 16;
    private final int uploadStep = 17;
    public static interface UploadListener {
        void onUploaded(String path, String uri);
        void onUploadFailed(String path, String reason);
        void onUploadCancelled(String path);
    }

    private static volatile VideoUploader instance;
    /**
     * Incremented by enqueue, decremented by advanceQueue and reset by saveQueue; only the
     * notification title reads it.
     */
    private int pendingCount = 0;
    private LinkedList<VideoBean> queue = new LinkedList<VideoBean>();
    private ArrayList<UploadListener> listeners;
    /**
     * One cancel action shared by every progress notification.
     */
    private NotificationHelper.NotificationAction progressItem = NotificationHelper.getInstance().createAction(1, R.drawable.icon_login_clear, "取消上传");
    /**
     * Set by beginNext and cleared after a successful video upload; notifications are keyed by its
     * video path.
     */
    private VideoBean currentVideo;

    public static VideoUploader getInstance() {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader();
                }
            }
        }
        return instance;
    }
    private VideoUploader(){
        listeners = new ArrayList<VideoUploader.UploadListener>();
    }
    private void uploadCover(final int total, final int coverSize, final int videoSize) {
        // The cover goes first with no extra parameters; the key it returns becomes frontCover in
        // the video upload.
        SimpleUpLoadUtil.getInstance().upload(ApiRequests.getImageTokenUri(), currentVideo.coverPath, null, new SimpleUpLoadUtil.UploadListener() {
            
            @Override
            public void onTokenError(String taskId, int errCode, String errMsg) {
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                UriHelper.showToast(errMsg == null ? "上传失败" : errMsg);
                notifyFailed(currentVideo.videoPath,errMsg==null?"上传失败":errMsg);
                advanceQueue();
            }
            
            @Override
            public void onSuccess(String taskId, String key, String response) {
                LogUtil.debug("helper_json:%s", response);
                SimpleUpLoadUtil.RequestParams params = new SimpleUpLoadUtil.RequestParams();
                // Zero ids and a null name are sent as empty strings; tag 12 goes out as "12".
                params.put("tagId",currentVideo.tagId==0?"":"" + currentVideo.tagId);
                params.put("tagName",currentVideo.tagName==null?"":currentVideo.tagName);
                params.put("contestantVideoId",currentVideo.contestantVideoId==0?"":"" + currentVideo.contestantVideoId);
                params.put("frontCover", key);
                params.put("md5", currentVideo.md5);
                params.put("description", currentVideo.description);
                params.put("mid", ""+App.getInstance().getMemberId());
                uploadVideo(params, total, coverSize, videoSize);
            }
            
            @Override
            public void onStart(String taskId, String key) {
            }
            
            @Override
            public void onProgress(String taskId, double percent) {
                // Cover progress fills the first coverSize bytes of the combined total.
                NotificationHelper.getInstance().showProgressByKey(currentVideo.videoPath, uploadTitle(), total, (int)(coverSize*percent), new NotificationHelper.NotificationAction[]{progressItem});
            }
            
            @Override
            public void onFailure(String taskId, int errCode, String errMsg) {
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                LogUtil.debug("上传失败,返回信息:%s",errMsg);
                UriHelper.showToast("上传失败");
                notifyFailed(currentVideo.videoPath,"上传失败");
                advanceQueue();
            
            }
            
            @Override
            public void onCancelled(String taskId) {
                LogUtil.debug("onCancel");
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                notifyCancelled(currentVideo.videoPath);
                UriHelper.showToast("取消视频上传");
                advanceQueue();
            
            }
        });
    }
    private void uploadVideo(final SimpleUpLoadUtil.RequestParams params, final int total, final int coverSize, final int videoSize) {
        SimpleUpLoadUtil.getInstance().upload(ApiRequests.buildVideoUploadUri(currentVideo.isChallenge, currentVideo.width, currentVideo.height, currentVideo.md5), currentVideo.videoPath, params, new SimpleUpLoadUtil.UploadListener() {
            
            @Override
            public void onTokenError(String taskId, int errCode, String errMsg) {
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                UriHelper.showToast(errMsg == null ? "上传失败" : errMsg);
                notifyFailed(currentVideo.videoPath,errMsg==null?"上传失败":errMsg);
                advanceQueue();
            }
            
            @Override
            public void onSuccess(String taskId, String key, String response) {
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                UriHelper.showToast("已成功上传，可在个人主页查看");
                // Cleared so deleteLocalFiles finds nothing to cancel after a finished upload;
                // advanceQueue sets the next item if one remains.
                currentVideo = null;
                notifySuccess(taskId,key);
                advanceQueue();
            }
            
            @Override
            public void onStart(String taskId, String key) {
                // Tells the edit screen the video is under way, so it closes its waiting dialog.
                notifyCancelled(taskId);
            }
            
            @Override
            public void onProgress(String taskId, double percent) {
                // Video progress is offset by coverSize: with a 200000-byte cover, an 800000-byte
                // video and percent at 0.5, the bar shows 600000 of 1000000.
                NotificationHelper.getInstance().showProgressByKey(currentVideo.videoPath, uploadTitle(), total, (int)(videoSize*percent)+coverSize, new NotificationHelper.NotificationAction[]{progressItem});
            }
            
            @Override
            public void onFailure(String taskId, int errCode, String errMsg) {
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                LogUtil.debug("上传失败,返回信息:%s",errMsg);
                UriHelper.showToast("上传失败");
                notifyFailed(currentVideo.videoPath,"上传失败");
                advanceQueue();
            
            }
            
            @Override
            public void onCancelled(String taskId) {
                LogUtil.debug("onCancel");
                NotificationHelper.getInstance().cancelNotificationByKey(currentVideo.videoPath);
                notifyCancelled(currentVideo.videoPath);
                UriHelper.showToast("取消视频上传");
                advanceQueue();
            
            }

        });
    }
    private void notifyCancelled(String path) {
        for (UploadListener l:listeners) {
            l.onUploadCancelled(path);
        }
    }
    private void notifySuccess(String path, String uri) {
        for (UploadListener l:listeners) {
            l.onUploaded(path,uri);
        }
    }
    private void notifyFailed(String path, String reason) {
        for (UploadListener l:listeners) {
            l.onUploadFailed(path,reason);
        }
    }
    /**
     * Acts only when the queue has items, so a callback arriving after saveQueue emptied it
     * changes nothing; the next item starts only if one remains.
     */
    private void advanceQueue() {
        if (!queue.isEmpty()) {
            --pendingCount;
            queue.removeFirst();
            if (!queue.isEmpty())
                beginNext();
        }
        
    }
    private void beginNext() {
        currentVideo = queue.getFirst();
        MessageDispatcher.postBg(this,hashStep);
    }
    void enqueue(VideoBean vb) {
        // The queue keeps a new bean built from the argument rather than the caller's object.
        vb = new VideoBean(vb);
        ++pendingCount;
        // Starting only when the queue was empty keeps one upload at a time; later items are
        // started by advanceQueue.
        if (queue.isEmpty()) {
            queue.addLast(vb);
            beginNext();
        } else {
            queue.addLast(vb);
        }
    }
    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }
    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }
    public boolean hasPending() {
        return !queue.isEmpty();
    }

    /**
     * Cancels the upload tasks keyed by the current cover and video paths; with no current video
     * it does nothing.
     */
    public void deleteLocalFiles() {
        if (currentVideo != null) {
            SimpleUpLoadUtil.getInstance().cancel(currentVideo.coverPath);
            SimpleUpLoadUtil.getInstance().cancel(currentVideo.videoPath);
        }
    }
    public void checkUnfinishedUploads() {
        final String uploadData = AppPreferences.getInstance().getUploadData();
        if (!TextUtils.isEmpty(uploadData)) {
            Activity a = App.getInstance().getCurrentActivity();
            if (a != null) {
                new AlertDialogBuilder(a)
                .withMessage("检测到未上传完成的视频是否继续上传？").withPositiveText("是")
                .withNegativeText("否").withPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // split drops trailing empty strings, so the separator saveQueue appends
                        // after the last item adds no empty entry: "A_;;_B_;;_" yields A and B.
                        String[] videoBeans = uploadData.split("_;;_");
                        for (int i = 0; i < videoBeans.length; i++) {
                            enqueue(new VideoBean(videoBeans[i]));
                        }
                    }
                }).withDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the stored list on dismiss keeps the same saved set from being
                        // offered again.
                        AppPreferences.getInstance().saveUploadData("");
                    }
                }).show();
            }
        } else {
            // With nothing saved, FileUtils.delete is applied to the temp directory where
            // VideoPicker.saveFrame writes cover frames.
            FileUtils.delete(new File(StorageConfig.tempDir), false);
        }
    }
    /**
     * Appends "_;;_" after each queued item, then empties the queue, resets the count and cancels
     * the running uploads.
     */
    public void saveQueue() {
        StringBuilder videos = new StringBuilder();
        for (VideoBean vb:queue) {
            videos.append(vb.toStorageString()).append("_;;_");
        }
        AppPreferences.getInstance().saveUploadData(videos.toString());
        queue.clear();
        pendingCount = 0;
        deleteLocalFiles();
    }

    private String uploadTitle() {
        // With 3 pending the title gets "(1/3)"; with one or none it has no suffix.
        return "上传视频" + (pendingCount > 1 ? String.format("(%d/%d)", 1, pendingCount) : "");
    }
    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        // Hashing reads the whole file, which is why this step is posted to the background.
        if (what==hashStep) {
            File f = new File(currentVideo.videoPath);
            String md5 = FileUtils.getMd5(f);
            if (md5 != null) {
                currentVideo.md5 = md5;
                MessageDispatcher.postMain(this,uploadStep);
            } else {
                // On hash failure the item is reported failed on the main thread and the queue advances.
                UriHelper.showToast("上传失败");
                currentVideo.md5 = null;
                MessageDispatcher.postMain(this,uploadStep);
            }
        } else if (what==uploadStep) {
            // saveQueue may have emptied the queue while hashing ran; the upload is then skipped.
            if (queue.isEmpty()) {
                return;
            }
            if (currentVideo.md5 == null) {
                notifyFailed(currentVideo.videoPath,"上传失败");
                advanceQueue();
                return;
            }
            // Byte sizes set the progress scale that both upload phases share; File.length gives 0
            // for a missing file.
            int coverSize = (int) new File(currentVideo.coverPath).length();
            int videoSize = (int) new File(currentVideo.videoPath).length();
            int totalSize = coverSize + videoSize;
            uploadCover(totalSize, coverSize, videoSize);
        }
    }
}
