package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed horizontal line across the view. setLineAttribute takes its colour, its width and the
 * dash pattern (on and off lengths in pixels; null for a default pattern).
 */
public class ImaginaryLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImaginaryLineView(Context context) {
		this(context, null);
	}

	public ImaginaryLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		setLineAttribute(0xFFCCCCCC, 2f, null);
	}

	public void setLineAttribute(int color, float lineWidth, float[] dashArray) {
		paint.setColor(color);
		paint.setStrokeWidth(lineWidth);
		paint.setPathEffect(new DashPathEffect(dashArray != null ? dashArray : new float[] { 10f, 6f }, 0));
		setMinimumHeight((int) Math.ceil(lineWidth));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(getMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		canvas.drawLine(0, y, getWidth(), y, paint);
	}
}
