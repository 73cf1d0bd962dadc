/*
 * Hands out loggers that all share the tag ylyjk.
 */
package cn.solvelia.tyjy.pub.util;

public class LogFactory {
	public static CommonLog createLog() {
		return new CommonLog("ylyjk");
	}
}
