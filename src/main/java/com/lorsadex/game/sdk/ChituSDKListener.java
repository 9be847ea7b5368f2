/*
 * Receives SDK events that ChituSDK passes to each registered listener; onAuthResult gets an
 * unfilled token when login fails.
 */
package com.lorsadex.game.sdk;

import com.lorsadex.game.sdk.verify.ChituToken;

public interface ChituSDKListener {

    public void onResult(int code, String msg) ;

    public void onInitResult(ChituInitResult result);

    public void onAuthResult(ChituToken token);

    public void onPayResult(ChituPayResult result);

    public void onExitResult(boolean result);

    public void onLogout();
}
