/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): styles.
 */
package org.xclcharts.renderer;

public class XEnum {

	/** 折线上点的样式 */
	public enum DotStyle {
		DOT
	}
}
