// A small working replacement of the chart library's ChartData, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the data sets that one chart draws. */
public class ChartData<T extends DataSet> {
	protected final List<String> xVals;
	protected final List<T> dataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() { return xVals; }

	public List<T> getDataSets() { return dataSets; }

	/** Number of entries over all data sets. */
	public int getYValCount() {
		int n = 0;
		for (T set : dataSets) n += set.getYVals().size();
		return n;
	}
}
