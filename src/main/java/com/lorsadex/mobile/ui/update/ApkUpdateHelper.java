package com.lorsadex.mobile.ui.update;

import android.Manifest;
import android.app.Activity;

import com.lorsadex.mobile.service.DownloadApkService;
import com.lorsadex.mobile.ui.weight.pop.DownloadApkTipsPop;
import com.lorsadex.mobile.utils.permission.PermissionUtils;

/**
 * APK update from the config reply: asks for storage permission, shows the update prompt
 * (cancellable unless forced or waited on by init) and on "update now" starts DownloadApkService.
 */
public class ApkUpdateHelper {

    private static final int REQUEST_CODE_STORAGE = 3;

    /**
     * @param url     the new APK
     * @param content update text shown in the prompt (empty = default text)
     * @param isForce true = the prompt has no cancel button
     * @param isAd    true = init waits on the prompt (update_switch "1"), so it has no cancel button either
     */
    public static void requestStoragePermission(final Activity activity, final String url, final String content, final boolean isForce, final boolean isAd) {
        PermissionUtils.requestPermissionsWithCallback(activity, REQUEST_CODE_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        showUpdateTips(activity, url, content, isForce, isAd);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                        // the APK goes to the app's own storage, which needs no permission
                        showUpdateTips(activity, url, content, isForce, isAd);
                    }
                });
    }

    private static void showUpdateTips(final Activity activity, final String url, String content, final boolean isForce, boolean isAd) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new DownloadApkTipsPop(activity, content, !isForce && !isAd, new DownloadApkTipsPop.DownloadApktipsListener() {
            @Override
            public void update() {
                DownloadApkService.startDownload(activity, url, isForce);
            }

            @Override
            public void cancel() {
                // the prompt closes itself; no download
            }
        }).showPopupWindow();
    }
}
