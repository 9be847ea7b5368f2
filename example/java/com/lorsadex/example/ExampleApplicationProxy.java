package com.lorsadex.example;

import android.content.Context;
import android.content.res.Configuration;

import com.lorsadex.game.sdk.ChituApplicationListener;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituSDKParams;
import com.lorsadex.mobile.utils.AssetsUtil;

/**
 * The example game's Application proxy (meta-data CHITU_GAME_APPLICATION_PROXY): prints each call.
 * When the Java system property chitu.example.config names another asset config (channel mode:
 * CHITU_developer_config_channel.properties), the SDK gets its parameters from that file instead.
 */
public class ExampleApplicationProxy implements ChituApplicationListener {

    public void onProxyCreate() {
        GameActivity.print("application onProxyCreate");
    }

    public void onProxyAttachBaseContext(Context base) {
        GameActivity.print("application onProxyAttachBaseContext");
        String config = System.getProperty("chitu.example.config");
        if (config != null) {
            ChituSDK.getInstance().developInfo = new ChituSDKParams(AssetsUtil.getAssetPropConfig(base, config));
        }
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        GameActivity.print("application onProxyConfigurationChanged");
    }
}
