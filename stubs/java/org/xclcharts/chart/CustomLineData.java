/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): a reference line
 * across the plot, not drawn. The app hands LineChart an empty list of them.
 */
package org.xclcharts.chart;

public class CustomLineData {
}
