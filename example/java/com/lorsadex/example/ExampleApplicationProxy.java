package com.lorsadex.example;

import android.content.Context;
import android.content.res.Configuration;

import com.lorsadex.game.sdk.ChituApplicationListener;

/** The example game's Application proxy (meta-data CHITU_GAME_APPLICATION_PROXY): prints each call. */
public class ExampleApplicationProxy implements ChituApplicationListener {

    public void onProxyCreate() {
        GameActivity.print("application onProxyCreate");
    }

    public void onProxyAttachBaseContext(Context base) {
        GameActivity.print("application onProxyAttachBaseContext");
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        GameActivity.print("application onProxyConfigurationChanged");
    }
}
