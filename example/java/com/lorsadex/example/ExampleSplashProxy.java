package com.lorsadex.example;

import android.app.Activity;
import android.content.Intent;

import com.lorsadex.game.sdk.ChituSplashProxyListener;

/** The example game's splash proxy (meta-data CHITU_SPLASH_PROXY): prints what the splash hands on. */
public class ExampleSplashProxy implements ChituSplashProxyListener {

    public void onCreate(Activity activity) {
        GameActivity.print("splash onCreate " + activity.getClass().getSimpleName());
    }

    public void onNewIntent(Intent intent) {
        GameActivity.print("splash onNewIntent");
    }

    public void onResume(Activity activity) {
        GameActivity.print("splash onResume " + activity.getClass().getSimpleName());
    }
}
