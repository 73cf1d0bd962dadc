/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): one line of a
 * LineChart: its key, its values (one per category) and its colour, how its points look and
 * whether their values are written beside them.
 */
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.PlotLabel;
import org.xclcharts.renderer.XEnum;

import java.util.List;

public class LineData {
	private final String key;
	private final List<Double> dataSet;
	private final int color;
	private XEnum.DotStyle dotStyle = XEnum.DotStyle.DOT;
	private boolean labelVisible;
	private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PlotLabel plotLabel = new PlotLabel();

	public LineData(String key, List<Double> dataSet, int color) {
		this.key = key;
		this.dataSet = dataSet;
		this.color = color;
		dotLabelPaint.setColor(Color.BLACK);
		dotLabelPaint.setTextSize(22);
		dotLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public String getKey() {
		return key;
	}

	public List<Double> getDataSet() {
		return dataSet;
	}

	public int getLineColor() {
		return color;
	}

	public void setDotStyle(XEnum.DotStyle dotStyle) {
		this.dotStyle = dotStyle;
	}

	public XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}

	/** 点上数值标签的画笔 */
	public Paint getDotLabelPaint() {
		return dotLabelPaint;
	}

	public void setLabelVisible(boolean labelVisible) {
		this.labelVisible = labelVisible;
	}

	public boolean isLabelVisible() {
		return labelVisible;
	}

	public PlotLabel getPlotLabel() {
		return plotLabel;
	}
}
