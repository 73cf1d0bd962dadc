/*
 * Callback through which BroadcastManager delivers each received broadcast as a Message.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.os.Message;

public interface BroadcastListener {

	public void notifyBroadcast(Message msg);
}
