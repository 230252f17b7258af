// A small working replacement of the chart library's PieData, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/** The x labels (slice names) and the one data set of a pie. */
public class PieData extends ChartData<PieDataSet> {
	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, Collections.singletonList(dataSet));
	}

	public PieDataSet getDataSet() { return dataSets.get(0); }
}
