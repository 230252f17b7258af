// A small working replacement of the chart library's AxisBase, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** What an axis of a line chart shows. */
public class AxisBase {
	private boolean enabled = true;
	private int gridColor = Color.LTGRAY;

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public boolean isEnabled() { return enabled; }

	public void setGridColor(int color) { gridColor = color; }

	public int getGridColor() { return gridColor; }
}
