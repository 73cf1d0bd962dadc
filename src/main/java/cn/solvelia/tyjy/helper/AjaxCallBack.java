/*
 * Receives one FastHttp result on the main thread; a null status means the request failed.
 */
package cn.solvelia.tyjy.helper;

/**
 * FastHttp的回调，在主线程执行；没有收到应答时status为null。
 */
public abstract class AjaxCallBack {
	public abstract void callBack(AjaxStatus status);
}
