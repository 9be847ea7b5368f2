package com.lorsadex.game.sdk.plugin;

import com.lorsadex.game.sdk.BaseSDK;
import com.lorsadex.game.sdk.ChituConstants;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituPluginFactory;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.LogUtil;

/**
 * Drives the channel pay plugin (ChituConstants.PLUGIN_TYPE_PAY of chitu_plugin_config.xml, a
 * BaseSDK subclass) with the aggregate order. The plugin reports the result through
 * ChituSDK.onResult: 10 paid, 11 failed, 33 cancelled.
 */
public class ThreeFiveZeroPay {

    private static ThreeFiveZeroPay instance;

    private BaseSDK payPlugin;

    public static ThreeFiveZeroPay getInstance() {
        if (instance == null) {
            instance = new ThreeFiveZeroPay();
        }
        return instance;
    }

    /**
     * Creates and initialises the plugin once; a plugin that is also the user plugin is initialised
     * by ThreeFiveZeroUser only.
     */
    public void init() {
        if (payPlugin != null) {
            return;
        }
        payPlugin = ChituPluginFactory.getInstance().getPlugin(ChituConstants.PLUGIN_TYPE_PAY);
        if (payPlugin == null) {
            LogUtil.w("no pay plugin");
            return;
        }
        if (payPlugin != ThreeFiveZeroUser.getInstance().getPlugin()) {
            payPlugin.initSDK(ChituSDK.getInstance().getSDKParams());
        }
    }

    public void pay(ChituPayParams params) {
        if (payPlugin == null) {
            LogUtil.w("no pay plugin to pay");
            return;
        }
        payPlugin.paySDK(params);
    }
}
