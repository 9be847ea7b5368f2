/*
 * Downloads one image in the background through CookieBitmapLoader, taking the url as the first
 * execute argument, and hands the bitmap to the listener on the main thread.
 */
package com.lorsadex.mobile.http.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lorsadex.mobile.utils.CookieBitmapLoader;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private BitmapCallback listener;

    public BitmapLoadTask(BitmapCallback listener) {

        this.listener = listener;

    }

    @Override
    protected Bitmap doInBackground(String... param) {

        return new CookieBitmapLoader().downloadBitmap(param[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        super.onPostExecute(bitmap);
        // A null bitmap from a failed download is dropped, and the listener is not told.
        if (bitmap != null && listener != null) {
            listener.onLoaded(bitmap);
        }
    }

}
