package com.zalsavex.yiqi.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recruiting companies' row: the adapter's item views side by side; a tap tells the listener its position.
 */
public class MyHorizontalScrollView2 extends MyHorizontalScrollView {

	public MyHorizontalScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
