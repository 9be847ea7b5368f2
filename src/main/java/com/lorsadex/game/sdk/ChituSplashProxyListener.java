package com.lorsadex.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Splash proxy (meta-data CHITU_SPLASH_PROXY, no-arg constructor): gets the splash activity's
 * events through ChituSDK.
 */
public interface ChituSplashProxyListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent);

    void onResume(Activity activity);
}
