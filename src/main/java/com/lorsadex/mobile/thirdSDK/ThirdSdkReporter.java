/*
 * Static relay from SDK code to one optional ADProxyListener chosen by class name at run time.
 * loadListener must run before events can be delivered. Until a listener is loaded, every
 * reporting method does nothing, so events sent earlier are dropped, not queued.
 */
package com.lorsadex.mobile.thirdSDK;

import com.lorsadex.mobile.utils.LogUtil;

public class ThirdSdkReporter {

    /**
     * Shared by all callers and written only by loadListener.
     */
    private static ADProxyListener listener;

    /**
     * A listener already loaded is kept, and later class names are ignored. A failed load leaves
     * the field null, so a later call can try again.
     */
    public final static void loadListener (String clsName) {
        if (listener == null) {
            try {
                listener = (ADProxyListener) Class.forName(clsName).newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public final static void create() {
        // Logs true when no listener has been loaded.
        LogUtil.i("impAD " + (listener == null));
        if (listener != null) {
            LogUtil.i("impAD " + (listener == null));
            listener.onCreate();
        }
    }

    public final static void resume() {
        if (listener !=null) {
            listener.onResume();
        }
    }

    public final static void pause() {
        if (listener != null) {
            listener.onPause();
        }
    }

    public final static void register(String userId, String registerType, boolean isNew) {
        if (listener != null) {
            listener.onRegister(userId, registerType, isNew);
        }
    }

    public final static void login(String userJson) {
        if (listener != null) {
            listener.onLogin(userJson);
        }
    }

    public final static void pay(String orderId, float amount, boolean result, boolean first) {
        if (listener != null) {
            listener.onPay(orderId, amount, result, first);
        }
    }

    public final static void reportRecharge(String json) {
        if (listener != null) {
            listener.setRechargeNum(json);
        }
    }

    public static void notifyInitComplete() {
        if (listener != null) {
            listener.initComplete();
        }
    }

    public static void sendCommon (String eventName, String info) {
        if (listener != null) {
            listener.common(eventName, info);
        }
    }

    /**
     * Device activated (init finished): sent as the common event "active".
     */
    public static void onActive() {
        // info is the empty string for this event.
        sendCommon("active", "");
    }

    /**
     * Current user as JSON (null when logged out): sent as the common event "user".
     */
    public static void setUser(String userJson) {
        sendCommon("user", userJson);
    }
}
