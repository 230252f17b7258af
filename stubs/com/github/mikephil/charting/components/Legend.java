// A small working replacement of the chart library's Legend, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** The key below a chart: a form in each colour with its label. */
public class Legend {
	public enum LegendPosition { BELOW_CHART_LEFT }

	public enum LegendForm { SQUARE, LINE }

	private boolean enabled = true;
	private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm form = LegendForm.SQUARE;
	private float formSize = 8f, xEntrySpace = 6f, yEntrySpace = 0f;
	private int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) { this.enabled = enabled; }

	public boolean isEnabled() { return enabled; }

	public void setPosition(LegendPosition position) { this.position = position; }

	public LegendPosition getPosition() { return position; }

	public void setForm(LegendForm form) { this.form = form; }

	public LegendForm getForm() { return form; }

	/** Form size in dp. */
	public void setFormSize(float size) { formSize = size; }

	public float getFormSize() { return formSize; }

	/** Space between entries in a row, in dp. */
	public void setXEntrySpace(float space) { xEntrySpace = space; }

	public float getXEntrySpace() { return xEntrySpace; }

	/** Space between rows, in dp. */
	public void setYEntrySpace(float space) { yEntrySpace = space; }

	public float getYEntrySpace() { return yEntrySpace; }

	public void setTextColor(int color) { textColor = color; }

	public int getTextColor() { return textColor; }
}
