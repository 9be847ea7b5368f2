/*
 * onPreExecute takes the game activity from ChituSDK and shows the progress pop. doInBackground
 * streams the response into a package-named APK file and publishes each new whole percent.
 * onProgressUpdate passes the size to the pop once, then the percentages. onPostExecute dismisses
 * the pop and starts the installer when a file came back. Any failure gives null, so nothing is
 * installed.
 */
package com.lorsadex.mobile.ui.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.ui.weight.pop.DownloadApkPop;
import com.lorsadex.mobile.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK (url = the one parameter) into the app's own storage while
 * DownloadApkPop shows the progress, then opens the system installer. Run by DownloadApkService.
 */
public class DownloadApkTask extends AsyncTask<String, Integer, File> {

    /**
     * FileProvider authority suffix (after the package name) for handing the APK to the installer.
     */
    public static final String FILE_PROVIDER_SUFFIX = ".chitu.fileprovider";

    private Activity activity;
    private DownloadApkPop downloadApkPop;
    /**
     * Content length in bytes, written on the background thread and read on the UI thread, hence
     * volatile; -1 when the server sends no length.
     */
    private volatile long total;
    /**
     * Makes sure setMax gets the size only on the first progress update.
     */
    private boolean maxSet;

    public DownloadApkTask() {
    }

    @Override
    protected void onPreExecute() {
        // Read on the UI thread before the background work starts; if null, doInBackground returns
        // null at once.
        activity = ChituSDK.getInstance().getContext();
        showDownloadApkPop();
    }

    /**
     * Shows the progress pop (again) over the game activity.
     */
    public void showDownloadApkPop() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (downloadApkPop == null) {
            downloadApkPop = new DownloadApkPop(activity);
        }
        if (!downloadApkPop.isShowing()) {
            downloadApkPop.showPopupWindow();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        if (activity == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is then used.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // The name never changes, so each download overwrites the APK left by an earlier one.
        File apkFile = new File(dir, activity.getPackageName() + ".apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("download apk failed, code " + connection.getResponseCode());
                return null;
            }
            total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // With no known length (-1 or 0) no progress is published, and the pop never
                    // gets a size.
                    if (total > 0) {
                        // Long arithmetic avoids overflow. For example, 3,000,000 of 12,000,000
                        // bytes gives 25; only a change of percent is published, so the UI gets
                        // about 100 updates instead of one per 8 KB buffer.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            } finally {
                // The streams are closed even when a read or write throws; that exception then
                // reaches the catch, so the task gives null.
                out.close();
                in.close();
            }
            return apkFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (downloadApkPop == null) {
            return;
        }
        if (!maxSet) {
            maxSet = true;
            downloadApkPop.setMax(total);
        }
        downloadApkPop.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File apkFile) {
        // Dismissed on success and on failure alike.
        if (downloadApkPop != null && downloadApkPop.isShowing()) {
            downloadApkPop.dismiss();
        }
        if (apkFile == null || activity == null) {
            LogUtil.e("download apk failed");
            return;
        }
        install(apkFile);
    }

    private void install(File apkFile) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a file URI can't be handed to another app. So a FileProvider content URI
        // with a read grant is used, and its authority must match a provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + FILE_PROVIDER_SUFFIX, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed to start the installer as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles the install intent, the stack trace is printed and nothing else
            // happens.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
