/*
 * Holds constant strings, including the default encoding name "UTF-8".
 */
package cn.solvelia.tyjy.pub.util.zhifubao;

public final class Keys {
	public static final String PUBLIC = "";
	// 默认编码格式
	public final static String DEFAULT_ENCODING = "UTF-8";
}
