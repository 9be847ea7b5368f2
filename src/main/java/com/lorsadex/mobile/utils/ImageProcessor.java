/*
 * Turns the latest captured frame into a saved PNG. After a 100 ms pause it takes the newest image
 * and stops the projection, so only one frame is handled. It copies the first plane into a bitmap,
 * saves it and posts a toast on the UI thread. The bitmap and the image are freed on every path.
 */
package com.lorsadex.mobile.utils;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;

import com.lorsadex.game.sdk.ChituSDK;

import java.nio.ByteBuffer;

class ImageProcessor
		implements Runnable {
	ImageProcessor(ImageListener listener, ImageReader reader) {
		this.listener = listener;
		this.reader = reader;
	}

	public void run() {
		Image image = null;
		Bitmap bitmap = null;
		try {
			SystemClock.sleep(100L);
			image = this.reader.acquireLatestImage();
			if (image != null) {
				listener.screenCapture.mediaProjection.stop();
				Image.Plane[] planes = image.getPlanes();
				ByteBuffer buffer = planes[0].getBuffer();
				int pixelStride = planes[0].getPixelStride();
				// extra bytes at the end of each row
				int rowPadding = planes[0].getRowStride() - pixelStride * listener.screenCapture.screenHeight;
				bitmap = Bitmap.createBitmap(listener.screenCapture.screenHeight + rowPadding / pixelStride, listener.screenCapture.screenWidth, Bitmap.Config.ARGB_8888);
				bitmap.copyPixelsFromBuffer(buffer);
				if ((ImageSaver.saveBitmapToAppDir(bitmap)) && (ChituSDK.getInstance().getContext() != null)) {
					ChituSDK.getInstance().getContext().runOnUiThread(new ScreenshotToastTask(this));
				}
				LogUtil.i("onImageAvailable1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
			if (image != null) {
				image.close();
			}
		}
	}

	final ImageReader reader;
	final ImageListener listener;
}
