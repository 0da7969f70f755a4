/*
 * Logs at debug level only in debug builds; a null message prints as null.
 */
package com.cm.coinsmanage34.tools;

import android.util.Log;

import com.cm.coinsmanage34.BuildConfig;

/**
 * 调试日志
 */
public class L {

	public static void S(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(message));
		}
	}
}
