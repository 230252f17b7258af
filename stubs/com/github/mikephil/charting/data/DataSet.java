// A small working replacement of the chart library's DataSet, written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with the colours they are drawn in. */
public class DataSet {
	protected final List<Entry> entries;
	protected final String label;
	protected List<Integer> colors = new ArrayList<Integer>();

	public DataSet(List<Entry> entries, String label) {
		this.entries = entries == null ? new ArrayList<Entry>() : entries;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() { return entries; }

	public String getLabel() { return label; }

	public void setColors(List<Integer> colors) { this.colors = colors; }

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	/** The colour of entry i; the list repeats when shorter than the entries. */
	public int getColor(int i) { return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()); }
}
