package com.taltevo.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taltevo.android.core.VideoUploader;

/**
 * Runs the buttons of the app's notifications; the intent's "action_key" says which one. Key 1 is
 * "取消上传" on the upload progress notification: it cancels the running upload.
 */
public class NotifityActionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("action_key", 0) == 1) {
            VideoUploader.getInstance().deleteLocalFiles();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
