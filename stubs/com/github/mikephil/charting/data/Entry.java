// A small working replacement of the chart library's Entry, written from the app's calls.
package com.github.mikephil.charting.data;

/** One value at an x index. */
public class Entry {
	private final float val;
	private final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() { return val; }

	public int getXIndex() { return xIndex; }
}
