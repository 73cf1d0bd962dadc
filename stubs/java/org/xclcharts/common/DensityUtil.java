/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): dp to pixels.
 */
package org.xclcharts.common;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
