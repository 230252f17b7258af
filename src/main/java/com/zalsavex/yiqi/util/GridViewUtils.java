package com.zalsavex.yiqi.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.GridView;

public class GridViewUtils {

	/** Sets the grid's height to that of all its rows, so it shows whole inside a scrolling parent. */
	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int rows = (adapter.getCount() + columns - 1) / columns;
		int height = 0;
		for (int row = 0; row < rows; row++) {
			View item = adapter.getView(row * columns, null, gridView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = height + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
