// A small working replacement of the chart library's PieDataSet, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie: one entry a slice. */
public class PieDataSet extends DataSet {
	private float sliceSpace;
	private float selectionShift;

	public PieDataSet(List<Entry> yVals, String label) { super(yVals, label); }

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) { sliceSpace = Math.max(0f, Math.min(45f, degrees)); }

	public float getSliceSpace() { return sliceSpace; }

	public void setSelectionShift(float shift) { selectionShift = shift; }

	public float getSelectionShift() { return selectionShift; }
}
