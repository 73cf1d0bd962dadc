/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): point shapes.
 */
package org.achartengine.chart;

public enum PointStyle {
	DIAMOND
}
