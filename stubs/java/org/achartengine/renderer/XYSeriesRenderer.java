/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): how one series
 * is drawn. Only the line's colour and width are kept; points and values are not drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int color = Color.BLUE;
	private float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setPointStyle(PointStyle pointStyle) {
	}

	public void setFillPoints(boolean fillPoints) {
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setChartValuesTextSize(float chartValuesTextSize) {
	}

	public void setDisplayChartValues(boolean displayChartValues) {
	}

	public void setDisplayChartValuesDistance(int displayChartValuesDistance) {
	}

	public void setChartValuesSpacing(float chartValuesSpacing) {
	}
}
