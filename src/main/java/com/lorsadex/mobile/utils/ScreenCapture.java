/*
 * Captures one screenshot through MediaProjection, in a fixed order of calls. getInstance builds
 * the single instance and routes activity results to it. requestCapture opens the system consent
 * screen with request code 782. On approval, handleActivityResult mirrors the screen into an
 * ImageReader through a virtual display. Frames go to ImageListener and ImageProcessor, which read
 * the package-private size and projection fields and stop the projection after one frame. The stop
 * callback here then releases the display and detaches the listener.
 */
package com.lorsadex.mobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lorsadex.game.sdk.ChituActivityCallbackAdapter;
import com.lorsadex.game.sdk.ChituSDK;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapture  {

	private static ScreenCapture sInstance;
	private Activity activity;
	int screenWidth;
	int screenHeight;
	private ImageReader imageReader ;
	MediaProjection mediaProjection ;
	private MediaProjectionManager projectionManager;
	private VirtualDisplay mVirtualDisplay;
	private final int densityDpi;
	
	/**
	 * The first Activity passed is kept; later calls return that instance whatever Activity they
	 * pass.
	 */
	public static ScreenCapture getInstance(Activity activity) {
		if (sInstance == null) {
			sInstance = new ScreenCapture(activity);
		}
		return sInstance;
	}

	public ScreenCapture(Activity activity) {
		this.activity = activity;
		// Routes the results the SDK forwards to handleActivityResult, which is how the consent
		// result from requestCapture arrives.
		ChituSDK.getInstance().setActivityCallback(new ChituActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode , int resultCode , Intent data) {
				LogUtil.i("MediaProjectionUtils  onActivityResult = ");
				ScreenCapture.this.handleActivityResult(requestCode, resultCode, data);
			}
		});
		this.projectionManager =  (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		this.screenWidth = DensityUtils.getScreenWidth(activity);
		this.screenHeight = DensityUtils.getScreenHeight(activity);
		this.densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	public void requestCapture() {
		if (this.activity == null) {
			return;
		}
		// 782 must equal the request code that handleActivityResult checks, or the result is
		// ignored.
		activity.startActivityForResult(this.projectionManager.createScreenCaptureIntent(),782);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A declined or unrelated result does nothing.
		if ((Activity.RESULT_OK == resultCode) && (782 == requestCode)) {
			final MediaProjection projection = this.projectionManager.getMediaProjection(resultCode, data);
			mediaProjection = projection;
			// On stop, the display is released, the frame listener detached and this callback
			// removed, so no more frames arrive. An earlier projection, stopped by a later
			// capture, only removes its callback: the fields then hold the later capture's.
			mediaProjection.registerCallback(new MediaProjection.Callback() {
				@Override
				public void onStop() {
					super.onStop();
					projection.unregisterCallback(this);
					if (mediaProjection != projection) {
						return;
					}
					if (ScreenCapture.this.mVirtualDisplay != null) {
						ScreenCapture.this.mVirtualDisplay.release();
					}
					if (imageReader != null) {
						imageReader.setOnImageAvailableListener(null, null);
					}
				}
			}, null);
			// Both the reader and the virtual display take screenHeight as width and screenWidth
			// as height, and ImageProcessor sizes its bitmap to match. Two buffered images are
			// enough, since only the latest one is read.
			imageReader = ImageReader.newInstance(this.screenHeight, this.screenWidth, PixelFormat.RGBA_8888, 2);
			// A public display that shows only its own content
			mVirtualDisplay = mediaProjection.createVirtualDisplay("chituScreenShot", 
	                this.screenHeight,this.screenWidth,this.densityDpi,
	                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
	                imageReader.getSurface(), null, null); 
			// The listener is attached after the display exists. Each frame starts a new thread
			// until the projection stops.
			imageReader.setOnImageAvailableListener(new ImageListener(this), null);
		}
	}
}
