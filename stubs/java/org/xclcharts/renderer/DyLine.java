/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): the cross line that
 * follows a touch. LineChart never shows it, so it keeps nothing and never asks for a redraw.
 */
package org.xclcharts.renderer;

public class DyLine {

	public void setCurrentXY(float x, float y) {
	}

	public boolean isInvalidate() {
		return false;
	}
}
