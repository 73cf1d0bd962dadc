package cn.solvelia.tyjy.pub.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 通过友盟分享服务分享一段内容。
 */
public class UmengShareUtil {

	/**
	 * 把标题、内容（其中带着链接）和图片交给分享服务，注册分享结果的监听（调用方在界面销毁时注销），
	 * 然后打开分享面板供用户选择平台。
	 *
	 * @param title     分享的标题
	 * @param content   分享的文字，含可点开的链接
	 * @param imageUrl  配图的网址，可为null
	 * @param targetUrl 点开分享后打开的网页
	 */
	public static void addSharingPlatform(Activity activity, String title, String content, UMSocialService mController,
			String imageUrl, String targetUrl, SocializeListeners.SnsPostListener listener) {
		mController.setShareContent(title + "\n" + content);
		if (!StringUtil.isEmpty(imageUrl)) {
			UMImage image = new UMImage(activity, imageUrl);
			image.setTargetUrl(targetUrl);
			mController.setShareMedia(image);
		}
		mController.registerListener(listener);
		mController.openShare(activity, false);
	}
}
