/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): how a whole
 * chart is drawn (titles, axes, labels, ranges, margins, colours) plus one XYSeriesRenderer per
 * series. The pan, zoom and click settings are kept; the plain view has no panning or zooming.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> textLabels = new TreeMap<Double, String>();

	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float legendTextSize = 12;
	private float pointSize = 3;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;
	private int xLabels = 5;
	private int yLabels = 5;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yAxisAlign = Paint.Align.LEFT;
	private boolean showGrid;
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private boolean panEnabled = true;
	private boolean zoomEnabled = true;
	private boolean clickEnabled;
	private double[] panLimits;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.TRANSPARENT;
	/** 上、左、下、右 */
	private int[] margins = new int[] { 20, 30, 10, 20 };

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
		this.chartTitle = chartTitle;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	/** 标题与坐标轴说明文字的颜色 */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** 只有一条 Y 轴，scale 之外的参数只是为了与多轴写法一致 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** X 轴数字刻度的个数，0 为不画数字刻度（只画 addTextLabel 的文字） */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/** Y 轴画在左边还是右边 */
	public void setYAxisAlign(Paint.Align align, int scale) {
		yAxisAlign = align;
	}

	public Paint.Align getYAxisAlign() {
		return yAxisAlign;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public boolean isShowGrid() {
		return showGrid;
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
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** 依次为上、左、下、右（像素） */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	/** 在 X 轴的 x 处写一段文字 */
	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public TreeMap<Double, String> getTextLabels() {
		return textLabels;
	}
}
