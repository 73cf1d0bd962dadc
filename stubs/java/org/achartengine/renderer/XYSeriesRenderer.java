/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): how one series
 * is drawn (line, points, values).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float lineWidth = 1;
	private float chartValuesTextSize = 10;
	private boolean displayChartValues;
	private int displayChartValuesDistance;
	private float chartValuesSpacing = 5;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
		this.chartValuesTextSize = chartValuesTextSize;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setDisplayChartValues(boolean displayChartValues) {
		this.displayChartValues = displayChartValues;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	/** 相邻两个数值标注之间的最小距离（像素），更近的不标 */
	public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
		this.displayChartValuesDistance = displayChartValuesDistance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	/** 数值标注与点的间距（像素） */
	public void setChartValuesSpacing(float chartValuesSpacing) {
		this.chartValuesSpacing = chartValuesSpacing;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}
}
