/*
 * Android service that keeps the payment-result socket open for a limited time. onStartCommand may
 * briefly enter the foreground, then calls connectSocket, which starts a ConnectRunnable thread
 * and schedules connectionChecker on the handler every ten seconds. The checker reconnects when
 * the client is missing or closed; after ten minutes of checks it closes the socket and stops
 * rescheduling. The client, handler, checker and elapsedTime are package-visible so
 * ConnectRunnable and OrderNotifyClient can set the client, cancel the checker and reset the
 * timer.
 */
package com.lorsadex.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.info.AppInfo;
import com.lorsadex.mobile.utils.LogUtil;

public class PayResultWebSocketService extends Service {

    /**
     * Used as the notification channel id.
     */
    private static final String appName = AppInfo.getInstance().getAppName();

    ChituWebSocketClient webSocketClient;

    Handler handler = new Handler();
    long elapsedTime;

    Runnable connectionChecker = new Runnable() {
        @Override
        public void run() {
            if (webSocketClient != null) {
                LogUtil.i("client.isClosed() = " + webSocketClient.isClosed());
                // A closed client is dropped and replaced, passing true to ConnectRunnable as
                // isExistedOrder.
                if (webSocketClient.isClosed()) {
                    closeSocket();
                    connectSocket(true);
                }
            } else {
                connectSocket(false);
                LogUtil.i("initSocketClient");
            }

            elapsedTime = elapsedTime + 10 * 1000;
            LogUtil.i("TIME = " + elapsedTime);


            // Each run adds 10000 ms, so the sixtieth run reaches 600000 and ends the cycle
            // without posting again.
            if (elapsedTime >= 10 * 60 * 1000) {
                elapsedTime = 0;
                closeSocket();
            } else {
                handler.removeCallbacks(connectionChecker);
                handler.postDelayed(connectionChecker, 10 * 1000);
            }
        }
    };

    /**
     * Removing callbacks before postDelayed keeps a single pending check.
     */
    private void connectSocket(boolean isExistedOrder) {
        try {
            new Thread(new ConnectRunnable(this, isExistedOrder)).start();

            handler.removeCallbacks(connectionChecker);
            handler.postDelayed(connectionChecker, 10 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭连接
     */
    final void closeSocket() {
        try {
            if (webSocketClient != null) {
                webSocketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when close throws, so the next check builds a fresh client.
            webSocketClient = null;
        }
    }

    public static void start(Context context) {

        Intent intent = new Intent(context, PayResultWebSocketService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            boolean foreground = intent.getBooleanExtra("startForeground", false);
            if (foreground) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel channel =
                        new NotificationChannel(appName, "main_service",
                                NotificationManager.IMPORTANCE_HIGH);

                manager.createNotificationChannel(channel);

                Notification.Builder builder = new Notification.Builder(this)
                        .setChannelId(appName);
                Notification notification = builder.getNotification();
                // startForeground rejects an id of 0, so an app id of 0 is replaced with 1.
                // Foreground status is dropped right after.
                startForeground(ChituSDK.getInstance().getAppID() == 0 ? 1 : ChituSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }
            connectSocket(false);
        }


        return super.onStartCommand(intent, flags, startId);
    }

}
