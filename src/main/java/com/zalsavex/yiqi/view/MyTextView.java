package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView for long content in list rows. */
public class MyTextView extends TextView {
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
