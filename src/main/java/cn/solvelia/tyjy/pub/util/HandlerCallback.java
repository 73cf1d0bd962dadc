/*
 * Callback with the same signature as Handler.handleMessage, for receiving dispatched Message
 * objects.
 */
package cn.solvelia.tyjy.pub.util;

import android.os.Message;

/**
 * 自定义Handler回调接口
 */
public interface HandlerCallback {

	public void handleMessage(Message msg);
}
