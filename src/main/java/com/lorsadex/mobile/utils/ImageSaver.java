/*
 * Writes bitmaps as PNG files and tells the media scanner about each one. saveScreenshot renders a
 * View through its drawing cache, and saveBitmapToAppDir takes a bitmap already made. Both build
 * the path from the current Unix second, inside an app-named folder under external storage, or
 * under the cache directory when storage isn't mounted, and both call saveBitmap. Both read the
 * SDK's context; saveScreenshot returns false when it is null.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.info.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageSaver {
	/**
	 * Creates the folder and the file when they are absent and overwrites existing content.
	 * Returns true only if compressing and the scan broadcast finish without an exception. The
	 * stream is closed in every case.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String saveDir, String imageName) {
		boolean result = false;
		OutputStream bos = null;
		File imageFile = null;
		try {
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			imageFile = new File(saveDir, imageName);
			if (!imageFile.exists()) {
				imageFile.createNewFile();
			}
			bos = new BufferedOutputStream(new FileOutputStream(imageFile));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			Uri uri = Uri.fromFile(imageFile);
			ChituSDK.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static Bitmap captureView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	public static String getScreenshotDir(Context context) {
		String dir = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			dir = context.getCacheDir().getPath();
		}
		return dir;
	}

	public static boolean saveScreenshot(View view) {
		try {
			if (ChituSDK.getInstance().getContext() == null) {
				return false;
			}
			String saveDir = getScreenshotDir(ChituSDK.getInstance().getContext())+"/"+AppInfo.getInstance().getAppName()+"/";
			// Names have one-second resolution, so two saves within the same second write to the
			// same file and the later one replaces the earlier.
			long timestamp = System.currentTimeMillis() / 1000;
			String imgName = timestamp + ".png";
			Bitmap bitmap = captureView(view);
			return saveBitmap(bitmap, saveDir, imgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Same directory and naming as saveScreenshot, for a bitmap already in hand.
	 */
	public static boolean saveBitmapToAppDir(Bitmap bitmap) {
		String saveDir = getScreenshotDir(ChituSDK.getInstance().getContext())+"/"+AppInfo.getInstance().getAppName()+"/";
		long timestamp = System.currentTimeMillis() / 1000;
		String imgName = timestamp + ".png";
		return saveBitmap(bitmap, saveDir, imgName);
	}
}
