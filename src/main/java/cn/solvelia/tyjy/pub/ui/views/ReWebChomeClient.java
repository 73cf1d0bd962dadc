/*
 * Routes web page file inputs to a system image picker. Both WebView entry points store their
 * callback in a public field and launch the same chooser intent. The hosting activity must then
 * deliver the picked result into that field.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 让网页中的文件上传控件（input type=file）可以选择手机中的图片：打开系统的选择界面
 * （requestCode为1），Activity在onActivityResult中把选中的Uri交给mFilePathCallback（旧版WebView）
 * 或mFilePathCallbacks（Android 5.0起），然后把两者置为null。
 */
public class ReWebChomeClient extends WebChromeClient {

	/** 选择文件界面的requestCode */
	private static final int FILE_CHOOSER_REQUEST = 1;

	private Activity mActivity;
	public ValueCallback<Uri> mFilePathCallback;
	public ValueCallback<Uri[]> mFilePathCallbacks;

	public ReWebChomeClient(Activity activity) {
		mActivity = activity;
	}

	/** Android 4.1到4.4的WebView调用 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// A callback that is still pending is answered with null before it is replaced, so the
		// page's earlier request is not left waiting.
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
		}
		mFilePathCallback = uploadMsg;
		startChooser();
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		if (mFilePathCallbacks != null) {
			mFilePathCallbacks.onReceiveValue(null);
		}
		mFilePathCallbacks = filePathCallback;
		startChooser();
		// Returning true tells WebView that the request is handled and that the stored callback
		// will be called later.
		return true;
	}

	private void startChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_CHOOSER_REQUEST);
	}
}
