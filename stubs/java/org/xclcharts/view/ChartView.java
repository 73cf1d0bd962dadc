/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): a View whose
 * subclass draws its charts in render(Canvas) and lists them in bindChart().
 */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.renderer.XChart;

import java.util.List;

public abstract class ChartView extends View {

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	/** 画出图表 */
	public abstract void render(Canvas canvas);

	/** 这个视图上的图表 */
	public abstract List<XChart> bindChart();
}
