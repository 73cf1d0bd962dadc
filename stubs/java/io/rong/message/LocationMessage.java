/*
 * Stand-in for RongCloud's location message type (an IM cloud service which can't be had here).
 * The app only tests for it with instanceof; nothing here sends one.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class LocationMessage extends RongIMClient.MessageContent {
	private static final long serialVersionUID = 1L;
}
