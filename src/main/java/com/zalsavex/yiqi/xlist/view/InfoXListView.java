package com.zalsavex.yiqi.xlist.view;

import android.content.Context;
import android.util.AttributeSet;

/** An XListView that shows all its rows, for use inside a scrolling parent. */
public class InfoXListView extends XListView {
	public InfoXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
