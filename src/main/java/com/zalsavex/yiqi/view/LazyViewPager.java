package com.zalsavex.yiqi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that keeps no page beside the shown one alive beyond the one-page minimum. */
public class LazyViewPager extends ViewPager {
	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The page shown when the listener is set counts as selected at once, so it loads like the pages selected later. */
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		if (listener != null && getAdapter() != null && getAdapter().getCount() > 0) {
			listener.onPageSelected(getCurrentItem());
		}
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
