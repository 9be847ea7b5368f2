/*
 * Reports connection state from the Android connectivity and telephony services: a type label for
 * the active network, a carrier label from the SIM operator code, and whether any network is
 * available. The first two use the application held by ChituSDK; isNetWorkAvailable takes its own
 * Context.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorsadex.game.sdk.ChituSDK;

/**
 * 获取网络数据标记：NONE/WIFI/2G/3G/4G
 *
 */
public class NetUtils {

	public static final String NETWORK_NONE = "NONE";
	public static final String NETWORK_WIFI = "WIFI";
	public static final String NETWORK_2G = "2G";
	public static final String NETWORK_3G = "3G";
	public static final String NETWORK_4G = "4G";
	public static final String NETWORK_MOBILE = " ";

	/**
	 * 获取网络信息
	 *
	 * @return String 网络信息
	 */
	public static String getNetworkType() {

		// Stays empty when nothing is connected or the active network is neither WiFi nor mobile,
		// so callers get "" rather than NETWORK_NONE.
		String strNetworkType = "";

		ConnectivityManager connectivityManager = (ConnectivityManager) ChituSDK.getInstance().getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				strNetworkType = NETWORK_WIFI;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// The subtype name is kept as the fallback result; the switch below overwrites it
				// only for listed subtypes or names.
				strNetworkType = networkInfo.getSubtypeName();

				int iType = networkInfo.getSubtype();

				switch (iType){
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100kbps
					case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
					{
						strNetworkType = NETWORK_2G;
						break;
					}
					case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
					case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
					case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
					case TelephonyManager.NETWORK_TYPE_HSPA:// ~ 3-14 Mbps
					case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
					case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
					case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
					case TelephonyManager.NETWORK_TYPE_EHRPD:// ~ 1-2 Mbps
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						strNetworkType = NETWORK_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:  //~10+ Mbps
						strNetworkType = NETWORK_4G;
						break;
					// Unlisted subtypes return their subtype name as is, except TD-SCDMA, WCDMA
					// and CDMA2000 in any case, which count as 3G.
					default:
						if (strNetworkType.equalsIgnoreCase("TD-SCDMA")
								|| strNetworkType.equalsIgnoreCase("WCDMA")
								|| strNetworkType.equalsIgnoreCase("CDMA2000")) {
							strNetworkType = NETWORK_3G;
						}
				}
			}
		}
		return strNetworkType;
	}

	/**
	 * 获取当前运营商类型
	 *
	 *
	 * @return 返回当前的运营商..如果没有检测到设备，则默认返回UNKNOWN
	 */
	public static String getCurrentCarrierType(){

		Context context = ChituSDK.getInstance().getApplication();
		if(context == null)
			return "UNKNOWN";

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null)
			return  "UNKNOWN";

		// getSimOperator gives the SIM's MCC+MNC code, e.g. "46001", which parseOperatorCode maps
		// to "UNICOM"; an empty code yields "UNKNOWN".
		return parseOperatorCode( tm.getSimOperator() );
	}

	/**
	 *	解析得到的运营商
	 *
	 * @param operator
	 * @return
	 */
	public static String parseOperatorCode(String operator){

		// Null, empty and unlisted codes all give "UNKNOWN"; only exact matches of the codes below
		// are recognised.
		if (operator == null || "".equals(operator)) {
			return "UNKNOWN";
		}

		switch (operator){

			// 中国移动
			case "46000":
			case "46002":
			case "46007":
			case "46008":
				return "MOBILE";

			// 中国联通
			case "46006":
			case "46001":
			case "46009":
				return "UNICOM";

			// 中国电信
			case "46003":
			case "46005":
			case "46011":
				return "TELECOM";

			default:
				return "UNKNOWN";
		}
	}



	/**
	 * 判断当前的网络是否可以连接
	 *
	 * @param context
	 * @return true 则表示当前的网络可以连接,否则不可以用
	 */
	public static boolean isNetWorkAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Uses isAvailable, not isConnected, so it reports true when connectivity is possible even
		// if no connection is up yet.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;

	}

}
