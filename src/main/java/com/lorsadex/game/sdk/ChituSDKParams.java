package com.lorsadex.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Developer key/value configuration of the game (asset CHITU_developer_config.properties), made by
 * ChituPluginFactory.getSDKParams. An absent key reads as null, 0 or false.
 */
public class ChituSDKParams {

    private Map<String, String> configs;

    public ChituSDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public int getInt(String key) {
        String value = configs.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }
}
