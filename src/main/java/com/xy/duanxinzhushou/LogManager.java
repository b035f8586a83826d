/*
 * Forwards messages to android.util.Log at the level named by each method, keeping the caller's
 * tag; String.valueOf writes a null message as the text "null".
 */
package com.xy.duanxinzhushou;

import android.util.Log;

/**
 * The app's log: every line goes to android.util.Log under the given tag.
 */
public class LogManager {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
