/*
 * Turns app-internal broadcasts into Handler messages for a single listener. Each action number is
 * registered as the package name followed by that number. onReceive strips the package name,
 * parses the number into Message.what, copies two int extras and one Serializable extra, and posts
 * the message through NormalHandler so that handleMessage passes it on to the listener. Call
 * onDestory before the context goes away so the receiver is unregistered.
 */
package cn.solvelia.tyjy.pub.util.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;

import cn.solvelia.tyjy.pub.util.HandlerCallback;
import cn.solvelia.tyjy.pub.util.NormalHandler;

public class BroadcastManager implements HandlerCallback {
	private Context mContext;
	private BroadcastReceiver mBroadcastReceiver;
	private BroadcastListener mBroadcastListener;
	private NormalHandler<HandlerCallback> mHandler;

	/**
	 * getFullAction turns each number into an action string; for example 7 in package "a.b"
	 * becomes "a.b7".
	 */
	public static final int ACTION_IMAGE_REQUEST = 1;
	public static final int ACTION_FILE_DOWNLOAD = 2;
	public static final int ACTION_HTTP_REQUEST = 3;
	public static final int ACTION_ACTIVATE_EXIT = 4;
	public static final int ACTION_LOGOUT = 5;
	public static final int ACTION_LAST_MESSAGE_CHANGED = 6;
	public static final int ACTION_AUDIO_PLAY_COMPLETE = 7;

	public static final String EXTRA_ARG1 = "extra_arg1";
	public static final String EXTRA_ARG2 = "extra_arg2";
	public static final String EXTRA_OBJECT = "extra_object";

	public void setBroadcastListener(BroadcastListener broadcastListener) {
		this.mBroadcastListener = broadcastListener;
	}

	public BroadcastManager(Context context, int[] actions) {
		this.mContext = context;
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Removing the package prefix from "a.b7" leaves "7", which parses to 7; missing
				// int extras default to 0.
				int action = Integer.parseInt(intent.getAction().replaceFirst(
						context.getPackageName(), ""));

				Message msg = new Message();
				msg.what = action;
				msg.arg1 = intent.getIntExtra(EXTRA_ARG1, 0);
				msg.arg2 = intent.getIntExtra(EXTRA_ARG2, 0);
				msg.obj = intent.getSerializableExtra(EXTRA_OBJECT);
				mHandler.sendMessage(msg);
			}
		};
		// Created before registerReceiver, so no broadcast can arrive while mHandler is still
		// null.
		mHandler = new NormalHandler<HandlerCallback>(this);
		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < actions.length; i++) {
			intentFilter.addAction(getFullAction(context, actions[i]));
		}
		context.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Nulling the listener makes handleMessage drop any messages still queued in the handler.
	 */
	public void onDestory() {
		if (mBroadcastReceiver != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = null;
		mBroadcastListener = null;
	}

	public static String getFullAction(Context context, int action) {
		return context.getPackageName() + action;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mBroadcastListener != null)
			mBroadcastListener.notifyBroadcast(msg);
	}
}
