/*
 * Reserves a strip after each row through getItemOffsets and paints the divider drawable into that
 * strip in onDraw. The strip is below a row in a vertical list and to its right in a horizontal
 * one. The drawable comes from the theme's listDivider, with a light grey fill when the theme has
 * none.
 */
package com.zalsavex.yiqi.view.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the theme's list divider between the rows of a vertical or horizontal list. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable mDivider;
	private final int mOrientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		Drawable d = a.getDrawable(0);
		a.recycle();
		mDivider = d != null ? d : new ColorDrawable(0xffdddddd);
		mOrientation = orientation;
	}

	private int size() {
		// Thickness is the drawable's intrinsic height for a vertical list and its width
		// otherwise, with a floor of 1 pixel. A ColorDrawable reports -1 for both, so the fallback
		// grey is drawn 1 pixel thick.
		return Math.max(1, mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// The divider starts below the row plus its bottom margin and spans the list's
				// width inside its left and right padding.
				int top = child.getBottom() + p.bottomMargin;
				mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
			} else {
				int left = child.getRight() + p.rightMargin;
				// The horizontal case mirrors this: the divider starts right of the row plus its
				// right margin and spans the list's height inside its top and bottom padding.
				mDivider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
			}
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size());
		else outRect.set(0, 0, size(), 0);
	}
}
