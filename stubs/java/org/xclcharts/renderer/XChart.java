/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): base of a chart,
 * with its size. The padding around the plot area is not kept; the chart fills its range.
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;

public abstract class XChart {
	protected float width;
	protected float height;

	/** 图所占范围的大小（像素） */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
	}

	/** 画图 */
	public abstract boolean render(Canvas canvas);
}
