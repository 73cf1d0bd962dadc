/*
 * Bridges page script to the device photo flow. showDialog first creates the image folders under
 * the app file path. On the main thread it then opens an action sheet whose two items launch
 * either the camera or the photo picker through ComponentInteractive, each with its own request
 * code.
 */
package cn.solvelia.tyjy.pub.ui.views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.SystemInfoUtil;
import cn.solvelia.tyjy.pub.util.android.ComponentInteractive;

/**
 * 与js交互的类
 * 
 * 
 */
public class AndroidJavaScript {
	/**
	 * The launches cast this to Activity, so the instance must be built with an Activity context.
	 */
	Context context;
	/**
	 * Distinct request codes are handed over with each launch: 1 for the camera, 2 for the album.
	 */
	private final int TAKE_PHOTO = 1;
	private final int PHOTOS = 2;

	public AndroidJavaScript(Context context) {
		super();
		this.context = context;

	}

	/**
	 * 选择拍照或者本地图片
	 */
	@JavascriptInterface
	public void showDialog() {
		FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(context) + "/tyjy/pub/images/");
		FileUtil.createFileFolder(AppInfoUtil.getAppFilePath(context) + "/tyjy/pub/images/cameraPatient/");
		// Script calls arrive on the bridge's thread; the dialog is built and shown on the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new ActionSheetDialog(context).builder().setCancelable(true)
						.setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Without a mounted SD card, tapping the camera item launches
								// nothing.
								if (SystemInfoUtil.isSDCardMounted()) {// 判断是否有安装SD卡
									ComponentInteractive.launchCamera((Activity) context, TAKE_PHOTO);
								}
							}
						}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								ComponentInteractive.launchPhoto((Activity) context, PHOTOS);
							}
						}).show();
			}
		});
	}

	private Uri getUri(Uri uri) {
		return uri;
	}

}
