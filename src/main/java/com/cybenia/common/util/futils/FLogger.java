package com.cybenia.common.util.futils;

import android.util.Log;

/**
 * SDK log with an on/off switch (SDK_LOG_SWITCH in the config file, or the init reply's log_debug).
 */
public class FLogger {

	private static final String TAG = Global.OUT_TAG;

	/**
	 * Off by default, so nothing is logged until setSwitch(true).
	 */
	private static boolean logSwitch = false;

	public static void setSwitch(boolean on) {
		logSwitch = on;
	}

	public static boolean isSwitchOn() {
		return logSwitch;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (logSwitch) {
			// valueOf means a null message logs as "null" instead of failing.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (logSwitch) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
