/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): a line chart that
 * keeps the categories and lines it is handed and draws each line as a plain polyline, its values
 * spread evenly across the chart's range by category, from 0 to the value axis max. Axes, labels,
 * reference lines, scaling and panning are not drawn or offered, so their setters keep nothing.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.ClipExt;
import org.xclcharts.renderer.DataAxis;
import org.xclcharts.renderer.DyLine;
import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends XChart {
	private List<String> categories = new ArrayList<String>();
	private volatile List<LineData> dataSource = new ArrayList<LineData>();
	private final DataAxis dataAxis = new DataAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 分类轴的标签，依次对应每条线的各个值 */
	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDesireLines(List<CustomLineData> desireLines) {
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public void disableScale() {
	}

	public void disablePanMode() {
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack itemLabelFormatter) {
	}

	public void setLineAxisIntersectVisible(boolean visible) {
	}

	public void setAxesClosed(boolean axesClosed) {
	}

	public ClipExt getClipExt() {
		return new ClipExt();
	}

	/** 要画的线 */
	public void setDataSource(List<LineData> dataSource) {
		this.dataSource = dataSource;
	}

	public boolean getDyLineVisible() {
		return false;
	}

	public DyLine getDyLine() {
		return new DyLine();
	}

	@Override
	public boolean render(Canvas canvas) {
		paint.setStrokeWidth(3);
		for (LineData line : dataSource) {
			List<Double> values = line.getDataSet();
			float step = width / Math.max(1, Math.max(categories.size(), values.size()) - 1);
			paint.setColor(line.getLineColor());
			for (int i = 1; i < values.size(); i++) {
				canvas.drawLine(step * (i - 1), toY(values.get(i - 1)), step * i, toY(values.get(i)), paint);
			}
		}
		return true;
	}

	private float toY(double value) {
		return (float) (height * (1 - value / dataAxis.getAxisMax()));
	}
}
