/*
 * Callback set through which ThirdSdkReporter passes on lifecycle, account, payment and custom
 * events; an implementation is loaded by class name at run time.
 */
package com.lorsadex.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

public interface ADProxyListener {
    void onAppAttachCreate(Context context, HashMap<String, String> data);

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRegister(String userId, String registerType, boolean register);

    void onLogin(String userJson);

    void onPay(String orderId, float amount, boolean success, boolean first);

    void setRechargeNum(String rechargeNum);

    void initComplete();

    void common(String eventName, String info);
}
