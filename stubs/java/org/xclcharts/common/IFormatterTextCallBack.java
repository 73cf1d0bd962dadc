/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): turns an axis
 * value (as text) into its label.
 */
package org.xclcharts.common;

public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
