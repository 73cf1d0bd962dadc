/*
 * Stand-in for the Umeng share SDK (a share cloud service which can't be had here): the share
 * controller. See UMServiceFactory for what a share does here.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public interface UMSocialService {

	void registerListener(SnsPostListener listener);

	void unregisterListener(SnsPostListener listener);

	/** 要分享的文字 */
	void setShareContent(String content);

	/** 打开分享面板 */
	void openShare(Activity activity, boolean forceShowPanel);
}
