/*
 * Forwards info and error messages to Android's log, writing the text "null" for a null message.
 */
package com.telvivex.xiaozhansdk30.util;

import android.util.Log;

/**
 * The project's log wrapper.
 */
public class MyLog {

	private MyLog() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
