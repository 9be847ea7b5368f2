package com.lorsadex.mobile.utils;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Screen sizes and dp conversion, the per-request nonce and a click debounce.
 */
public class DensityUtils {

    private static final String NONCE_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int NONCE_LENGTH = 16;
    /**
     * Two clicks closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static final SecureRandom random = new SecureRandom();
    private static long lastClickTime;

    /**
     * 16 random characters [A-Za-z0-9]: appended to the request URL and used as the AES key of
     * the body.
     */
    public static String generateNonce() {
        StringBuilder nonce = new StringBuilder(NONCE_LENGTH);
        for (int i = 0; i < NONCE_LENGTH; i++) {
            nonce.append(NONCE_CHARS.charAt(random.nextInt(NONCE_CHARS.length())));
        }
        return nonce.toString();
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in px.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL ms of the last call that was let through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
