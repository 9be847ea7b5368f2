package com.lorsadex.game.sdk;

/**
 * ChituConstants简单介绍：
 * 1.参数合集
 */
public class ChituConstants {
    
    /**
     * 插件类型
     */
    public final static int PLUGIN_TYPE_USER = 1;// 用户帐号类型
    /**
     * Plugin types are numbered 1 to 6 and each value must stay distinct.
     */
    public final static int PLUGIN_TYPE_PAY = 2; // 支付
	public final static int PLUGIN_TYPE_PUSH = 3;//推送
	public final static int PLUGIN_TYPE_SHARE = 4; //分享
    public final static int PLUGIN_TYPE_ANALYTICS = 5; //分析服务
    public final static int PLUGIN_TYPE_DOWNLOAD = 6;//下载
}
