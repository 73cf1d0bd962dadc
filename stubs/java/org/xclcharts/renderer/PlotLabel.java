/*
 * Stand-in for XCL-Charts (a chart renderer library which no registry serves): how a point's value
 * label is framed; a box is drawn round it unless hidden.
 */
package org.xclcharts.renderer;

public class PlotLabel {
	private boolean boxVisible = true;

	public void hideBox() {
		boxVisible = false;
	}

	public boolean isBoxVisible() {
		return boxVisible;
	}
}
