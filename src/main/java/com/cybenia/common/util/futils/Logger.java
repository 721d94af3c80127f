/*
 * Writes debug-level Android log lines only while DEBUG is true, listing arrays element by
 * element, using toString for other objects and logging null as "null".
 */
package com.cybenia.common.util.futils;

import android.util.Log;

import java.lang.reflect.Array;

/**
 * 打印日志工具
 */

public class Logger{

	private static final String TAG = "ald_game";
	/**
	 * Public and mutable; setting it false makes both d methods log nothing.
	 */
	public static boolean DEBUG = true;

	public static void d(Object object) {
		if (DEBUG) {
			String logStr = "null";

			if (object != null) {
				Class<?> objectClass = object.getClass();
				// Arrays are expanded because their own toString shows only type and hash, e.g.
				// int[]{1,2} logs as "int[] [ 1, 2 ]".
				logStr = objectClass.isArray() ? arrayToString(object) : objectToString(object);
			}
			Log.d(TAG, logStr);
		}
	}

	private static String arrayToString(Object array) {
		Class<?> arrayClass = array.getClass();
		StringBuilder sb = new StringBuilder(arrayClass.getSimpleName())
				.append(" [ ");
		for (int i = 0, len = Array.getLength(array); i < len; i++) {
			if (i != 0) sb.append(", ");
			// Array.get boxes primitive elements; nested arrays still print with their own
			// toString.
			sb.append(Array.get(array, i));
		}
		return sb.append(" ]").toString();
	}

	private static String objectToString(Object object) {
		return "" + object;
	}

	/**
	 * Same as d(Object), but logs under the caller's tag rather than "ald_game".
	 */
	public static void d(Object object, String tag) {
		if (DEBUG) {
			String logStr = "null";

			if (object != null) {
				Class<?> objectClass = object.getClass();
				logStr = objectClass.isArray() ? arrayToString(object) : objectToString(object);
			}
			Log.d(tag, logStr);
		}
	}
}
