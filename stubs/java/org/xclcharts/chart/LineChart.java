/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): a line chart that
 * keeps the categories and lines it is handed and draws them plainly: the value axis with its
 * ticks and labels, the category labels evenly spread along the bottom, and each line as a
 * polyline with its dots and (if asked) its values. Scaling and panning are not offered, so
 * disabling them only records it; reference lines, the axis-intersect flag and the clip extension
 * are kept but not drawn.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.ClipExt;
import org.xclcharts.renderer.DataAxis;
import org.xclcharts.renderer.DyLine;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends XChart {
	private volatile List<String> categories = new ArrayList<String>();
	private volatile List<LineData> dataSource = new ArrayList<LineData>();
	private List<CustomLineData> desireLines = new ArrayList<CustomLineData>();
	private final DataAxis dataAxis = new DataAxis();
	private final ClipExt clipExt = new ClipExt();
	private final DyLine dyLine = new DyLine();
	private IFormatterDoubleCallBack itemLabelFormatter;
	private boolean scaleEnabled = true;
	private boolean panEnabled = true;
	private boolean lineAxisIntersectVisible = true;
	private boolean axesClosed = true;
	private boolean dyLineVisible;

	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart() {
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStrokeWidth(2);
		labelPaint.setColor(Color.DKGRAY);
		labelPaint.setTextSize(22);
		linePaint.setStrokeWidth(3);
	}

	/** 分类轴的标签，依次对应每条线的各个值 */
	public void setCategories(List<String> categories) {
		this.categories = new ArrayList<String>(categories);
	}

	/** 参考线 */
	public void setDesireLines(List<CustomLineData> desireLines) {
		this.desireLines = desireLines;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public void disableScale() {
		scaleEnabled = false;
	}

	public void disablePanMode() {
		panEnabled = false;
	}

	/** 点上数值标签的格式 */
	public void setItemLabelFormatter(IFormatterDoubleCallBack itemLabelFormatter) {
		this.itemLabelFormatter = itemLabelFormatter;
	}

	public void setLineAxisIntersectVisible(boolean visible) {
		lineAxisIntersectVisible = visible;
	}

	/** 是否画出绘图区的上边与右边，把坐标轴围成框 */
	public void setAxesClosed(boolean axesClosed) {
		this.axesClosed = axesClosed;
	}

	public ClipExt getClipExt() {
		return clipExt;
	}

	/** 要画的线 */
	public void setDataSource(List<LineData> dataSource) {
		this.dataSource = new ArrayList<LineData>(dataSource);
	}

	public boolean getDyLineVisible() {
		return dyLineVisible;
	}

	public DyLine getDyLine() {
		return dyLine;
	}

	@Override
	public boolean render(Canvas canvas) {
		float left = paddingLeft;
		float top = paddingTop;
		float right = width - paddingRight;
		float bottom = height - paddingBottom;
		if (right <= left || bottom <= top) {
			return false;
		}
		double min = dataAxis.getAxisMin();
		double max = dataAxis.getAxisMax();
		if (max <= min) {
			return false;
		}

		// 坐标轴
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		if (axesClosed) {
			canvas.drawLine(left, top, right, top, axisPaint);
			canvas.drawLine(right, top, right, bottom, axisPaint);
		}
		if (dataAxis.isVisible()) {
			canvas.drawLine(left, top, left, bottom, axisPaint);
			double steps = dataAxis.getAxisSteps() > 0 ? dataAxis.getAxisSteps() : (max - min);
			int labelEvery = Math.max(1, (int) Math.round(dataAxis.getDetailModeSteps()));
			labelPaint.setTextAlign(Paint.Align.RIGHT);
			int tick = 0;
			for (double value = min; value <= max + steps / 1000; value += steps, tick++) {
				float y = toY(value, min, max, top, bottom);
				boolean labelled = tick % labelEvery == 0;
				canvas.drawLine(left - (labelled ? 10 : 5), y, left, y, axisPaint);
				if (labelled && dataAxis.isLabelsVisible()) {
					canvas.drawText(dataAxis.formatLabel(value), left - 14, y + labelPaint.getTextSize() / 3, labelPaint);
				}
			}
		}

		// 分类轴标签
		List<String> labels = categories;
		labelPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < labels.size(); i++) {
			canvas.drawText(labels.get(i), toX(i, labels.size(), left, right),
					bottom + labelPaint.getTextSize() + 8, labelPaint);
		}

		// 各条线
		float keyX = left;
		for (LineData line : dataSource) {
			drawLine(canvas, line, labels.size(), min, max, left, top, right, bottom);
			if (line.getKey() != null && line.getKey().length() > 0) {
				Paint keyPaint = new Paint(labelPaint);
				keyPaint.setColor(line.getLineColor());
				keyPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(line.getKey(), keyX, top - 8, keyPaint);
				keyX += keyPaint.measureText(line.getKey()) + 20;
			}
		}
		return true;
	}

	private void drawLine(Canvas canvas, LineData line, int categoryCount, double min, double max, float left,
			float top, float right, float bottom) {
		List<Double> values = line.getDataSet();
		int n = values.size();
		int slots = Math.max(categoryCount, n);
		linePaint.setColor(line.getLineColor());
		linePaint.setStyle(Paint.Style.STROKE);
		for (int i = 1; i < n; i++) {
			canvas.drawLine(toX(i - 1, slots, left, right), toY(values.get(i - 1), min, max, top, bottom),
					toX(i, slots, left, right), toY(values.get(i), min, max, top, bottom), linePaint);
		}
		Paint labelPaint = line.getDotLabelPaint();
		for (int i = 0; i < n; i++) {
			float x = toX(i, slots, left, right);
			float y = toY(values.get(i), min, max, top, bottom);
			if (line.getDotStyle() == XEnum.DotStyle.DOT) {
				linePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, 6, linePaint);
			}
			if (line.isLabelVisible()) {
				String text = itemLabelFormatter == null ? String.valueOf(values.get(i))
						: itemLabelFormatter.doubleFormatter(values.get(i));
				float textY = y - 14;
				canvas.drawText(text, x, textY, labelPaint);
				if (line.getPlotLabel().isBoxVisible()) {
					Rect bounds = new Rect();
					labelPaint.getTextBounds(text, 0, text.length(), bounds);
					linePaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(x - bounds.width() / 2f - 4, textY + bounds.top - 4, x + bounds.width() / 2f + 4,
							textY + bounds.bottom + 4, linePaint);
				}
			}
		}
	}

	/** 第 index 个分类的横坐标：n 个分类均匀排开，首尾落在绘图区两边 */
	private static float toX(int index, int n, float left, float right) {
		if (n <= 1) {
			return (left + right) / 2;
		}
		return left + (right - left) * index / (n - 1);
	}

	private static float toY(double value, double min, double max, float top, float bottom) {
		return (float) (bottom - (value - min) / (max - min) * (bottom - top));
	}
}
