// A small working replacement of the chart library's XAxis, written from the app's calls.
package com.github.mikephil.charting.components;

/** The x axis: its labels sit at the top or the bottom. */
public class XAxis extends AxisBase {
	public enum XAxisPosition { TOP, BOTTOM }

	private XAxisPosition position = XAxisPosition.TOP;

	public void setPosition(XAxisPosition position) { this.position = position; }

	public XAxisPosition getPosition() { return position; }
}
