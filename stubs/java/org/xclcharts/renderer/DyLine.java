/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): the cross line that
 * follows a touch. It keeps the touched point; isInvalidate tells whether it moved.
 */
package org.xclcharts.renderer;

public class DyLine {
	private float currentX = -1;
	private float currentY = -1;
	private boolean invalidate;

	public void setCurrentXY(float x, float y) {
		invalidate = x != currentX || y != currentY;
		currentX = x;
		currentY = y;
	}

	public boolean isInvalidate() {
		return invalidate;
	}
}
