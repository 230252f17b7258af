package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A pager moved only by the code (setCurrentItem), not by swiping. */
public class MyViewPager extends LazyViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
