/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): one series of
 * (x, y) points, kept in the order they are added. The title is not drawn, so not kept.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}
}
