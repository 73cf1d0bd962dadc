/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): the view that
 * keeps the dataset and renderer it is handed and draws each series as a plain polyline in the
 * renderer's x and y range, in its series renderer's colour and width.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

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
		int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			paint.setStrokeWidth(renderer.getSeriesRendererAt(s).getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(toX(series.getX(i - 1)), toY(series.getY(i - 1)), toX(series.getX(i)),
						toY(series.getY(i)), paint);
			}
		}
	}

	private float toX(double x) {
		return (float) ((x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * getWidth());
	}

	private float toY(double y) {
		return (float) ((renderer.getYAxisMax() - y) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * getHeight());
	}
}
