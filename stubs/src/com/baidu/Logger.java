// Stand-in for the Baidu ad SDK's Logger.
package com.baidu;

import android.util.Log;

class Logger {
	private static final String TAG = "BaiduAd";

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	static void error(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}

	static void error(Throwable t) {
		error(TAG, t);
	}
}
