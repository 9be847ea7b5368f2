/*
 * Loads one common proxy by reflection from a class name and keeps it in a static field.
 */
package com.lorsadex.mobile.thirdSDK.common;

import android.app.Activity;
import android.webkit.WebView;

import com.lorsadex.mobile.utils.LogUtil;

/**
 * Holds the common third-party proxy loaded by class name and forwards third-party login
 * (authorisation) requests to it.
 */
public class ThirdSdkLoginHelper {

    private static ChituCommonProxy proxy;

    public static void initCommonProxy(String className) {
        // Only the first successful load is kept, and later class names are ignored. A failed load
        // leaves proxy null, so a later call can try again.
        if (proxy == null) {
            try {
                // The class needs an accessible no-arg constructor.
                proxy = (ChituCommonProxy) Class.forName(className).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendAuthRequest(Activity activity, String data, String action, WebView webView) {
        if (proxy != null) {
            proxy.sendAuthRequest(activity, data, action, webView);
        } else {
            // Without a proxy the request is logged and dropped, and nothing is reported back to
            // the caller.
            LogUtil.w("no common proxy for " + action);
        }
    }
}
