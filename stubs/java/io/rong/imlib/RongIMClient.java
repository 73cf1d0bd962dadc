/*
 * Stand-in for the RongCloud IM client library (an IM cloud service which can't be had here).
 */
package io.rong.imlib;

public class RongIMClient {
	public static class UserInfo {
	}
}
