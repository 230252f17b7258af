// A small working replacement of the chart library's Chart base view, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.ArrayList;
import java.util.List;

/** A view that draws its data, a legend below it and a description; shared by the charts. */
public abstract class Chart<T extends ChartData<?>> extends View {
	protected T data;
	protected final Legend legend = new Legend();
	protected String description = "Description";
	protected String noDataText = "No chart data available.";
	protected String noDataTextDescription;
	protected boolean touchEnabled = true;
	/** Animation progress along x and y, 0..1. */
	protected float phaseX = 1f, phaseY = 1f;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;

	public Chart(Context context) { this(context, null); }

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(12 * density);
	}

	public void setData(T data) {
		this.data = data;
		invalidate();
	}

	public T getData() { return data; }

	public Legend getLegend() { return legend; }

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public void setNoDataTextDescription(String text) { noDataTextDescription = text; }

	/**
	 * Only stored: this stub handles no touch at all, unlike MPAndroidChart, whose charts react to
	 * taps, drags and zoom gestures while touch is enabled.
	 */
	public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

	public void animateX(int durationMillis) { animate(durationMillis, true, false); }

	/**
	 * One animator running for the longer of the two durations drives both phases, unlike
	 * MPAndroidChart, which animates x and y each over its own duration.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		animate(Math.max(durationMillisX, durationMillisY), true, true);
	}

	private void animate(int duration, final boolean x, final boolean y) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				float v = (Float) a.getAnimatedValue();
				if (x) phaseX = v;
				if (y) phaseY = v;
				invalidate();
			}
		});
		animator.start();
	}

	/** Draws the data into the given area. */
	protected abstract void drawData(Canvas canvas, RectF area);

	/** The legend's labels and colours. */
	protected abstract void legendItems(List<String> labels, List<Integer> colors);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.DKGRAY);
		if (data == null || data.getYValCount() == 0) {
			float y = getHeight() / 2f;
			canvas.drawText(noDataText, getWidth() / 2f, y, textPaint);
			if (noDataTextDescription != null)
				canvas.drawText(noDataTextDescription, getWidth() / 2f, y + textPaint.getTextSize() * 1.5f, textPaint);
			return;
		}
		List<String> labels = new ArrayList<String>();
		List<Integer> colors = new ArrayList<Integer>();
		legendItems(labels, colors);
		float pad = 8 * density, line = textPaint.getTextSize() + legend.getYEntrySpace() * density;
		float legendHeight = legend.isEnabled() && !labels.isEmpty() ? rows(labels) * line + pad : 0;
		drawData(canvas, new RectF(pad, pad, getWidth() - pad, getHeight() - pad - legendHeight));
		if (legendHeight > 0) drawLegend(canvas, labels, colors, getHeight() - legendHeight, line);
		if (description != null && description.length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setColor(Color.BLACK);
			canvas.drawText(description, getWidth() - pad, getHeight() - pad, textPaint);
		}
	}

	private float entryWidth(String label) {
		return (legend.getFormSize() + 4 + legend.getXEntrySpace()) * density + textPaint.measureText(label == null ? "" : label);
	}

	private int rows(List<String> labels) {
		int rows = 1;
		float x = 8 * density;
		for (String label : labels) {
			float w = entryWidth(label);
			if (x + w > getWidth() && x > 8 * density) { rows++; x = 8 * density; }
			x += w;
		}
		return rows;
	}

	private void drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float top, float line) {
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(legend.getTextColor());
		float start = 8 * density, x = start, y = top + textPaint.getTextSize(), form = legend.getFormSize() * density;
		for (int i = 0; i < labels.size(); i++) {
			String label = labels.get(i) == null ? "" : labels.get(i);
			float w = entryWidth(label);
			if (x + w > getWidth() && x > start) { x = start; y += line; }
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colors.get(i));
			float cy = y - textPaint.getTextSize() / 3f;
			if (legend.getForm() == Legend.LegendForm.LINE) canvas.drawRect(x, cy - density, x + form, cy + density, paint);
			else canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
			canvas.drawText(label, x + form + 4 * density, y, textPaint);
			x += w;
		}
	}
}
