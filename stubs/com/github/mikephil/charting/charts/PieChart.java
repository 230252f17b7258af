// A small working replacement of the chart library's PieChart, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** Draws each entry as a slice sized by its share of the total, with an optional hole and centre text. */
public class PieChart extends Chart<PieData> {
	private boolean holeColorTransparent, drawCenterText = true, drawHole = true, rotationEnabled = true, usePercentValues;
	private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
	private String centerText;

	public PieChart(Context context) { super(context); }

	public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setHoleColorTransparent(boolean transparent) { holeColorTransparent = transparent; invalidate(); }

	/** Hole radius in percent of the pie's radius. */
	public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

	public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }

	public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; invalidate(); }

	public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

	/** Angle in degrees at which the first slice starts. */
	public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }

	/**
	 * The flag is only stored, so the pie never turns under a finger, unlike the library, where
	 * enabled rotation lets the user spin the pie by touch.
	 */
	public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

	public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

	public void setCenterText(String text) { centerText = text; invalidate(); }

	public String getCenterText() { return centerText; }

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		float total = 0;
		for (Entry e : entries) total += Math.abs(e.getVal());
		float r = Math.min(area.width(), area.height()) / 2f, cx = area.centerX(), cy = area.centerY();
		// With a hole each slice is a thick arc between the hole and the rim, so the hole stays see-through.
		float inner = drawHole ? r * holeRadius / 100f : 0, mid0 = (r + inner) / 2;
		RectF oval = drawHole ? new RectF(cx - mid0, cy - mid0, cx + mid0, cy + mid0) : new RectF(cx - r, cy - r, cx + r, cy + r);
		float angle = rotationAngle, space = set.getSliceSpace();
		textPaint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(drawHole ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(r - inner);
		for (int i = 0; i < entries.size() && total > 0; i++) {
			float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phaseY;
			paint.setColor(set.getColor(i));
			if (sweep > space) canvas.drawArc(oval, angle + space / 2, sweep - space, !drawHole, paint);
			double mid = Math.toRadians(angle + sweep / 2);
			float labelR = drawHole ? mid0 : r * 0.65f;
			float value = entries.get(i).getVal();
			String text = usePercentValues ? String.format("%.1f %%", Math.abs(value) / total * 100) : String.valueOf(value);
			textPaint.setColor(Color.WHITE);
			// Values on slices narrower than 15 degrees are left out in this stub, while the
			// library draws a value on every slice.
			if (sweep > 15) canvas.drawText(text, cx + (float) Math.cos(mid) * labelR, cy + (float) Math.sin(mid) * labelR, textPaint);
			angle += sweep;
		}
		paint.setStyle(Paint.Style.FILL);
		if (drawHole && transparentCircleRadius > holeRadius) {
			paint.setColor(Color.argb(100, 255, 255, 255));
			paint.setStrokeWidth(r * (transparentCircleRadius - holeRadius) / 100f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx, cy, inner + paint.getStrokeWidth() / 2, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		if (drawHole && !holeColorTransparent) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, inner, paint);
		}
		if (drawCenterText && centerText != null) {
			textPaint.setColor(Color.BLACK);
			canvas.drawText(centerText, cx, cy + textPaint.getTextSize() / 3f, textPaint);
		}
	}

	@Override
	protected void legendItems(List<String> labels, List<Integer> colors) {
		PieDataSet set = data.getDataSet();
		for (int i = 0; i < set.getYVals().size(); i++) {
			int x = set.getYVals().get(i).getXIndex();
			labels.add(x >= 0 && x < data.getXVals().size() ? data.getXVals().get(x) : "");
			colors.add(set.getColor(i));
		}
	}
}
