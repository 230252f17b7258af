/*
 * A horizontal scroller that updates two shades on each scroll. It shows the left shade once
 * scrolled away from the start, and the right shade while content remains past the visible edge.
 */
package com.zalsavex.yiqi.view.category;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 分类标签的横向滚动条: 左右两侧的阴影只在那一侧还有标签时显示
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private View ll_content;
	private View leftShade;
	private View rightShade;
	private int mScreenWidth = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 传入标签内容、左右阴影和它们所在的布局 */
	public void setParam(Activity activity, int mScreenWidth, View paramView1, View paramView2,
			View paramView3, View paramView4) {
		this.mScreenWidth = mScreenWidth;
		ll_content = paramView1;
		leftShade = paramView2;
		rightShade = paramView3;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Before setParam there is no content to measure, so scrolls leave the shades alone.
		if (ll_content == null) {
			return;
		}
		// The width from setParam takes priority. When it is 0, the view's own width is used.
		int width = mScreenWidth > 0 ? mScreenWidth : getWidth();
		if (leftShade != null) {
			leftShade.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightShade != null) {
			// For example, with content 1000px and width 720px: at l = 200, 1000 > 920 so the
			// shade shows; at l = 280 it hides.
			rightShade.setVisibility(ll_content.getWidth() > width + l ? View.VISIBLE : View.GONE);
		}
	}
}
