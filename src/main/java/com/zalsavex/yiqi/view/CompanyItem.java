/*
 * ViewGroup subclass whose constructors reach an empty initView and whose onLayout positions
 * nothing, so it gives any children no layout.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CompanyItem extends ViewGroup {
	public CompanyItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CompanyItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CompanyItem(Context context) {
		this(context, null);
	}
	
	private void initView() {
		
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
}
