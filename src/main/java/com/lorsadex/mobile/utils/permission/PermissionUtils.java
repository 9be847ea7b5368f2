/*
 * Runs Android runtime permission requests and routes the outcome to one callback kept in static
 * fields. requestPermissionsWithCallback stores the request code and callback, and shows the
 * system prompt only on API 23 or later when at least one permission is still denied; otherwise it
 * reports success at once. The activity must forward its own onRequestPermissionsResult to the
 * static method of that name. That method acts only when the code matches the stored one,
 * re-checks which permissions are denied, and reports either success or the denied list with a
 * permanent-denial flag. A later request replaces the stored callback, so only the newest request
 * is answered.
 */
package com.lorsadex.mobile.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorsadex.mobile.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCallback {

        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    /**
     * -1 means no callback request has been made yet; results are ignored until a request stores a
     * real code.
     */
    private static int requestCode = -1;
    /**
     * Only the most recent request's callback is kept; it stays referenced until replaced.
     */
    private static PermissionCallback callback;


    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        try {
            LogUtil.i("XPermissionUtils-权限申请2");
            activity.requestPermissions(permissions, requestCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限,有回调监听
     *
     * @param activity
     * @param requestCode 请求标志
     * @param permissions 权限组
     * @param callback    回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsWithCallback(Activity activity, int requestCode,
                                               String[] permissions, PermissionCallback callback) {
        try {
            PermissionUtils.requestCode = requestCode;
            PermissionUtils.callback = callback;
            // Below API 23, or with nothing denied, no system prompt appears and
            // onPermissionGranted runs immediately.
            if (getDeniedPermissions(activity, permissions).length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.i("XPermissionUtils-权限申请1");
                requestPermissions(activity, permissions, requestCode);
            } else {
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限申请结果回调,有回调监听
     *
     * @param activity
     * @param requestCode  请求标志
     * @param permissions  权限组
     * @param grantResults 允许结果组
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        try {
            LogUtil.i("XPermissionUtils-权限申请结果1");
            // Results for other request codes are dropped; with 100 stored, a result for 101
            // reaches no callback.
            if (PermissionUtils.requestCode != -1 && (requestCode == PermissionUtils.requestCode && callback != null)) {
                // The decision is made from a fresh checkSelfPermission on each permission, not
                // from grantResults.
                String[] deniedPermissions = getDeniedPermissions(activity, permissions);
                if (deniedPermissions.length > 0) {
                    // One permanently denied permission is enough to set alwaysDenied to true.
                    boolean alwaysDenied = isAnyPermanentlyDenied(activity, deniedPermissions);
                    callback.onPermissionDenied(deniedPermissions, alwaysDenied);
                } else {
                    callback.onPermissionGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        LogUtil.i("XPermissionUtils-权限申请结果2");
        List<String> deniedPermissionList = new ArrayList<>();
        try {
            for (String permission : permissions) {
                // Only permissions reported as PERMISSION_DENIED are collected; anything else
                // counts as granted.
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    deniedPermissionList.add(permission);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // An empty array means all were granted, or the loop failed before adding any entry.
        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isAnyPermanentlyDenied(Activity activity, String... permissions) {
        // true when any permission no longer shows a rationale prompt
        try {
            LogUtil.i("XPermissionUtils-权限申请结果3");
            // Below API 23 permissions cannot be permanently denied at runtime, so the answer is
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false;
            }

            for (String permission : permissions) {
                // After the user refuses with "don't ask again" the system stops asking for a
                // rationale, which is read here as permanent denial.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
