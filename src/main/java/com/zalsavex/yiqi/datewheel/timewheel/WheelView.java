/*
 * Keeps one index, currentItem, into its adapter, and setCurrentItem is the only place it changes.
 * Drags, new adapters and outside callers therefore all pass through its clamping and its change
 * listeners. Touch events turn finger travel into whole item steps, and scroll listeners hear when
 * a touch starts and ends. onDraw paints the current row in a band, with two neighbours above and
 * two below.
 */
package com.zalsavex.yiqi.datewheel.timewheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items: the current item sits in the middle between its
 * neighbours, and dragging up or down moves to the next or previous item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * lastY is the previous touch position; dragged is the upward travel not yet spent on a whole
	 * item.
	 */
	private float lastY, dragged;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		// An out-of-range index lands on the nearest end. Listeners and a redraw follow only when
		// the index really changes. Nothing happens while there is no adapter or the adapter is
		// empty.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		return 36 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The view asks to be 80dp wide and five 36dp rows (180dp) tall, unless the parent's
		// measure spec says otherwise.
		setMeasuredDimension(resolveSize((int) (80 * d), widthMeasureSpec), resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
			// Returning true for the down event is what lets the view receive the moves that
			// follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero and the remainder stays in dragged. With 36px rows,
			// 80px of upward travel moves two items ahead and keeps 8px; downward travel gives
			// negative steps.
			int steps = (int) (dragged / itemHeight());
			if (steps != 0) {
				dragged -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		default:
			// Up, cancel and every other action end the scroll.
			for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		float h = itemHeight(), center = getHeight() / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h * 0.5f);
		paint.setColor(0xffeeeeee);
		canvas.drawRect(0, center - h / 2, getWidth(), center + h / 2, paint);
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) continue;
			paint.setColor(i == 0 ? 0xff222222 : 0xff999999);
			// The baseline sits 0.18 of a row below each row's centre, which roughly centres text
			// that is half a row high.
			canvas.drawText(text, getWidth() / 2f, center + i * h + h * 0.18f, paint);
		}
	}
}
