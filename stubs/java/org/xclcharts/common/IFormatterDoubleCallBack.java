/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): turns a data value
 * into its label.
 */
package org.xclcharts.common;

public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
