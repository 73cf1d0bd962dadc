/*
 * Stand-in for the Umeng share SDK's logger (the share SDK is a cloud service which can't be had
 * here). It writes to the Android log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
