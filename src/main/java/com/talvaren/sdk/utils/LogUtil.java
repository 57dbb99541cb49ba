/*
 * Static wrappers that pass tag and message straight to android.util.Log at verbose, warning and
 * error levels.
 */
package com.talvaren.sdk.utils;

import android.util.Log;

/**
 * SDK日志输出
 */
public class LogUtil {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
