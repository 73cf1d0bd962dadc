/*
 * Stand-in for the WeChat open SDK (WeChat pay, a billing service which can't be had here):
 * base of WeChat's answers. errCode 0 = done, -2 = cancelled, -4 = denied.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** 回应的命令类型，5 为微信支付 */
	public abstract int getType();
}
