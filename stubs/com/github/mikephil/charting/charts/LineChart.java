// A small working replacement of the chart library's LineChart, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/** Draws each data set as a polyline with circles over the x labels, scaled between the smallest and largest value. */
public class LineChart extends Chart<LineData> {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
	private boolean drawBorders, drawGridBackground = true, dragEnabled = true, scaleEnabled = true, pinchZoom;
	private int gridBackgroundColor = 0xFFF0F0F0;

	public LineChart(Context context) { super(context); }

	public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

	public XAxis getXAxis() { return xAxis; }

	public YAxis getAxisRight() { return axisRight; }

	public void setDrawBorders(boolean enabled) { drawBorders = enabled; invalidate(); }

	public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; invalidate(); }

	public void setGridBackgroundColor(int color) { gridBackgroundColor = color; invalidate(); }

	/**
	 * The drag, scale and pinch-zoom flags are only stored and nothing in this stub reads them, so
	 * the chart never pans or zooms by touch, unlike the library, where these flags switch those
	 * gestures on.
	 */
	public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

	public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

	public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets())
			for (Entry e : set.getYVals()) { min = Math.min(min, e.getVal()); max = Math.max(max, e.getVal()); }
		if (min == max) { min -= 1; max += 1; }
		float text = textPaint.getTextSize();
		float left = area.left + (axisLeft.isEnabled() ? textPaint.measureText(String.valueOf(max)) + 4 * density : 0);
		float right = area.right - (axisRight.isEnabled() ? textPaint.measureText(String.valueOf(max)) + 4 * density : 0);
		boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		RectF plot = new RectF(left, area.top + (bottom ? text : text * 2), right, area.bottom - (bottom ? text * 1.5f : 0));
		paint.setStyle(Paint.Style.FILL);
		if (drawGridBackground) { paint.setColor(gridBackgroundColor); canvas.drawRect(plot, paint); }
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		if (drawBorders) { paint.setColor(0xFF000000); canvas.drawRect(plot, paint); }
		int count = Math.max(data.getXVals().size(), 1);
		float step = count > 1 ? plot.width() / (count - 1) : 0;
		textPaint.setColor(0xFF555555);
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < data.getXVals().size(); i++) {
			float x = plot.left + step * i;
			paint.setColor(xAxis.getGridColor());
			canvas.drawLine(x, plot.top, x, plot.bottom, paint);
			canvas.drawText(String.valueOf(data.getXVals().get(i)), x, bottom ? plot.bottom + text * 1.2f : plot.top - text * 0.4f, textPaint);
		}
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Only the largest and smallest values are written on each y axis and no horizontal grid
		// lines are drawn, unlike the library, which spaces several labelled grid lines along the
		// axis.
		if (axisLeft.isEnabled()) {
			canvas.drawText(String.valueOf(max), left - 2 * density, plot.top + text / 2, textPaint);
			canvas.drawText(String.valueOf(min), left - 2 * density, plot.bottom, textPaint);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (axisRight.isEnabled()) {
			canvas.drawText(String.valueOf(max), right + 2 * density, plot.top + text / 2, textPaint);
			canvas.drawText(String.valueOf(min), right + 2 * density, plot.bottom, textPaint);
		}
		for (LineDataSet set : data.getDataSets()) {
			List<Entry> entries = set.getYVals();
			int shown = (int) Math.ceil(entries.size() * phaseX);
			Path path = new Path();
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				float x = plot.left + step * e.getXIndex();
				float y = plot.bottom - (e.getVal() - min) / (max - min) * plot.height() * phaseY;
				if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(set.getColor(0));
			paint.setStrokeWidth(set.getLineWidth() * density);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				canvas.drawCircle(plot.left + step * e.getXIndex(),
						plot.bottom - (e.getVal() - min) / (max - min) * plot.height() * phaseY, set.getCircleSize() * density, paint);
			}
		}
	}

	@Override
	protected void legendItems(List<String> labels, List<Integer> colors) {
		for (LineDataSet set : data.getDataSets()) { labels.add(set.getLabel()); colors.add(set.getColor(0)); }
	}
}
