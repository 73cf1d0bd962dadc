/*
 * Stand-in for the WeChat open SDK (WeChat pay, a billing service which can't be had here):
 * base of the requests sent to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
