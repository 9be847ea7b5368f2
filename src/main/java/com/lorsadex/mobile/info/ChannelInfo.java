/*
 * Resolves the build's channel and sub-channel through ChannelUtil and caches them in one shared
 * instance. It also checks manifest meta-data for the configured ad proxy class.
 */
package com.lorsadex.mobile.info;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.ChannelUtil;
import com.lorsadex.mobile.utils.LogUtil;

/**
 * 渠道信息
 */
public class ChannelInfo {

    private static ChannelInfo instance;

    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道
     */
    private String channel;

    /**
     * 子渠道
     */
    private String subChannel;

    /**
     * 获取渠道
     */
    public String getChannel() {
        // An empty cache triggers a read. A failed read stores "parent", which is non-empty and so
        // is never retried, while an empty result is read again on the next call.
        if (TextUtils.isEmpty(channel)) {
            try {
                channel = ChannelUtil.getChannel(ChituSDK.getInstance().getApplication());
            } catch (Exception e) {
                LogUtil.i("报异常");
                e.printStackTrace();
                channel = "parent";
            }
        } else {
            LogUtil.i("未进入获取渠道文件值，channel:" + channel);

        }
        return channel;
    }

    /**
     * 获取子渠道
     *
     * @return 子渠道
     */
    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            try {
                // On failure the cache is set to an empty string, so the next call tries again.
                subChannel = ChannelUtil.getSubChannel(ChituSDK.getInstance().getApplication());
            } catch (Exception e) {
                subChannel = "";
            }
        }
        return subChannel;
    }

    /**
     * 是否存在头条代理类
     */
    public boolean isToutiaoProxy() {
        // Not cached: every call queries PackageManager. It returns true only when meta-data
        // CHITU_AD_PROXY exactly equals the ToutiaoProxy class name; a missing key or an absent
        // meta-data bundle ends as false.
        boolean isToutiaoProxy = false;
        try {
            ApplicationInfo appInfo = ChituSDK.getInstance().getApplication().getPackageManager()
                    .getApplicationInfo(
                            ChituSDK.getInstance().getApplication().getPackageName(),
                            PackageManager.GET_META_DATA
                    );
            String adProxyClassFullName = appInfo.metaData.getString("CHITU_AD_PROXY");
            if (!TextUtils.isEmpty(adProxyClassFullName)) {
                isToutiaoProxy = "com.lorsadex.toutiao.ToutiaoProxy".equals(adProxyClassFullName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isToutiaoProxy;
    }

}
