/*
 * Declares three hooks for proxy creation, base context attachment and configuration changes.
 */
package com.lorsadex.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface ChituApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
