/*
 * Keeps one shared instance that turns configuration into objects. loadPluginInfo parses the
 * plugin asset into a map from type to class name, and getPlugin later creates and caches the
 * BaseSDK for a type by reflection. loadPluginInfo must run first, since before it every getPlugin
 * returns null. getSDKParams and getMetaData read the developer properties and the manifest
 * meta-data afresh on each call and do not touch the plugin maps.
 */
package com.lorsadex.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.lorsadex.mobile.utils.AssetsUtil;
import com.lorsadex.mobile.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the SDK's configuration: the channel plugins of asset chitu_plugin_config.xml
 * ({@code <plugins><plugin type="1" name="fully.qualified.Class"/>...</plugins>}, type one of
 * ChituConstants.PLUGIN_TYPE_*, the class a BaseSDK subclass with a no-arg constructor), the
 * developer parameters and the application meta-data. Creates each plugin class once.
 */
public class ChituPluginFactory {

    private static final String PLUGIN_CONFIG = "chitu_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "CHITU_developer_config.properties";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ChituPluginFactory instance;

    /**
     * Type to class name; a later plugin entry with the same type replaces the earlier one, since
     * put overwrites.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
    /**
     * Class name to created plugin, filled only when creation succeeds.
     */
    private Map<String, BaseSDK> plugins = new HashMap<String, BaseSDK>();

    public static ChituPluginFactory getInstance() {
        if (instance == null) {
            instance = new ChituPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags named plugin count; the plugins root and any other tags are
                // passed over.
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    // Attributes are read without a namespace.
                    int type = Integer.parseInt(parser.getAttributeValue(null, "type"));
                    String name = parser.getAttributeValue(null, "name");
                    LogUtil.i("plugin type " + type + " : " + name);
                    supportedPlugins.put(type, name);
                }
                eventType = parser.next();
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            // Read and parse errors are only logged, so entries stored before the failure stay in
            // supportedPlugins.
            LogUtil.e("fail to read " + PLUGIN_CONFIG + " " + e.getMessage());
        } catch (XmlPullParserException e) {
            LogUtil.e("fail to parse " + PLUGIN_CONFIG + " " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The plugin configured for the type, or null when none is configured or it cannot be created.
     * A class named for several types is one object.
     */
    public BaseSDK getPlugin(int type) {
        String name = supportedPlugins.get(type);
        // An unconfigured type, or one with an empty name, gives null without loading any class.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        BaseSDK plugin = plugins.get(name);
        if (plugin == null) {
            try {
                // Needs a public no-arg constructor; a failure is not cached, so the next call for
                // the type tries again and returns null again if it still fails.
                plugin = (BaseSDK) Class.forName(name).newInstance();
                plugins.put(name, plugin);
            } catch (Exception e) {
                LogUtil.e("fail to create plugin " + name + " " + e);
            }
        }
        return plugin;
    }

    public ChituSDKParams getSDKParams(Context context) {
        // Reads the asset anew and returns a new object on each call.
        return new ChituSDKParams(AssetsUtil.getAssetPropConfig(context, DEVELOPER_CONFIG));
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty Bundle instead of null when the package has no meta-data or cannot be
        // found, so callers can read keys directly.
        return new Bundle();
    }
}
