package com.lorsadex.game.sdk.plugin;

import com.lorsadex.game.sdk.BaseSDK;
import com.lorsadex.game.sdk.ChituConstants;
import com.lorsadex.game.sdk.ChituPluginFactory;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.mobile.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * Drives the channel user plugin (ChituConstants.PLUGIN_TYPE_USER of chitu_plugin_config.xml,
 * a BaseSDK subclass). The plugin reports back through ChituSDK: a channel login with
 * onLoginResult(channelJson), a logout with onLogout(), its own exit with onExitResult(boolean).
 * A plugin supports a method, e.g. "exit" or "submitExtraData", when its class has a public method
 * of that name.
 */
public class ThreeFiveZeroUser {

    private static ThreeFiveZeroUser instance;

    private BaseSDK userPlugin;

    public static ThreeFiveZeroUser getInstance() {
        if (instance == null) {
            instance = new ThreeFiveZeroUser();
        }
        return instance;
    }

    /**
     * Creates and initialises the plugin once.
     */
    public void init() {
        if (userPlugin != null) {
            return;
        }
        userPlugin = ChituPluginFactory.getInstance().getPlugin(ChituConstants.PLUGIN_TYPE_USER);
        if (userPlugin == null) {
            LogUtil.w("no user plugin");
            return;
        }
        userPlugin.initSDK(ChituSDK.getInstance().getSDKParams());
    }

    public void login() {
        if (userPlugin == null) {
            LogUtil.w("no user plugin to login");
            return;
        }
        userPlugin.loginSDK();
    }

    public void logout() {
        if (userPlugin == null) {
            LogUtil.w("no user plugin to logout");
            return;
        }
        userPlugin.logoutSDK();
    }

    public void exit() {
        if (userPlugin == null) {
            LogUtil.w("no user plugin to exit");
            return;
        }
        userPlugin.exitSDK();
    }

    /**
     * Hands the role data to the plugin's public submitExtraData(ChituUserExtraData), if it has one.
     */
    public void submitExtraData(ChituUserExtraData data) {
        if (!isSupport("submitExtraData")) {
            return;
        }
        try {
            Method method = userPlugin.getClass().getMethod("submitExtraData", ChituUserExtraData.class);
            method.invoke(userPlugin, data);
        } catch (Exception e) {
            LogUtil.e("submitExtraData failed " + e);
        }
    }

    public boolean isSupport(String methodName) {
        if (userPlugin == null) {
            return false;
        }
        for (Method method : userPlugin.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user plugin once init has run, or null.
     */
    BaseSDK getPlugin() {
        return userPlugin;
    }
}
