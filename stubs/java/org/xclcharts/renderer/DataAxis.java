/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): the value axis.
 * Ticks go from 0 to the axis max every axisSteps; every detailModeSteps-th tick has a label.
 */
package org.xclcharts.renderer;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis {
	private double axisMin = 0;
	private double axisMax = 100;
	private double axisSteps = 10;
	private double detailModeSteps = 1;
	private boolean visible = true;
	private boolean labelsVisible = true;
	private IFormatterTextCallBack labelFormatter;

	public void setAxisMax(double axisMax) {
		this.axisMax = axisMax;
	}

	public double getAxisMin() {
		return axisMin;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisSteps(double axisSteps) {
		this.axisSteps = axisSteps;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	public void setDetailModeSteps(double detailModeSteps) {
		this.detailModeSteps = detailModeSteps;
	}

	public double getDetailModeSteps() {
		return detailModeSteps;
	}

	public void setLabelFormatter(IFormatterTextCallBack labelFormatter) {
		this.labelFormatter = labelFormatter;
	}

	/** 刻度值的标签文字 */
	public String formatLabel(double value) {
		String text = String.valueOf(value);
		return labelFormatter == null ? text : labelFormatter.textFormatter(text);
	}

	public void show() {
		visible = true;
	}

	public boolean isVisible() {
		return visible;
	}

	public void showAxisLabels() {
		labelsVisible = true;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}
}
