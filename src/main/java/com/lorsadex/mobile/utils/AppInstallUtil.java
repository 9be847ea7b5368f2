/*
 * Answers whether a package name is in the PackageManager's installed-package list, with the two
 * fixed names as the public entry points. The lookup scans the list in order with equals. A null
 * list and any exception from the package manager both give false.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Tells whether the pay apps (Alipay, WeChat) are installed before the cashier hands off to them.
 */
public class AppInstallUtil {

    public static boolean isAlipayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 asks for basic PackageInfo only; the loop returns at the first match.
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equals(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
