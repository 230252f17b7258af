/*
 * A two-state view drawn as a rounded track with a white knob. Each click flips mStatus and then
 * tells the listener the new value. setStatus changes the state and redraws without calling the
 * listener.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a tap flips it and reports 1 (on) or 0 (off). */
public class SlideSwitch extends View implements View.OnClickListener {
	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;
	private int mStatus = SWITCH_OFF;
	private OnSwitchChangedListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setStatus(boolean on) {
		mStatus = on ? SWITCH_ON : SWITCH_OFF;
		invalidate();
	}

	public int getStatus() {
		return mStatus;
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		// Passes true when the switch is currently off, so off becomes on and on becomes off.
		setStatus(mStatus == SWITCH_OFF);
		if (mListener != null) mListener.onSwitchChanged(this, mStatus);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 52x28dp, for example 156x84px at density 3, unless the parent's spec
		// says otherwise.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		mPaint.setColor(mStatus == SWITCH_ON ? 0xff2e9e4f : 0xffbbbbbb);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, mPaint);
		mPaint.setColor(0xffffffff);
		// The knob radius is half the height less 3px, centred at h/2 when off or at w - h/2 when
		// on. At 156x84 that is x = 42 or 114, with radius 39.
		canvas.drawCircle(mStatus == SWITCH_ON ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
	}

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitch obj, int status);
	}
}
