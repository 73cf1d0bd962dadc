/*
 * Converts dp to pixels by display density without rounding; e.g. 40 dp at density 2.0 gives 80
 * px.
 */
package cn.solvelia.tyjy.pub.ui.widget;

import android.content.Context;

/**
 * 滚轮控件用到的尺寸换算
 */
public class Utils {

	/** 把以dp为单位的值换算成像素 */
	public static float dpToPixel(Context context, float value) {
		return value * context.getResources().getDisplayMetrics().density;
	}
}
