/*
 * Stand-in for RongCloud IMKit (an IM cloud service and its chat screens, which can't be had here).
 * It keeps the app's calls working.
 */
package io.rong.imkit;

import android.content.Context;

public class RongIM {
	private static RongIM instance;

	public static void init(Context context, String appKey, int pushIcon) {
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public interface LocationProvider {
		interface LocationCallback {
		}
	}
}
