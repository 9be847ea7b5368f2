/*
 * Supplies device identifiers and attributes: the Android ID, a device key built from maker, model
 * and Android ID, an imei value, the OS version, network and carrier type, and OAID, VAID and AAID
 * read from SharedPreferences through SpHelperUtil. Most getters cache their value in a field on
 * the first non-empty read. getImei also persists what it finds, so later launches reuse it.
 */
package com.lorsadex.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.NetUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * 设备信息
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    /**
     * Lazily creates the shared instance that getImei uses for the OAID lookup.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 获取androidId
     *
     * @param context Context对象
     * @return androidId
     */
    public static String getAndroidId(Context context) {
        // Reads the "android_id" key from Settings.System. The same read is repeated if the first
        // one throws and again if the result is empty, so a null can still come back.
        String androidId;
        try {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        }

        return androidId;
    }

    private String imei;

    private String deviceModel;

    private String osVersion;

    private String oaid;
    private String vaid;
    private String aaid;
    private String extra;

    public DeviceInfo() {
        Uri.parse("content://sms/");
    }

    //获取设备唯一标识
    @SuppressLint("MissingPermission")
    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            try {
                // A value stored under "imei" wins, so once a non-empty identifier is saved, later
                // calls and launches return it without asking the system again.
                String localImei = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("imei", "");
                if (TextUtils.isEmpty(localImei)) {
                    // From Android 10 (API 29) the OAID read by getOaid is used as the identifier;
                    // earlier versions ask TelephonyManager for the device ID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        imei = DeviceInfo.getInstance().getOaid();
                    } else {

                        TelephonyManager tManager = (TelephonyManager) ChituSDK.getInstance().getApplication().getApplicationContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tManager.getDeviceId();
                    }

                } else {
                    imei = localImei;
                }

                // Only a non-empty result is persisted. An empty or thrown result leaves imei as
                // an empty string, so the next call tries again.
                if (!TextUtils.isEmpty(imei)){
                    SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("imei", imei);
                } else {
                    imei = "";
                }
            } catch (Exception e) {
                imei = "";
            }
        }
        return imei;
    }

    /*
    * 获取设备唯一标识(deviceKey) = 设备品牌型号 + "_" + androidId
    * */
    public String getDeviceKey() {
        String deviceKey = null;
        try {
            // With maker M and model X the key is "M/!/X_" followed by the Android ID; a null
            // Android ID is appended as the text null.
            deviceKey = getDeviceModel() + "_" + getAndroidId(ChituSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceKey;
    }

    //获取手机型号
    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MANUFACTURER + "/!/" + Build.MODEL;
        }
        return deviceModel;
    }

    //获取网络类型
    public String getNetworkType() {
        return NetUtils.getNetworkType();
    }

    //获取运营类型
    public String getCarrierType() {
        return NetUtils.getCurrentCarrierType();
    }

    //获取系统版本号
    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    //获取本地保存的OAID
    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            // Reads the OAID saved under key "OAID". An empty string means none was stored, and
            // the read is retried on later calls until one appears.
            oaid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("OAID", "");
        }
        return oaid;
    }

    //获取本地保存的VAID
    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            vaid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("VAID", "");
        }
        return vaid;
    }

    //获取本地保存的AAID
    public String getAaid() {
        if (TextUtils.isEmpty(aaid)) {
            aaid = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("AAID", "");
        }
        return aaid;
    }

    /**
     * 获取设备信息
     */
    public String getExtra() {
        return extra;
    }

}
