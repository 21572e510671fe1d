package com.tormelio.utils;

import android.util.Log;

/**
 * Logs through android.util.Log only when show is true.
 */
public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void e(String tag, String msg, boolean show) {
		if (show) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Logs under the fixed tag LogUtil when the caller gives no tag.
	 */
	public static void e(String msg, boolean show) {
		e(TAG, msg, show);
	}
}
