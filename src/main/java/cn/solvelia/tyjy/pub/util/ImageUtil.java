/*
 * Loads images from files at reduced size, fixes EXIF rotation and writes bitmaps back to disk.
 * Each file loader first measures the image with inJustDecodeBounds and then decodes it with a
 * power-of-two inSampleSize from sampleSize, so memory stays bounded by the side limit each caller
 * picks. scal and reviewPicRotate write through saveBitmap, which reports the outcome as a boolean
 * instead of throwing.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.solvelia.tyjy.pub.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的读取、缩小、旋转与保存
 */
public class ImageUtil {

	/** 压缩头像用：长边不超过此像素 */
	private static final int YASUO_MAX_SIDE = 800;
	/** 上传前缩小用：长边不超过此像素 */
	private static final int SCAL_MAX_SIDE = 1280;
	/** 预览用：长宽都不超过此像素 */
	private static final int REVITION_MAX_SIDE = 1000;

	/**
	 * 按缩小倍数读入图片，使长边不超过 maxSide（倍数取 2 的幂）；没有这个文件时返回 null
	 */
	private static Bitmap decodeSampled(String path, int maxSide) {
		// isFile rejects folders as well as missing paths, so callers get null instead of a decode
		// failure.
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// In this pass only outWidth and outHeight are filled and no pixels are allocated; a file
		// that is not an image leaves them at -1, sampleSize then returns 1, and the second decode
		// returns null.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSide);
		options.inJustDecodeBounds = false;
		// The same options object is reused with bounds-only turned off, so the sample size just
		// computed applies to the real decode.
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(int width, int height, int maxSide) {
		int sample = 1;
		// Doubles until both sides fit: a 4000x3000 photo with maxSide 800 tries 2 (2000), 4
		// (1000) and stops at 8 (500x375).
		while (width / sample > maxSide || height / sample > maxSide) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 压缩读入一张照片（长边不超过 800 像素）；读不出时返回 null
	 */
	public static Bitmap YasuoBitMap(String path) {
		return decodeSampled(path, YASUO_MAX_SIDE);
	}

	/**
	 * 照片带有旋转信息（相机横拿竖拿）时，把图片转正并写回原文件，后续裁剪看到的就是正的
	 */
	public static void reviewPicRotate(Context context, Bitmap bitmap, String path) {
		int degree = readPictureDegree(path);
		// A photo without a rotation tag, or a missing bitmap, leaves the file untouched.
		if (degree == 0 || bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// The rotation works on the bitmap passed in, so the file is rewritten at that bitmap's
		// resolution, not at the original photo's; filter true smooths the result.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// Bitmap.compress writes no EXIF data, so the rewritten file has no orientation tag and a
		// second call finds degree 0 and does nothing.
		saveBitmap(rotated, new File(path), Bitmap.CompressFormat.JPEG, 90);
	}

	/** 照片的 EXIF 旋转角度 */
	private static int readPictureDegree(String path) {
		try {
			// An unreadable file throws IOException, which counts as no rotation; mirrored
			// orientations also fall to the default 0.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * 把 src 的图片缩小（长边不超过 1280 像素）后存到 destPath，按 destPath 的扩展名定格式；
	 * 成功返回新文件，失败返回 null
	 */
	public static File scal(String src, String destPath) {
		Bitmap bitmap = decodeSampled(src, SCAL_MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		// Only a .png suffix, in any letter case, gives PNG; every other name, including one
		// without a suffix, gets JPEG bytes.
		Bitmap.CompressFormat format = destPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		File dest = new File(destPath);
		boolean saved = saveBitmap(bitmap, dest, format, 80);
		// The bitmap is recycled whether or not saving worked, since it was created here and is
		// not returned.
		bitmap.recycle();
		return saved ? dest : null;
	}

	private static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when the bitmap could not be written; the stream is closed in
			// finally on either path.
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读入一张图片，长边不超过 maxSize 像素；没有路径或读不出时给默认图
	 */
	public static Bitmap getBitmapForPath(String path, Context context, int maxSize) {
		Bitmap bitmap = decodeSampled(path, maxSize);
		if (bitmap == null) {
			// Used for a null path, a missing file or an undecodable image; the default picture is
			// decoded at its full resource size.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_default_img);
		}
		return bitmap;
	}

	/**
	 * 读入拍好的照片用于预览，长宽都不超过 1000 像素；文件打不开时抛 IOException
	 */
	public static Bitmap revitionImageSizeBimp(String path) throws IOException {
		// The file is opened twice because the bounds pass consumes the first stream; a missing
		// file throws FileNotFoundException here.
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, REVITION_MAX_SIDE);
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// Returns null when the file is not an image, even though the open worked.
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
