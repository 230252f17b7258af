// A small working replacement of the chart library's LineData, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the lines of a line chart. */
public class LineData extends ChartData<LineDataSet> {
	public LineData(List<String> xVals, List<LineDataSet> dataSets) { super(xVals, dataSets); }
}
