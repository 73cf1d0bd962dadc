/*
 * Stand-in for the JPush push SDK (a push cloud service that can't be had here). It keeps the
 * app's calls working; pushes reach the app's JPushReceiver as broadcasts, as the service sends them.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
