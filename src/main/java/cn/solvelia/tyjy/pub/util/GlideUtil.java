/*
 * Wraps Glide loads into an ImageView, catching and printing any exception thrown while the
 * request is built, so callers never receive one. Every variant asks for a thumbnail at 0.8 of
 * full size and cross-fades the image in. URL and Uri loads use centerCrop, with an optional error
 * drawable. Resource loads use that same resource as the error image, bypass the memory cache, and
 * use centerCrop or fitCenter.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {
	public static void displayImage(Context context, String bitmapUrl, ImageView imageView, int errorRes) {
		try {
			// Only exceptions thrown while the request is built reach this catch; a load that
			// fails later shows errorRes instead.
			Glide.with(context).load(bitmapUrl).error(errorRes).centerCrop().thumbnail(0.8f).crossFade().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImage(Context context, int errorRes, ImageView imageView) {
		try {
			Glide.with(context).load(errorRes).error(errorRes).centerCrop().thumbnail(0.8f).skipMemoryCache(true).crossFade().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImageFitCenter(Context context, int errorRes, ImageView imageView) {
		try {
			Glide.with(context).load(errorRes).error(errorRes).fitCenter().thumbnail(0.8f).skipMemoryCache(true).crossFade().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayImage(Context context, Uri uri, ImageView imageView, int errorRes) {
		try {
			Glide.with(context).load(uri).error(errorRes).centerCrop().thumbnail(0.8f).crossFade().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without an error drawable, a failed load has no fallback image set here.
	 */
	public static void displayImage(Context context, String bitmapUrl, ImageView imageView) {
		try {
			Glide.with(context).load(bitmapUrl).centerCrop().thumbnail(0.8f).crossFade().into(imageView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
