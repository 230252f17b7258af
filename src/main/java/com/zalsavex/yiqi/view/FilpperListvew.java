/*
 * ListView that watches touch gestures for leftward swipes over rows and reports them to a
 * FilpperDeleteListener. ACTION_DOWN records the start point and row height, ACTION_MOVE compares
 * each step with the last and the total with the list width, and ACTION_UP asks the listener to
 * restore or finish the row, then resets. Every event also reaches the ListView, except a move
 * handed to onFlipping.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FilpperListvew extends ListView {
	/** 向左滑动屏幕判断是否删除对应view */
	private boolean delete = false;
	/** 手势滑动X方向差值 */
	private float apartX;
	/** 手势滑动Y方向差值 */
	private float apartY;
	/** 手势点击的Y方向当前值 */
	private float curY;
	/** 手势点击的X方向初始值 */
	private float orginX;
	/** 手势点击的Y方向初始值 */
	private float orginY;
	/** 手势点击的X方向当前值 */
	private float curX;
	/** item的高度 */
	private int itemHeight = 50;
	/**
	 * The swipe must travel more than width / ratio horizontally; integer division means a 1080 px
	 * list with ratio 3 needs 360 px.
	 */
	private int ratio = 1;

	private FilpperDeleteListener filpperDeleterListener;

	public FilpperListvew(Context context) {
		super(context);
	}

	public FilpperListvew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		final int action = ev.getAction();
		boolean result = true;
		float deltaX;
		float deltaY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			final int childCount = this.getChildCount();
			// The row height comes from the first visible child; an empty list keeps the previous
			// value, 50 at first.
			this.itemHeight = childCount == 0 ? this.itemHeight : this.getChildAt(0)
					.getHeight();
			this.orginX = ev.getX(0);
			this.orginY = ev.getY(0);
			this.curX = this.orginX;
			this.curY = this.orginY;
			if (filpperDeleterListener != null) {
				filpperDeleterListener.getMoveY(this.curX, this.curY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaX is the total travel from the start point using the last pointer, while apartX
			// and apartY below are the step since the previous move event.
			deltaX = ev.getX(ev.getPointerCount() - 1) - this.orginX;
			deltaY = Math.abs(ev.getY(ev.getPointerCount() - 1) - this.orginY);
			apartX = ev.getX() - curX;
			apartY = ev.getY() - curY;
			curX = ev.getX();
			curY = ev.getY();
			// The step must go left by more than 10 px and drift vertically by under 20 px; a move
			// from x 300 to 285 with y changing by 5 qualifies.
			if ( (apartX < -10) && (-20 < apartY) && (apartY < 20) ) {
				if (Math.abs(deltaX) > this.getWidth() / ratio) {
					this.delete = true;
					if (this.itemHeight > apartY) {
						if (null != filpperDeleterListener) {
							// Returning here skips super.onTouchEvent, so the ListView does not
							// scroll for this move.
							filpperDeleterListener.onFlipping(this.orginX,
									this.orginY, apartX, apartY);
							// 滑动已交给监听处理，不再传给ListView
							return result;
						}
					}
				} else {
					this.delete = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A swipe past the threshold reports the last position with true; otherwise the start
			// position with false.
			if (this.delete) {
				if (null != filpperDeleterListener) {
					filpperDeleterListener.restoreView(apartX, apartY, curX,
							curY, true);
				}
			}
			if (!this.delete) {
				if (null != filpperDeleterListener) {
					filpperDeleterListener.restoreView(apartX, apartY,
							orginX, orginY, false);
				}
			}
			// Clears the flag and sets the start point to -1 before a new gesture; control then
			// falls into default and breaks.
			this.reset();
		default:
			break;
		}
		result = super.onTouchEvent(ev);
		return result;
	}

	public void reset() {
		this.delete = false;
		this.orginX = -1;
		this.orginY = -1;
	}

	/**
	 * The listener and the ratio are set together, since the threshold only matters when a
	 * listener exists.
	 */
	public void setFilpperDeleteListener(final FilpperDeleteListener f,
			final int r) {
		this.filpperDeleterListener = f;
		this.ratio = r;
	}

	public interface FilpperDeleteListener {
		void onFlipping(float distanceX, float distanceY, float apartX,
				float apartY);

		void restoreView(float apartX, float apartY, float curX, final float curY,
				final boolean isViewFlippered);

		void getMoveY(float curX, float curY);
	}

	public int getItemHeight() {
		return itemHeight;
	}

}
