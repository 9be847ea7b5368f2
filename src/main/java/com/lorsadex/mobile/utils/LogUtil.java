/*
 * Logcat wrapper gated by one static switch: each level method prefixes the message with the
 * caller's class, method and line, and output splits long text into chunks sent at the matching
 * priority. Nothing is logged until init turns SWITCH on.
 */
package com.lorsadex.mobile.utils;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.Locale;

public final class LogUtil {

	public static final String TAG = "350SDK";
	public static final String MATCH = "%s->%s->%d";
	public static final String CONNECTOR = ":<--->:";
	public static boolean SWITCH = false;

	private static int LOG_MAXLENGTH = 2000;

	public static void init(Application application){
		String configDebug = AssetsUtil.getString(application, "chituLogConfig.ini");
		String swlLog = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("swlLog","");

		// Logging turns on if the asset chituLogConfig.ini has any content or the stored "swlLog"
		// value is non-empty; AssetsUtil.getString gives "" for a missing file.
		SWITCH = !TextUtils.isEmpty(configDebug) || !TextUtils.isEmpty(swlLog);
	}

	public static String buildHeader() {
		// The fixed index 4 depends on call depth: reached through v, d, i, w or e it skips the
		// stack-walk frames and this class to reach their caller; a different call path picks
		// another frame.
		final StackTraceElement element = Thread.currentThread().getStackTrace()[4];
		StringBuilder buffer = new StringBuilder();
		return buffer.append(String.format(Locale.getDefault(), MATCH,
			element.getClassName(), element.getMethodName(),
			element.getLineNumber())).append(CONNECTOR).toString();
	}

	public static void v(Object message) {
		if (SWITCH) {
			message = buildHeader() + message;
			output(message, Log.VERBOSE);
		}
	}

	public static void d(Object message) {
		if (SWITCH) {
			message = buildHeader() + message;
			output(message, Log.DEBUG);
		}
	}

	public static void i(Object message) {
		if (SWITCH) {
			message = buildHeader() + message;
			output(message, Log.INFO);
		}
	}

	public static void w(Object message) {
		if (SWITCH) {
			message = buildHeader() + message;
			output(message, Log.WARN);
		}
	}

	public static void e(Object message) {
		if (SWITCH) {
			message = buildHeader() + message;
			output(message, Log.ERROR);
		}
	}

	private static void output(Object message, int priority) {
		try {
			String strContent = (String)message;
			int length = strContent.length();
			int start = 0;
			int end = LOG_MAXLENGTH;
			int count = 100;
			// Example with 4500 chars: 0-2000 and 2000-4000 go out under tags "350SDK0" and
			// "350SDK1", the rest 4000-4500 under "350SDK"; the 100-pass cap drops text past
			// 200000 chars.
			for (int i = 0; i < count; i++) {

				if (length <= end) {
					logWithPriority(TAG, strContent.substring(start, length), priority);
					break;
				} else {
					// 剩下的文本还是大于规定长度则继续重复截取并输出
					logWithPriority(TAG + i, strContent.substring(start, end), priority);
					start = end;
					end = end + LOG_MAXLENGTH;
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private static void logWithPriority(String tag, String msg, int priority){
		switch (priority){
			// ASSERT and any unlisted priority log nothing.
			case Log.ASSERT:
				break;
			case Log.DEBUG:Log.d(tag,msg);break;
			case Log.ERROR:Log.e(tag,msg);break;
			case Log.INFO:Log.i(tag,msg);break;
			case Log.VERBOSE:Log.v(tag,msg);break;
			case Log.WARN:Log.w(tag,msg);break;
		}
	}
}
