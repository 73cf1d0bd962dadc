/*
 * Stand-in for the WeChat open SDK (WeChat pay, a billing service which can't be had here):
 * a pay request with the fields the server's prepay answer fills.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
