/*
 * A progress bar view measured 12dp high by default. The setters store the values and invalidate,
 * and onDraw paints the full rounded track and then a rounded fill proportional to currentCount /
 * maxCount.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar: a grey track filled in green to currentCount out of maxCount.
 */
public class SpringProgressView extends View {
	private float maxCount = 100f;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamped against the maxCount at the time of the call, so set maxCount first. A negative
		// value becomes 0.
		this.currentCount = Math.max(0, Math.min(currentCount, maxCount));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (12 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		paint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
		// Skipping the fill when maxCount is not positive avoids dividing by zero. At width 300, a
		// count of 40 out of 100 fills 120px.
		if (maxCount > 0 && currentCount > 0) {
			paint.setColor(Color.parseColor("#2E9E4F"));
			canvas.drawRoundRect(new RectF(0, 0, getWidth() * currentCount / maxCount, getHeight()), r, r, paint);
		}
	}
}
