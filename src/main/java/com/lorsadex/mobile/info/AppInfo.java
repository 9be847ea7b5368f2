/*
 * Gathers the host app's label, version code and name, package name and targetSdkVersion through
 * PackageManager, using the Application held by ChituSDK. getInstance builds one shared object
 * whose constructor reads these values once. Each getter returns the cached value and refills it
 * only while it is still empty or zero. ChituSDK must already hold the Application before the
 * first getInstance call.
 */
package com.lorsadex.mobile.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;

/**
 * 应用信息
 */

public class AppInfo {

    /**
     * Shared instance, created on the first getInstance call; the null check is repeated inside
     * the class lock so two racing threads build only one.
     */
    private static AppInfo appInfo;


    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    private PackageInfo packageInfo;
    private long versionCode;
    private String versionName = "";
    private String appName = "";
    private String packageName = "";
    private int targetSdkVerion;

    /**
     * If any step throws, for example because ChituSDK has no Application yet, the exception is
     * only printed and the fields keep their defaults. appName is read first, so a failed package
     * lookup still leaves the label set.
     */
    public AppInfo() {
        try {
            Context context = ChituSDK.getInstance().getApplication();
            PackageManager packageManager = context.getPackageManager();
            appName = getApplicationName(context);
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    0
            );
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is given as literal text rather than a string resource,
        // so nonLocalizedLabel is used instead.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                : context.getString(stringId);
    }


    /**
     * 获取应用版本号
     *
     * @return 版本号
     */
    public long getVersionCode() {
        // 0 counts as not yet read, but the refill can only use the PackageInfo from the
        // constructor; if that lookup failed, the result stays 0.
        if (versionCode == 0) {
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     *
     * @return 版本名称
     */
    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * 获取应用上的label
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            // Unlike the other getters, this re-reads the label from the live Application, so it
            // can recover after a constructor failure.
            appName = getApplicationName(ChituSDK.getInstance().getApplication());
        }
        return appName;
    }

    /**
     * 获取apk包名
     */
    public String getPackageName() {

        if (TextUtils.isEmpty(packageName)) {
            if (packageInfo != null) {
                packageName = packageInfo.packageName;
            }
        }
        return packageName;
    }

    /**
     * 获取targetSdkVersion信息
     */
    public int getTargetSdkVerion() {
        if (targetSdkVerion == 0) {
            if (packageInfo != null) {
                targetSdkVerion = packageInfo.applicationInfo.targetSdkVersion;
            }
        }
        return targetSdkVerion;
    }
}
