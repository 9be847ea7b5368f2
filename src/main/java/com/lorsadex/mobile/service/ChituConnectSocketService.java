/*
 * Keeps a WebSocket to the SDK server open while a client is bound, and reacts to what the server
 * pushes. onBind starts ConnectSocketTask on a new thread, which builds the socket URL from stored
 * session and device data and connects. SocketClient.onOpen then schedules heartbeatTask on the
 * main-thread handler. That task reposts itself every 10 s, reconnects whenever socketClient is
 * null or closed, and pings once per minute while the app is in the foreground. Server messages
 * can close the socket, log the user out, or show an anti-addiction dialog. socketClient and
 * elapsedTime are shared by the connecting thread, the socket callbacks and the handler, and
 * onUnbind stops the heartbeat and closes the socket.
 */
package com.lorsadex.mobile.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ChituPlatform;
import com.lorsadex.mobile.config.UrlConstants;
import com.lorsadex.mobile.info.DeviceInfo;
import com.lorsadex.mobile.ui.PayManager;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.json.GsonUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class ChituConnectSocketService extends Service {

    /**
     * Static, so one flag serves every caller of bindSocketService and unbindSocketService; it
     * holds the result of the last bindService call.
     */
    private static boolean bound;
    /**
     * Notification channel id used only for the short foreground promotion in onBind.
     */
    private String channelId = "ConnectSocketService";

    final class ConnectSocketTask implements Runnable {
        @Override
        public void run() {
            try {
                URI uri = URI.create(UrlConstants.url);
                // Keeps only the host of UrlConstants.url, switches the scheme to ws and fixes the
                // port at 9067, then appends the stored session id, the game id from meta-data,
                // the SDK version and the IMEI; session id and IMEI are URL-encoded with the
                // single-argument URLEncoder.encode.
                String path = "ws://" + uri.getHost() + ":9067/sdk/socket_connect?session_id=" + URLEncoder.encode(SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("session_id", "")) + "&game_id=" + ChituSDK.getInstance().getMetaData().getInt("LORSADEX_GAME_ID") + "&sdk_ver=" + ChituPlatform.getVersion() + "&device_imei=" + URLEncoder.encode(DeviceInfo.getInstance().getImei());
                URI serviceUri = URI.create(path);
                // Logs scheme, host, port and path only, so the query carrying the session id and
                // IMEI stays out of the log.
                LogUtil.e("initSocketClient url = " + serviceUri.getScheme() + "://" + serviceUri.getHost() + ":" + serviceUri.getPort() + serviceUri.getRawPath());
                // An existing client is kept and no second one is built; connectBlocking holds
                // this worker thread until the handshake succeeds or fails, so the handler thread
                // is never blocked by connecting.
                if (socketClient == null) {
                    socketClient = new SocketClient(serviceUri);
                    socketClient.connectBlocking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final class SocketClient extends ChituWebSocketClient {

            SocketClient(URI serverUri) {
                super(serverUri);
            }

            /**
             * Runs on the socket library's thread; the ping is sent only while the app is visible.
             */
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                //发送心跳包
                if (socketClient != null && !socketClient.isClosed()) {
                    if (!isAppInBackground(ChituSDK.getInstance().getContext())) {
                        socketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                    }
                }
                // Removing before posting leaves at most one pending heartbeat from this path, so
                // reconnects do not stack extra 10 s loops.
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, 1000 * 10);
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                // Dispatch is by substring and the first match wins: a message holding "event"
                // never reaches the online-time or status branches, even if it also contains those
                // words.
                if (message.contains("event")) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        String event = jsonObject.optString("event");
                        if (event.equals("close")) {
                            // With timeout true the socket is dropped but the heartbeat is
                            // rescheduled; 10 s later it finds socketClient null and reconnects.
                            // Any other close event logs the user out and stops the heartbeat for
                            // good.
                            if (jsonObject.optBoolean("timeout")) {
                                //系统过期
                                closeSocket();
                                handler.removeCallbacks(heartbeatTask);
                                handler.postDelayed(heartbeatTask, 1000 * 10);
                            } else {
                                closeAndExit();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (message.contains("online_today")) {
                    try {
                        String adult = SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("adult", "");
                        LogUtil.i("adult:" + adult);
                        // Applies only when an adult value is stored and is not "1"; an empty
                        // value skips every limit check.
                        if (!TextUtils.isEmpty(adult) && !adult.equals("1")) {
                            //有实名认证并且不是成年人
                            int limitTime = Integer.parseInt(SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("kid_online_time", "0"));
                            JSONObject jsonObject = new JSONObject(message);
                            int onLineTime = jsonObject.optInt("online_today");
                            LogUtil.i("limitTime:" + limitTime + ";onLineTime:" + onLineTime);
                            if (limitTime > 0 && onLineTime >= limitTime) {
                                //限制游玩时间不为0，并且超过之后显示
                                showTimeoutDialog();
                            }
                            String banHours = SpHelperUtil.getInstance(ChituSDK.getInstance().getContext()).get("kid_ban_time", "");
                            LogUtil.i("HOUR_OF_DAY:" + banHours + "");
                            // timestamp is read as seconds and multiplied by 1000 for Date, and
                            // Calendar reports the hour in the device's default time zone.
                            long timestamp = jsonObject.optLong("timestamp");
                            if (!TextUtils.isEmpty(banHours) && timestamp > 0) {
                                Date date = new Date(timestamp * 1000L);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                List<String> hours = Arrays.asList(banHours.split(","));
                                // The hour (0–23) is compared as text with the comma-split list,
                                // so entries must be the plain hour, e.g. kid_ban_time "22,23" at
                                // 22:15 local matches "22", while "08" would never match 8.
                                if (hours.contains(calendar.get(Calendar.HOUR_OF_DAY) + "")) {
                                    LogUtil.i("HOUR_OF_DAY1:" + calendar.get(Calendar.HOUR_OF_DAY) + "");
                                    // This and the online-time check can both fire for one
                                    // message; showTimeoutDialog shows its single dialog only if
                                    // it is not already showing.
                                    showTimeoutDialog();
                                } else {
                                    LogUtil.i("HOUR_OF_DAY2:" + calendar.get(Calendar.HOUR_OF_DAY) + "");
                                }
                                LogUtil.e(calendar.get(Calendar.HOUR_OF_DAY) + " " + GsonUtil.getInstance().toJson(hours));
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(message) && message.contains("status")) {
                    try {
                        JSONObject json = new JSONObject(message);
                        int status = json.getInt("status");
                        // Status 0 stops the heartbeat before closing, so nothing reconnects until
                        // a later onOpen reposts it; other values are ignored, and a missing or
                        // non-integer status is dropped silently.
                        if (status == 0) {
                            handler.removeCallbacks(heartbeatTask);
                            closeSocket();
                            LogUtil.e("onMessage = close");
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                // Nulling the client lets the next heartbeat tick take its connect branch;
                // resetting elapsedTime restarts the one-minute ping count from zero.
                closeSocket();
                elapsedTime = 0;
            }
        }
    }

    /**
     * Builds the dialog lazily on the main thread and reuses it afterwards; both buttons dismiss
     * it and then log out through closeAndExit, so the player has no way to continue. Texts are
     * looked up by resource name through ResUtil.
     */
    final void showTimeoutDialog() {
        ChituSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String stringExit = ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(),"chitu_str_exit"));
                String stringSure = ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(),"chitu_str_anti_addiction_timeout"));

                if (timeoutDialog == null) {
                    DialogInterface.OnClickListener listenerCancel = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            closeAndExit();
                        }
                    };
                    DialogInterface.OnClickListener listenerSure = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            closeAndExit();
                        }
                    };
                    timeoutDialog = BaseDialogUtils.antiAddictionDialog(ChituSDK.getInstance().getContext(), "", stringSure, stringExit, "", listenerCancel, listenerSure, 0);
                }
                // Guards against stacking the same dialog when several online_today messages
                // arrive in a row.
                if (!timeoutDialog.isShowing()) {
                    timeoutDialog.show();
                }
            }
        });
    }

    /**
     * Starts a fresh thread on every call; ConnectSocketTask decides whether a new client is
     * actually created.
     */
    private void connectSocket(boolean reconnect) {
        try {
            new Thread(new ConnectSocketTask()).start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created during service construction, which Android does on the main thread, so heartbeat
     * runs and their sends happen there.
     */
    Handler handler = new Handler();
    Dialog timeoutDialog;

    /**
     * Removes the heartbeat before closing so closeSocket's null does not trigger a reconnect,
     * then logs out on the SDK context's UI thread.
     */
    final void closeAndExit() {
        handler.removeCallbacks(heartbeatTask);
        closeSocket();
        ChituSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().logout();
            }
        });
    }

    /**
     * The field is nulled in finally even when close throws, which is what makes the heartbeat
     * reconnect on its next tick if it is still scheduled.
     */
    final void closeSocket() {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

    /**
     * Reports foreground only when a running process named like this package has FOREGROUND or
     * VISIBLE importance; a null process list, no matching process or any exception counts as
     * background, which suppresses pings.
     */
    public static boolean isAppInBackground(Context context) {
        boolean background = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null)
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(context.getPackageName())) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            background = false;
                        }
                    }
                }
            return background;
        } catch (Exception e) {
            return true;
        }

    }

    ChituWebSocketClient socketClient;

    /**
     * Milliseconds of heartbeat ticks since the last onClose, used only to time the once-a-minute
     * ping.
     */
    long elapsedTime = 0;

    /**
     * Reposts itself in finally, so it keeps running after any exception and stops only through
     * handler.removeCallbacks.
     */
    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (socketClient != null) {
                    LogUtil.i("client.isClosed() = " + socketClient.isClosed());
                    if (socketClient.isClosed()) {
                        //服务器关闭，客户端作为一个心跳接口重连
                        closeSocket();
                        connectSocket(true);
                    }
                } else {
                    // The connect happens on another thread, so socketClient is usually still null
                    // for the rest of this tick and the ping below is skipped.
                    connectSocket(false);
                    LogUtil.i("initSocketClient");
                }
                elapsedTime += 1000 * 10;
                LogUtil.i("TIME = " + elapsedTime + " isBackground : " + isAppInBackground(ChituSDK.getInstance().getContext()) + "  " + (elapsedTime % (1000 * 60) == 0));

                // && binds looser than &, so the null check still guards both later tests.
                // elapsedTime grows by 10000 per tick, so the test passes on every sixth tick:
                // 60000, 120000 and so on.
                if (socketClient != null && !socketClient.isClosed() & elapsedTime % (1000 * 60) == 0) {
                    //每分钟上传心跳
                    if (!isAppInBackground(ChituSDK.getInstance().getContext())) {
                        socketClient.send("{\"M\":\"\",\"C\":\"socket\",\"A\":\"socket_message_ping\"}");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                handler.postDelayed(this, 1000 * 10);
            }
        }
    };

    public ChituConnectSocketService() {
    }

    /**
     * On API 26 and above the startForeground extra tells onBind to promote the service briefly;
     * bound is set only from bindService's return value.
     */
    public static void bindSocketService(Context context, ServiceConnection conn, int flags) {
        try {
            Intent service = new Intent(context, ChituConnectSocketService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service.putExtra("startForeground", true);
                bound = context.bindService(service, conn, flags);
            } else {
                bound = context.bindService(service, conn, flags);
            }
            LogUtil.i("bindService bindService " + bound);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips unbindService unless the last bind succeeded, and clears the flag so a second call
     * does nothing.
     */
    public static void unbindSocketService(Context context, ServiceConnection conn) {
        try {
            if (bound) {
                context.unbindService(conn);
                bound = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ServiceBinder binder = new ServiceBinder();

    /**
     * Has no members; clients get only the bind lifecycle, which starts and stops the socket.
     */
    public class ServiceBinder extends Binder {

    }

    @TargetApi(Build.VERSION_CODES.O)
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(ChituConnectSocketService.class.getSimpleName() + "  onBind " + intent.getDataString());
        // The extra is set only on API 26 and above, where NotificationChannel exists. The service
        // is promoted with the app ID as notification id (1 when the ID is 0) and then
        // stopForeground(true) removes the notification straight away.
        if (intent.getBooleanExtra("startForeground", false)) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager
                    .createNotificationChannel(new NotificationChannel(channelId, "main_service", NotificationManager.IMPORTANCE_HIGH));
            Notification notification = new Notification.Builder(this).setChannelId(channelId).getNotification();
            startForeground(ChituSDK.getInstance().getAppID() == 0 ? 1 : ChituSDK.getInstance().getAppID(),
                    notification);
            stopForeground(true);
        }
        // The system normally calls onBind once and reuses the returned binder for later binds
        // with an equal intent, so this connect runs on the first bind.
        connectSocket(false);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e(ChituConnectSocketService.class.getSimpleName() + "  onUnbind " + intent.getDataString());
        // Stops the heartbeat before closing; the other order would let a queued tick see null and
        // reconnect. super returns false, so onRebind is not requested.
        handler.removeCallbacks(heartbeatTask);
        closeSocket();
        return super.onUnbind(intent);
    }

    /**
     * Only logs and does not call super, so calling unbindService on this service object releases
     * no binding.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtil.e(ChituConnectSocketService.class.getSimpleName() + "  unbindService " + conn + "");
    }

    /**
     * Only logs; socket and heartbeat cleanup is done in onUnbind.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(ChituConnectSocketService.class.getSimpleName() + "  onDestroy ");
    }

}
