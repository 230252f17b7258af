package com.zalsavex.yiqi.view.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The prize wheel: one segment per prize text, filled with the given colours, with the prize's
 * image when it has loaded. luckyStart spins it; luckyEnd slows it down so that the chosen segment
 * stops under the pointer at the top, then tells the EndViewListener.
 */
public class LuckyPanView extends View {

	public interface EndViewListener {
		void stopImplement();
	}

	private static final int FRAME_MS = 16;
	private static final float SPIN_SPEED = 20f;
	private static final int END_FRAMES = 60;

	private String[] mStrs = new String[0];
	private int[] mColors = new int[0];
	private int[] mTextColors = new int[0];
	private Bitmap[] mImgs = new Bitmap[0];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRange = new RectF();
	private EndViewListener mListener;

	/** Angle of the first segment's start, in degrees, clockwise from 3 o'clock. */
	private float mStartAngle = 0;
	private boolean isStart;
	private boolean isShouldEnd;
	private int mEndFrame;
	private float mEndFrom, mEndTo;

	public LuckyPanView(Context context) {
		this(context, null);
	}

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumHeight((int) (300 * getResources().getDisplayMetrics().density));
	}

	public void setText(String[] strs) {
		mStrs = strs;
		invalidate();
	}

	public void setColors(int[] colors) {
		mColors = colors;
		invalidate();
	}

	public void setTextColors(int[] textColors) {
		mTextColors = textColors;
		invalidate();
	}

	public void setimage(Bitmap[] imgs) {
		mImgs = imgs;
		invalidate();
	}

	public void setEndViewListener(EndViewListener listener) {
		mListener = listener;
	}

	public boolean isStart() {
		return isStart;
	}

	public boolean isShouldEnd() {
		return isShouldEnd;
	}

	private int target;

	/** Starts the wheel turning; it will stop on segment index once luckyEnd is called. */
	public void luckyStart(int index) {
		target = index;
		isStart = true;
		isShouldEnd = false;
		removeCallbacks(frame);
		post(frame);
	}

	/** Slows the wheel down to rest with the chosen segment's middle under the pointer. */
	public void luckyEnd() {
		if (!isStart || mStrs.length == 0) {
			return;
		}
		isShouldEnd = true;
		float sweep = 360f / mStrs.length;
		// The pointer is at 270 degrees (12 o'clock); the target's middle must end there.
		float rest = 270f - (target * sweep + sweep / 2);
		float delta = ((rest - mStartAngle) % 360 + 360) % 360;
		mEndFrom = mStartAngle;
		mEndTo = mStartAngle + delta + 720;
		mEndFrame = 0;
	}

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!isStart) {
				return;
			}
			if (isShouldEnd) {
				mEndFrame++;
				float t = (float) mEndFrame / END_FRAMES;
				// Eases out: fast at first, coming to rest at mEndTo.
				mStartAngle = mEndFrom + (mEndTo - mEndFrom) * (1 - (1 - t) * (1 - t));
				if (mEndFrame >= END_FRAMES) {
					mStartAngle = mEndTo % 360;
					isStart = false;
					invalidate();
					if (mListener != null) {
						mListener.stopImplement();
					}
					return;
				}
			} else {
				mStartAngle = (mStartAngle + SPIN_SPEED) % 360;
			}
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = resolveSize(getSuggestedMinimumHeight(), widthMeasureSpec);
		int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mStrs.length;
		if (n == 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		mRange.set(getPaddingLeft(), getPaddingTop(), size - getPaddingRight(), size - getPaddingBottom());
		float radius = mRange.width() / 2, cx = mRange.centerX(), cy = mRange.centerY();
		float sweep = 360f / n;
		mPaint.setTextSize(radius / 8);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < n; i++) {
			float start = mStartAngle + i * sweep;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mColors.length > 0 ? mColors[i % mColors.length] : 0xFFBDC2BB);
			canvas.drawArc(mRange, start, sweep, true, mPaint);
			double mid = Math.toRadians(start + sweep / 2);
			float tx = cx + (float) (Math.cos(mid) * radius * 0.7), ty = cy + (float) (Math.sin(mid) * radius * 0.7);
			mPaint.setColor(mTextColors.length > 0 ? mTextColors[i % mTextColors.length] : 0xFF000000);
			canvas.drawText(mStrs[i], tx, ty, mPaint);
			if (i < mImgs.length && mImgs[i] != null) {
				int half = (int) (radius / 8);
				float ix = cx + (float) (Math.cos(mid) * radius * 0.4), iy = cy + (float) (Math.sin(mid) * radius * 0.4);
				canvas.drawBitmap(mImgs[i], null, new Rect((int) ix - half, (int) iy - half, (int) ix + half, (int) iy + half), mPaint);
			}
		}
		// The pointer at the top.
		mPaint.setColor(0xFFD7444A);
		canvas.drawCircle(cx, mRange.top + radius / 12, radius / 12, mPaint);
	}
}
