/*
 * Posts and cancels the app's notifications through the system NotificationManager, using a lazily
 * built singleton tied to the App context and one channel. Messages, orders and notices each reuse
 * a fixed id (4097, 4098, 4099), so a newer one replaces the older. They are posted only while the
 * "notifity_msg" config flag is true, which is its default. Progress notifications get ids from a
 * counter starting at 1, mapped from caller keys in notificationIds so repeated updates replace
 * the same notification.
 */
package com.taltevo.android.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;

import com.taltevo.android.App;
import com.taltevo.android.R;
import com.taltevo.android.service.NotifityActionService;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Next id to hand to a new progress key; cancelAll resets it to 1.
     */
    private int nextId;
    /**
     * Maps caller keys to ids; entries leave only through cancelNotificationByKey or cancelAll.
     */
    private HashMap<String, Integer> notificationIds;
    
    private static volatile NotificationHelper instance;
    private static final String CHANNEL = "app";

    private NotificationHelper() {
        this.context =  App.getInstance();
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.nextId = 1;
        this.notificationIds = new HashMap<String, Integer>();
        // from Android 8 a notification shows only on a channel
        if (Build.VERSION.SDK_INT >= 26) notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "通知", NotificationManager.IMPORTANCE_DEFAULT));
    }

    public static NotificationHelper getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    private String formatSizes(int max, int progress) {
        String progressSize = Formatter.formatFileSize(context, progress);
        String totalSize = Formatter.formatFileSize(context, max);
        // Progress first, then total, each formatted as a file size and joined by a slash.
        return String.format("%s/%s", progressSize, totalSize);
    }

    private void showNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    private void showActivityNotification(int id, String text, Intent i) {
        // NEW_TASK is needed to start an activity from the application context. Using the id as
        // request code keeps a separate PendingIntent per fixed id, and FLAG_UPDATE_CURRENT swaps
        // in the newest intent's extras.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, i, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("左右")
            .setContentText(text)
            .setContentIntent(pendingIntent);
        showNotification(id, builder.build());
    }

    private String percentText(int max, int progress) {
        // For example, progress 37 of 200 gives 0.185 × 100 = 18.5, truncated to "18%". With max 0
        // the float division gives NaN or Infinity instead of throwing.
        return (int) (1.0f * progress / max * 100) + "%";
    }

    public NotificationAction createAction(int actionKey, int iconResId, CharSequence title) {
        // The actionKey doubles as request code, so actions with different keys keep separate
        // intents; the key reaches NotifityActionService in the "action_key" extra.
        Intent i = new Intent(context, NotifityActionService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("action_key", actionKey);
        PendingIntent pendingIntent = PendingIntent.getService(context, actionKey, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationAction(iconResId, title, pendingIntent);
    }

    /**
     * 取消通知
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }
    
    /**
     * 显示通知
     */
    public void showProgressNotification(int id, String title, int max, int progress, NotificationAction... actionList) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        // Ongoing and not auto-cancelled, so it stays until cancelled by id; calling again with
        // the same id updates it in place.
        builder.setAutoCancel(false)
            .setOngoing(true)
            .setShowWhen(false)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(formatSizes(max, progress))
            .setContentInfo(percentText(max, progress))
            .setProgress(max, progress, false);
        // Actions appear in the order given; an empty array adds none.
        for (int i = 0; i < actionList.length; i++) {
            NotificationAction action = actionList[i];
            builder.addAction(action.icon, action.title, action.pendingIntent);
        }
        showNotification(id, builder.build());
    }
    
    public void showInstallNotification(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile needs a FileProvider declared under the package name plus ".fileprovider".
        // The read grant lets the installer open the content URI.
        i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setAutoCancel(true)
            .setShowWhen(false)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("左右新版本")
            .setContentText("已下载好，点击安装")
            .setContentIntent(pendingIntent);
        // Fixed id 4096, so a later install notification replaces the earlier one.
        showNotification(4096, builder.build());
    }
    
    /**
     * 取消通知
     */
    public void cancelNotificationByKey(String key) {
        // An unknown key does nothing; after removal, the same key gets a fresh id on its next
        // showProgressByKey.
        if (notificationIds.containsKey(key)) {
            int id = notificationIds.remove(key);
            cancelNotification(id);
        }
    }
    
    /**
     * 新信息通知
     */
    public void notifyNewMessage(String content, Intent i) {
    	if(ConfigPreferences.getBoolean(App.getInstance(), "notifity_msg", true)){
    		showActivityNotification(4097, content, i);
    	}
    }
    
    /**
     * 显示进度通知
     */
    public void showProgressByKey(String key, String title, int max, int progress, NotificationAction... actionList) {
        // For example, a first key "a" gets 1, "b" gets 2, and "a" again reuses 1.
        int id = 0;
        if (notificationIds.containsKey(key)) {
            id = notificationIds.get(key);
        } else {
            id = nextId++;
            notificationIds.put(key, id);
        }
        showProgressNotification(id, title, max, progress, actionList);
    }
    
    /**
     * 取消全部通知
     */
    public void cancelAll() {
        // Cancels every notification this app posted, the fixed ids included.
        notificationManager.cancelAll();
        nextId = 1;
        notificationIds.clear();
    }

	public void notifyNewOrder(String content, Intent i) {
		if(ConfigPreferences.getBoolean(App.getInstance(), "notifity_msg", true)){
    		showActivityNotification(4098, content, i);
    	}
	}

	public void notifyNewNotice(String content, Intent i) {
		if(ConfigPreferences.getBoolean(App.getInstance(), "notifity_msg", true)){
    		showActivityNotification(4099, content, i);
    	}
	}

    /**
     * Non-static, so each instance belongs to a helper instance; showProgressNotification reads
     * its private fields directly.
     */
    public class NotificationAction {
        private int icon;
        private CharSequence title;
        private PendingIntent pendingIntent;

        public NotificationAction(int icon, CharSequence title, PendingIntent pendingIntent) {
            this.icon = icon;
            this.title = title;
            this.pendingIntent = pendingIntent;
        }
    }
}
