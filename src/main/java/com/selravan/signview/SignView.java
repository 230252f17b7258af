package com.selravan.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The month's check-in calendar: a row of weekday names (Monday first) and the month's days,
 * green when checked in, ringed when today is not yet checked in, grey after the last day given
 * as "today".
 */
public class SignView extends View {
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SignAdapter adapter;
	private int dayOfMonthToday, daysCountOfMonth, daysOfFirstWeek, year, month;

	public SignView(Context context) {
		this(context, null);
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * daysOfFirstWeek is how many of the month's days fall in its first (Monday-first) week; days
	 * after dayOfMonthToday are drawn as not yet come.
	 */
	public void setData(int dayOfMonthToday, int daysCountOfMonth, int daysOfFirstWeek, int year, int month) {
		this.dayOfMonthToday = dayOfMonthToday;
		this.daysCountOfMonth = daysCountOfMonth;
		this.daysOfFirstWeek = daysOfFirstWeek;
		this.year = year;
		this.month = month;
		requestLayout();
	}

	public void setAdapter(SignAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	private int rows() {
		int first = 7 - daysOfFirstWeek;
		return 1 + (first + daysCountOfMonth + 6) / 7;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(ResolutionUtil.getInstance().dp(300), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width / 7 * rows(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / 7f;
		paint.setTextSize(cell / 3);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF828282);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cell * i + cell / 2, cell / 2 + cell / 8, paint);
		}
		int first = 7 - daysOfFirstWeek;
		for (int day = 1; day <= daysCountOfMonth; day++) {
			int pos = first + day - 1;
			float cx = cell * (pos % 7) + cell / 2, cy = cell * (1 + pos / 7) + cell / 2;
			int type = adapter == null ? 1 : adapter.getDayType(day);
			if (type == 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF93CC56);
				canvas.drawCircle(cx, cy, cell / 2.5f, paint);
			} else if (type == 2) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(cell / 20);
				paint.setColor(0xFFEA796C);
				canvas.drawCircle(cx, cy, cell / 2.5f, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(type == 0 ? 0xFFFFFFFF : day > dayOfMonthToday ? 0xFFCCCCCC : 0xFF333333);
			canvas.drawText(String.valueOf(day), cx, cy + cell / 8, paint);
		}
	}
}
