/*
 * Measures the screen height in pixels by filling a DisplayMetrics from the default display of the
 * window service; nothing is cached, so calling it again after rotation gives the new height.
 */
package cn.solvelia.tyjy.pub.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸。
 */
public class ScreenUtils {

	/** 当前方向下屏幕的高度（像素） */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}
}
