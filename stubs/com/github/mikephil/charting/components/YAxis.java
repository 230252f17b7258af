// A small working replacement of the chart library's YAxis, written from the app's calls.
package com.github.mikephil.charting.components;

/** A y axis (left or right) of a line chart. */
public class YAxis extends AxisBase {
}
