/*
 * Runs an APK download in a started service. startDownload puts the URL in an intent and uses
 * startForegroundService on API 26 and above, plainService startService below. onStartCommand then
 * briefly promotes the service to foreground and either starts a DownloadApkTask, shows the
 * progress popup of one already running, or replaces a finished one. downloadTask is the only
 * state kept between start commands.
 */
package com.lorsadex.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.ui.update.DownloadApkTask;
import com.lorsadex.mobile.utils.LogUtil;

public class DownloadApkService extends Service {
    private DownloadApkTask downloadTask;

    /**
     * Each call delivers a new start command to the same service instance, which decides in
     * onStartCommand whether a download is already under way.
     */
    public static void startDownload(Context context, String downloadUrl, boolean isForced) {
        Intent serviceIntent = new Intent(context, DownloadApkService.class);
        serviceIntent.putExtra("downloadUrl", downloadUrl);
        serviceIntent.putExtra("isForced", isForced);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceIntent.putExtra("startForeground", true);
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Taken from AppInfo when the class is loaded, so the app name must be available before the
     * service class is first used.
     */
    private static final String notificationChannelId = AppInfo.getInstance().getAppName();

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String downloadUrl = intent.getStringExtra("downloadUrl");

            // A service started with startForegroundService must call startForeground soon
            // afterwards; promoting and at once calling stopForeground(true) meets that rule
            // without leaving a notification visible.
            if (intent.getBooleanExtra("startForeground", false)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager
                        .createNotificationChannel(new NotificationChannel(notificationChannelId, "main_service", NotificationManager.IMPORTANCE_HIGH));
                Notification notification = new Notification.Builder(this).setChannelId(notificationChannelId).getNotification();
                startForeground(ChituSDK.getInstance().getAppID() == 0 ? 1 : ChituSDK.getInstance().getAppID(),
                        notification);
                stopForeground(true);
            }
            // An AsyncTask runs only once. With no task a new one starts; a running task just
            // shows its popup; a finished task is replaced before execute; a pending task is
            // executed as is.
            if (downloadTask == null) {
                downloadTask = new DownloadApkTask();
                downloadTask.execute(downloadUrl);
            } else {
                if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.showDownloadApkPop();
                } else {
                    // 已结束的任务不能再次执行，换一个新任务
                    if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        downloadTask = new DownloadApkTask();
                    }
                    downloadTask.execute(downloadUrl);
                }
                LogUtil.i("downloadApkTask not == null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super returns START_STICKY, so the system may restart the service with a null intent;
        // getStringExtra then throws and the catch above absorbs it.
        return super.onStartCommand(intent, flags, startId);
    }
}
