/*
 * Sends a title and content as plain share text through the Umeng social service and opens its
 * platform panel.
 */
package cn.solvelia.tyjy.pub.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 通过友盟分享服务分享一段内容。
 */
public class UmengShareUtil {

	/**
	 * 把标题和内容（其中带着链接）作为分享的文字交给分享服务，注册分享结果的监听（调用方在界面销毁时注销），
	 * 然后打开分享面板供用户选择平台。分享服务只接受文字，imageUrl（配图）和targetUrl（网页卡片的链接）
	 * 不随分享发出。
	 */
	public static void addSharingPlatform(Activity activity, String title, String content, UMSocialService mController,
			String imageUrl, String targetUrl, SocializeListeners.SnsPostListener listener) {
		// Title and content are joined by a newline; a null title or content appears as the word
		// null in the shared text.
		mController.setShareContent(title + "\n" + content);
		mController.registerListener(listener);
		mController.openShare(activity, false);
	}
}
