/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): how far drawing may
 * reach past the plot area. The plain renderer does not clip, so the values are only kept.
 */
package org.xclcharts.renderer;

public class ClipExt {
	private float extRight;

	public void setExtRight(float extRight) {
		this.extRight = extRight;
	}
}
