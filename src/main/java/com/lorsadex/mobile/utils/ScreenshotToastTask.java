/*
 * Runs on the UI thread after a capture is saved and shows a toast. Its text is the string
 * resource named chitu_str_screenshot_success, looked up through the SDK's context.
 */
package com.lorsadex.mobile.utils;

import com.lorsadex.game.sdk.ChituSDK;

class ScreenshotToastTask
		implements Runnable {
	ScreenshotToastTask(ImageProcessor processor) {
	}

	@Override
	public void run() {
		ToastUtil.showToast(ChituSDK.getInstance().getContext(),
				ChituSDK.getInstance().getContext().getString(ResUtil.getStringId(ChituSDK.getInstance().getContext(), "chitu_str_screenshot_success")));
	}
}
