package com.lorsadex.mobile.http.task;

import android.graphics.Bitmap;

/**
 * Receives the image BitmapLoadTask loaded, on the UI thread; called only with a non-null bitmap.
 */
public interface BitmapCallback {
    void onLoaded(Bitmap bitmap);
}
