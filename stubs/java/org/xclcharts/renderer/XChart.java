/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): base of a chart,
 * with its size and the padding around its plot area.
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;

public abstract class XChart {
	protected float width;
	protected float height;
	protected float paddingLeft;
	protected float paddingTop;
	protected float paddingRight;
	protected float paddingBottom;

	/** 图所占范围的大小（像素） */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/** 绘图区四周的缩进（像素） */
	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	/** 画图；范围未设时不画，返回 false */
	public abstract boolean render(Canvas canvas);
}
