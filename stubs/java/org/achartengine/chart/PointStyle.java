/*
 * Stand-in for AChartEngine (a chart renderer library which no registry serves): point
 * shapes (points are not drawn).
 */
package org.achartengine.chart;

public enum PointStyle {
	DIAMOND
}
