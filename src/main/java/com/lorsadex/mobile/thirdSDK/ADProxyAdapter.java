/*
 * Gives every ADProxyListener callback an empty body, so a listener class can extend it and
 * override only the events it handles; calls to the other callbacks then do nothing.
 */
package com.lorsadex.mobile.thirdSDK;

import android.content.Context;

import java.util.HashMap;

/**
 * Being abstract, it cannot itself be created by ThirdSdkReporter.loadListener, which needs a
 * concrete class with an accessible no-argument constructor.
 */
public abstract class ADProxyAdapter implements ADProxyListener {
    @Override
    public void onAppAttachCreate(Context context, HashMap<String, String> data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRegister(String userId, String registerType, boolean register) {

    }

    @Override
    public void onLogin(String userJson) {

    }

    @Override
    public void onPay(String orderId, float amount, boolean success, boolean first) {

    }

    @Override
    public void setRechargeNum(String rechargeNum) {

    }

    @Override
    public void initComplete() {

    }

    @Override
    public void common(String eventName, String info) {

    }
}
