package com.lorsadex.game.sdk;

import com.lorsadex.game.sdk.verify.ChituToken;

/**
 * Told by ChituConnectSDK.saveLoginData once a login is stored: whether the real-name pop and the
 * bind-phone pop are due, and the token for the game.
 */
public interface LoginResultLinstener {
    void onLoginSuccess(boolean isNeedAuth, boolean isBindPhone, ChituToken token);
}
