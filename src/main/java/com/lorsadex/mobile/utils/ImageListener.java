/*
 * Hands each frame-ready callback from the capture ImageReader to a new thread running
 * ImageProcessor, which reads the owning ScreenCapture.
 */
package com.lorsadex.mobile.utils;

import android.media.ImageReader;

class ImageListener
		implements ImageReader.OnImageAvailableListener {
	final ScreenCapture screenCapture;

	ImageListener(ScreenCapture screenCapture) {
		this.screenCapture = screenCapture;
	}

	public void onImageAvailable(ImageReader reader) {
		LogUtil.i("onImageAvailable");
		new Thread(new ImageProcessor(this, reader)).start();
	}
}
