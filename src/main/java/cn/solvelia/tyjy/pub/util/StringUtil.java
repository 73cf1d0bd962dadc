/*
 * Null-safe emptiness checks; only isTrimEmpty treats whitespace such as "  " as empty.
 */
package cn.solvelia.tyjy.pub.util;

public class StringUtil {
	/** null或""为空 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 去掉首尾空白后为空 */
	public static boolean isTrimEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
