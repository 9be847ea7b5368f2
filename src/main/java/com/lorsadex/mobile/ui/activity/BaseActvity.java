package com.lorsadex.mobile.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.lorsadex.mobile.utils.permission.PermissionUtils;

/**
 * Base of the SDK's own activities (login, user center, pay page). Hands permission results of
 * requests made on these activities on to {@link PermissionUtils}.
 */
public class BaseActvity extends FragmentActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
