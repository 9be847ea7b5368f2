package com.lorsadex.game.sdk.connect;

import com.lorsadex.game.sdk.verify.ChituToken;

/**
 * Implemented by the game and given to ChituConnectSDK.initSDK. Codes (ChituCode): init 1;
 * pay 10 ok, 11 failed, 33 cancelled, 48 complete; logout 8.
 */
public interface ChituSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(ChituToken token);

    void onPayResult(int code);

    void onLogoutResult(int code);

    void onExit();
}
