/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): one line of a
 * LineChart: its values (one per category) and its colour. Its key, dots and value labels are not
 * drawn, so not kept.
 */
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.PlotLabel;
import org.xclcharts.renderer.XEnum;

import java.util.List;

public class LineData {
	private final List<Double> dataSet;
	private final int color;

	public LineData(String key, List<Double> dataSet, int color) {
		this.dataSet = dataSet;
		this.color = color;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	public int getLineColor() {
		return color;
	}

	public void setDotStyle(XEnum.DotStyle dotStyle) {
	}

	/** 点上数值标签的画笔（不画，改了也无用） */
	public Paint getDotLabelPaint() {
		return new Paint();
	}

	public void setLabelVisible(boolean labelVisible) {
	}

	public PlotLabel getPlotLabel() {
		return new PlotLabel();
	}
}
