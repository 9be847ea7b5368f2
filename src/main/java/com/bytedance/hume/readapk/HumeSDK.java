package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.File;

/**
 * Channel written into the tail of the installed APK ("" when there is none, null on a read error).
 */
public class HumeSDK {

    public static String getChannel(Context context) {
        return ApkChannelReader.readChannel(new File(context.getApplicationInfo().sourceDir));
    }
}
