/*
 * Shows the soft keyboard for a view, either at once or after a delay.
 */
package com.lorsadex.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘帮助类
 */
public class KeyboardUtil {

	/**
	 * 弹出软键盘
	 * 
	 * @param v
	 */
	public static void showKeyboard(View v) {
		// 获取物理输入法
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm == null) {
			return;
		}

		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * 延时弹出软键盘
	 * 
	 * @param v
	 * @param mills
	 */
	public static void showKeyboardDelayed(final View v, long mills) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				KeyboardUtil.showKeyboard(v);
			}
		}, mills);
	}
}
