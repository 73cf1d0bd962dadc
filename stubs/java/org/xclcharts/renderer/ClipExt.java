/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): how far drawing may
 * reach past the plot area. The plain renderer does not clip, so it keeps nothing.
 */
package org.xclcharts.renderer;

public class ClipExt {

	public void setExtRight(float extRight) {
	}
}
