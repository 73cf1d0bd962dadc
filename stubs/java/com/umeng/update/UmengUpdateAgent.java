/*
 * Stand-in for the Umeng update service (a cloud service which can't be had here). It never finds
 * a newer version, so a check shows nothing; the app's own update check runs beside it.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
	}
}
