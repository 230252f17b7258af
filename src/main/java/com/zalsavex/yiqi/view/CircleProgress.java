package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage (setValue, 0 to 100) as a green arc with the number inside.
 */
public class CircleProgress extends View {
	private float value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgress(Context context) {
		super(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(float value) {
		this.value = Math.max(0, Math.min(value, 100));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.parseColor("#2E9E4F"));
		canvas.drawArc(oval, -90, 360 * value / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#333333"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 5f);
		canvas.drawText((int) value + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
