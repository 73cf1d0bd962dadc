/*
 * Builds the intents for camera capture, gallery pick and square crop and starts each one for a
 * result. Both camera launchers go through startCamera, which creates a timestamped JPEG path
 * under the app's file folder and stores it before the camera starts, so the caller can read that
 * path back without relying on the result intent. cropPic takes a Uri, such as the content Uri
 * that a gallery pick returns.
 */
package cn.solvelia.tyjy.pub.util.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import cn.solvelia.tyjy.pub.constants.Constants;
import cn.solvelia.tyjy.pub.util.AppInfoUtil;
import cn.solvelia.tyjy.pub.util.FileUtil;
import cn.solvelia.tyjy.pub.util.manager.ShareUtil;

import java.io.File;

/**
 * 调用系统组件：相机拍照、相册选图、图片裁剪。
 * 拍照时照片写到的路径存入 ShareUtil.setCameraPhotoPath，界面在 onActivityResult 里用
 * ShareUtil.getCameraPhotoPath 取回。
 */
public class ComponentInteractive {

	/** 头像等普通照片的文件夹 */
	private static final String CAMERA_FOLDER = "images/cameraPatient/";
	/** 化验单照片的文件夹 */
	private static final String CAMERA_SHEET_FOLDER = "images/cameraSheet/";

	/** 裁剪后图片的边长（像素） */
	private static final int CROP_SIZE = 300;

	/**
	 * 打开相机拍照，照片存到 cameraPatient 文件夹
	 */
	public static void launchCamera(Activity activity, int requestCode) {
		startCamera(activity, requestCode, CAMERA_FOLDER);
	}

	/**
	 * 打开相机拍化验单，照片存到 cameraSheet 文件夹（每张一个新文件）
	 */
	public static void launchCameraSheet(Activity activity, int requestCode) {
		startCamera(activity, requestCode, CAMERA_SHEET_FOLDER);
	}

	private static void startCamera(Activity activity, int requestCode, String folder) {
		// Plain string concatenation: the subfolder constant has no leading slash, so the slash
		// before it has to come from the earlier parts.
		String folderPath = AppInfoUtil.getAppFilePath(activity) + Constants.FILE_DIR + folder;
		// The folder has to exist before the camera tries to write the file into it.
		FileUtil.createFileFolder(folderPath);
		// A millisecond timestamp names the file, so each shot gets a new file and earlier photos
		// are kept.
		File photo = new File(folderPath, System.currentTimeMillis() + ".jpg");
		// Stored before the camera starts; this saved path is what onActivityResult reads, not
		// anything in the result intent.
		ShareUtil.setCameraPhotoPath(activity, photo.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相册选一张图片，结果的 data 为图片的 Uri
	 */
	public static void launchPhoto(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Limits the picker to images in the external media store; the result data is a content
		// Uri, not a file path.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 把图片裁成正方形，结果的 extras 里 "data" 为裁好的 Bitmap
	 */
	public static void cropPic(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop activity read the Uri, which content Uris from the gallery need.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// Aspect 1 to 1 together with a 300 by 300 output gives a square bitmap of CROP_SIZE
		// pixels per side.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("scale", true);
		// return-data puts the cropped bitmap itself in the result extras rather than in a file,
		// and at 300 by 300 it stays small.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
