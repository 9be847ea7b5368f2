/*
 * Implements ADProxyListener by turning every callback into one "name args" line, which it appends
 * to the shared static EVENTS list and prints to standard output.
 */
package com.lorsadex.stub;

import android.content.Context;

import com.lorsadex.mobile.thirdSDK.ADProxyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the ad/attribution proxy a game names in the CHITU_AD_PROXY meta-data (outside
 * code): it records every event the SDK's ThirdSdkReporter hands it, as "name arg,arg,…".
 */
public class AdProxyStub implements ADProxyListener {

    public static final List<String> EVENTS = new ArrayList<>();

    private static void record(String event) {
        EVENTS.add(event);
        System.out.println("[ad-proxy] " + event);
    }

    public void onAppAttachCreate(Context context, HashMap<String, String> data) {
        record("appAttachCreate " + data);
    }

    public void onCreate() {
        record("create");
    }

    public void onResume() {
        record("resume");
    }

    public void onPause() {
        record("pause");
    }

    public void onStop() {
        record("stop");
    }

    public void onDestroy() {
        record("destroy");
    }

    public void onRegister(String userId, String registerType, boolean register) {
        record("register " + userId + "," + registerType + "," + register);
    }

    public void onLogin(String userJson) {
        record("login " + userJson);
    }

    public void onPay(String orderId, float amount, boolean success, boolean first) {
        record("pay " + orderId + "," + amount + "," + success + "," + first);
    }

    public void setRechargeNum(String rechargeNum) {
        record("recharge " + rechargeNum);
    }

    public void initComplete() {
        record("initComplete");
    }

    public void common(String eventName, String info) {
        record("common " + eventName + "," + info);
    }
}
