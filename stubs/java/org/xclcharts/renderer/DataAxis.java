/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): the value axis.
 * Only its max is kept, the top of the chart; the axis, its ticks and labels are not drawn.
 */
package org.xclcharts.renderer;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis {
	private double axisMax = 100;

	public void setAxisMax(double axisMax) {
		this.axisMax = axisMax;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisSteps(double axisSteps) {
	}

	public void setDetailModeSteps(double detailModeSteps) {
	}

	public void setLabelFormatter(IFormatterTextCallBack labelFormatter) {
	}

	public void show() {
	}

	public void showAxisLabels() {
	}
}
