/*
 * Wraps android Log so that every debug message goes out under the tag fixed at construction.
 */
package cn.solvelia.tyjy.pub.util;

import android.util.Log;

/**
 * 带固定标签的日志。
 */
public class CommonLog {
	private final String tag;

	public CommonLog(String tag) {
		this.tag = tag;
	}

	public void d(Object msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
