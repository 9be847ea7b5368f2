/*
 * Resolves the base URL once, when the class is first loaded: a CHITU_DEFAULT_URL value in the SDK
 * parameters replaces the default, otherwise primaryUrl is used.
 */
package com.lorsadex.mobile.config;

import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.LogUtil;

public class UrlConstants {
	/**
	 * 读取SDK参数中配置的URL,没有配置则用默认的
	 */
	public static String primaryUrl = "https://sdk.primary.example/";
	public static String backupUrl = "http://sdk.backup.example/";
	public static String url = "https://sdk.primary.example/";

	static {
		String defaultUrl = ChituSDK.getInstance().getSDKParams().getString("CHITU_DEFAULT_URL");
		// TextUtils.isEmpty treats both null and "" as unset, so either case selects primaryUrl.
		if (TextUtils.isEmpty(defaultUrl)) {
			url = primaryUrl;
		} else {
			url = defaultUrl;
		}
		LogUtil.i("URLConstant url = " + defaultUrl);
	}
}
