/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): how a whole
 * chart is drawn, with one XYSeriesRenderer per series. The x and y range place the polylines and
 * the X text labels are kept (not drawn); titles, axes, labels, grid, margins, colours and the
 * pan, zoom and click settings are not drawn or offered, so their setters keep nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> textLabels = new TreeMap<Double, String>();
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setChartTitle(String chartTitle) {
	}

	public void setXTitle(String xTitle) {
	}

	public void setYTitle(String yTitle) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setYLabels(int yLabels) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setYAxisAlign(Paint.Align align, int scale) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	/** 依次为 x 最小、最大，y 最小、最大 */
	public void setRange(double[] range) {
		xMin = range[0];
		xMax = range[1];
		yMin = range[2];
		yMax = range[3];
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setPanLimits(double[] panLimits) {
	}

	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setMarginsColor(int color) {
	}

	public void setMargins(int[] margins) {
	}

	/** 在 X 轴的 x 处写一段文字（不画，只记下） */
	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public TreeMap<Double, String> getTextLabels() {
		return textLabels;
	}
}
