/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): the view that
 * keeps the dataset and renderer it is handed and draws them plainly as a line chart: title,
 * axes, Y labels at round steps near the asked count, X text labels, and each series as a
 * polyline with its points and values.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2];
		if (right <= left || bottom <= top) {
			return;
		}

		// 背景：边距区与绘图区
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(0, 0, width, height, paint);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		double xMin = renderer.getXAxisMin();
		double xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin();
		double yMax = renderer.getYAxisMax();
		if (xMax <= xMin || yMax <= yMin) {
			return;
		}

		// 标题
		paint.setColor(renderer.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getChartTitle() != null && renderer.getChartTitle().length() > 0) {
			paint.setTextSize(renderer.getChartTitleTextSize());
			canvas.drawText(renderer.getChartTitle(), width / 2f, top / 2f + paint.getTextSize() / 2f, paint);
		}
		paint.setTextSize(renderer.getAxisTitleTextSize());
		if (renderer.getXTitle() != null && renderer.getXTitle().length() > 0) {
			canvas.drawText(renderer.getXTitle(), (left + right) / 2f, height - 4, paint);
		}
		if (renderer.getYTitle() != null && renderer.getYTitle().length() > 0) {
			canvas.save();
			canvas.rotate(-90, paint.getTextSize(), (top + bottom) / 2f);
			canvas.drawText(renderer.getYTitle(), paint.getTextSize(), (top + bottom) / 2f, paint);
			canvas.restore();
		}

		// 坐标轴
		boolean yAxisRight = renderer.getYAxisAlign() == Paint.Align.RIGHT;
		float yAxisX = yAxisRight ? right : left;
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(yAxisX, top, yAxisX, bottom, paint);

		// Y 轴刻度
		DecimalFormat format = new DecimalFormat("#0.##");
		paint.setTextSize(renderer.getLabelsTextSize());
		int yLabels = renderer.getYLabels();
		double yStep = niceStep((yMax - yMin) / yLabels);
		for (double value = Math.ceil(yMin / yStep) * yStep; yLabels > 0 && value <= yMax + yStep / 1000; value += yStep) {
			float y = toY(value, yMin, yMax, top, bottom);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getAxesColor());
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			paint.setTextAlign(renderer.getYLabelsAlign());
			float labelX = yAxisRight ? right + 4 : left - 4;
			canvas.drawText(format.format(value), labelX, y + paint.getTextSize() / 3f, paint);
		}

		// X 轴刻度：数字刻度与文字标签
		paint.setColor(renderer.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		int xLabels = renderer.getXLabels();
		double xStep = niceStep((xMax - xMin) / xLabels);
		for (double value = Math.ceil(xMin / xStep) * xStep; xLabels > 0 && value <= xMax + xStep / 1000; value += xStep) {
			canvas.drawText(format.format(value), toX(value, xMin, xMax, left, right),
					bottom + paint.getTextSize() + 4, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
			float x = toX(label.getKey(), xMin, xMax, left, right);
			if (renderer.isShowGrid()) {
				paint.setColor(renderer.getAxesColor());
				canvas.drawLine(x, top, x, bottom, paint);
				paint.setColor(renderer.getXLabelsColor());
			}
			canvas.drawText(label.getValue(), x, bottom + paint.getTextSize() + 4, paint);
		}

		// 各条折线
		float legendX = left;
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			drawSeries(canvas, series, seriesRenderer, xMin, xMax, yMin, yMax, left, top, right, bottom);
			if (series.getTitle() != null && series.getTitle().length() > 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seriesRenderer.getColor());
				paint.setTextSize(renderer.getLegendTextSize());
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(series.getTitle(), legendX, height - 4, paint);
				legendX += paint.measureText(series.getTitle()) + 20;
			}
		}
	}

	private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, double xMin,
			double xMax, double yMin, double yMax, float left, float top, float right, float bottom) {
		int n = series.getItemCount();
		paint.setColor(seriesRenderer.getColor());
		paint.setStrokeWidth(seriesRenderer.getLineWidth());
		paint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i < n; i++) {
			canvas.drawLine(toX(series.getX(i - 1), xMin, xMax, left, right),
					toY(series.getY(i - 1), yMin, yMax, top, bottom), toX(series.getX(i), xMin, xMax, left, right),
					toY(series.getY(i), yMin, yMax, top, bottom), paint);
		}
		paint.setStrokeWidth(1);
		float size = renderer.getPointSize();
		DecimalFormat format = new DecimalFormat("#0.##");
		float lastLabelX = Float.NEGATIVE_INFINITY;
		float lastLabelY = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < n; i++) {
			float x = toX(series.getX(i), xMin, xMax, left, right);
			float y = toY(series.getY(i), yMin, yMax, top, bottom);
			if (seriesRenderer.getPointStyle() != null) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				if (seriesRenderer.getPointStyle() == PointStyle.DIAMOND) {
					Path diamond = new Path();
					diamond.moveTo(x, y - size);
					diamond.lineTo(x + size, y);
					diamond.lineTo(x, y + size);
					diamond.lineTo(x - size, y);
					diamond.close();
					canvas.drawPath(diamond, paint);
				} else {
					canvas.drawOval(new RectF(x - size, y - size, x + size, y + size), paint);
				}
			}
			if (seriesRenderer.isDisplayChartValues()) {
				double distance = Math.hypot(x - lastLabelX, y - lastLabelY);
				if (distance >= seriesRenderer.getDisplayChartValuesDistance()) {
					paint.setStyle(Paint.Style.FILL);
					paint.setTextSize(seriesRenderer.getChartValuesTextSize());
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(format.format(series.getY(i)), x, y - seriesRenderer.getChartValuesSpacing(),
							paint);
					lastLabelX = x;
					lastLabelY = y;
				}
			}
		}
	}

	/** 刻度间距取 1、2、5 乘 10 的幂中不小于 raw 的最小者，刻度值便是整齐的数 */
	private static double niceStep(double raw) {
		if (raw <= 0 || Double.isInfinite(raw) || Double.isNaN(raw)) {
			return 1;
		}
		double pow10 = Math.pow(10, Math.floor(Math.log10(raw)));
		double[] factors = { 1, 2, 5, 10 };
		for (double factor : factors) {
			if (factor * pow10 >= raw) {
				return factor * pow10;
			}
		}
		return 10 * pow10;
	}

	private static float toX(double x, double xMin, double xMax, float left, float right) {
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private static float toY(double y, double yMin, double yMax, float top, float bottom) {
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}
}
