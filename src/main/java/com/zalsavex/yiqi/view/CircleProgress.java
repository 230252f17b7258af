/*
 * A grey full ring is drawn first, then a coloured arc for the value over it, and finally the
 * rounded percentage as text in the middle.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to the given percentage (0 to 100), with the percentage written in
 * its middle.
 */
public class CircleProgress extends View {
	private float value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The minimum size is 80dp square, and onMeasure uses it as the preferred size.
		setMinimumHeight((int) (80 * getResources().getDisplayMetrics().density));
		setMinimumWidth(getMinimumHeight());
	}

	public void setValue(float value) {
		this.value = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public float getValue() {
		return value;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the 80dp minimum unless the parent gives an exact size or a smaller
		// upper limit.
		setMeasuredDimension(resolveSize(getMinimumWidth(), widthMeasureSpec), resolveSize(getMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// For size 200, stroke is 20 and the oval spans 20..180. The stroke is centred on the
		// oval, so the ring's outer edge reaches 190.
		float stroke = size / 10;
		oval.set(stroke, stroke, size - stroke, size - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF93CC56);
		// The arc starts at -90 degrees, the top of the ring, and sweeps clockwise; a value of 25
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360 * value / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(size / 5);
		paint.setColor(0xFF333333);
		// Math.round shows 33.6 as "34%". The size/14 offset lowers the baseline so the text sits
		// near the centre.
		canvas.drawText(Math.round(value) + "%", size / 2, size / 2 + size / 14, paint);
	}
}
