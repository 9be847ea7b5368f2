package com.lorsadex.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The SDK's Application: a game names it (or a subclass of it) in its manifest so that ChituSDK
 * gets the application events.
 */
public class ChituApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ChituSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ChituSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChituSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
