/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): how a point's value
 * label is framed. Value labels are not drawn, so it keeps nothing.
 */
package org.xclcharts.renderer;

public class PlotLabel {

	public void hideBox() {
	}
}
