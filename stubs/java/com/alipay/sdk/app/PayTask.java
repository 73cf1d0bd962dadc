/*
 * Stand-in for the Alipay SDK (a billing service which can't be had here). No payment can be
 * made, so every pay answers unpaid: resultStatus 6001, in the SDK's result text format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 支付：返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={支付未完成};result={}";
	}
}
