/*
 * Passes every change in a ScrollView's scroll position, with the new and old offsets, on to one
 * optional listener.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll to its ScrollViewListener. */
public class MyScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Runs after the ScrollView's own handling. While no listener is set, scroll changes are
		// simply not reported.
		if (scrollViewListener != null) scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}

	public interface ScrollViewListener {
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
