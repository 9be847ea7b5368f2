package com.lorsadex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.connect.ChituConnectSDK;

/**
 * Public facade of the SDK: hands each call on to ChituConnectSDK, holds the aggregate order state
 * and the version strings sent with every request.
 */
public class ChituPlatform {

    private static final String SDK_VERSION = "1.0.0";

    /**
     * Aggregate order state: 3 = ordering, 4 = done.
     */
    public static int orderState;

    private static ChituPlatform instance;

    public static ChituPlatform getInstance() {
        if (instance == null) {
            instance = new ChituPlatform();
        }
        return instance;
    }

    public static String getVersion() {
        return SDK_VERSION;
    }

    /**
     * No OAID provider is built in, so there is no OAID version.
     */
    public static String getOaidVersion() {
        return "";
    }

    public void chituOnCreate(Bundle savedInstanceState) {
        ChituConnectSDK.getInstance().onCreate(savedInstanceState);
    }

    public void chituSplashOnCreate(Activity activity) {
        ChituConnectSDK.getInstance().splashOnCreate(activity);
    }

    public void chituSplashOnResume(Activity activity) {
        ChituConnectSDK.getInstance().splashOnResume(activity);
    }

    public void chituSplashNewIntent(Intent intent) {
        ChituConnectSDK.getInstance().onSplashNewIntent(intent);
    }

    public void chituPay(Activity activity, ChituPayParams params) {
        ChituConnectSDK.getInstance().sdkPay(activity, params);
    }

    public void chituSubmitExtendData(Activity activity, ChituUserExtraData data) {
        ChituConnectSDK.getInstance().submitExtendData(activity, data);
    }
}
