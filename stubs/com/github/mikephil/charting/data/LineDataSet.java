// A small working replacement of the chart library's LineDataSet, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The points of one line, with its width, circle size and colours. */
public class LineDataSet extends DataSet {
	private float lineWidth = 1f;
	private float circleSize = 4f;
	/** Null until set: circles then take the line's colour. */
	private Integer circleColor;
	private int highLightColor;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Line width in dp. */
	public void setLineWidth(float width) { lineWidth = width; }

	public float getLineWidth() { return lineWidth; }

	/** Circle radius in dp. */
	public void setCircleSize(float size) { circleSize = size; }

	public float getCircleSize() { return circleSize; }

	public void setCircleColor(int color) { circleColor = color; }

	public int getCircleColor() { return circleColor == null ? getColor(0) : circleColor; }

	public void setHighLightColor(int color) { highLightColor = color; }

	public int getHighLightColor() { return highLightColor; }
}
