/*
 * Lays out all of an adapter's item views at once inside one horizontal LinearLayout child, with
 * no recycling, and scrolls them sideways. Each call to initDatas replaces the whole row.
 */
package com.zalsavex.yiqi.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal row of the adapter's item views; a tap on one tells the listener its position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}

	private final LinearLayout mContainer;
	private OnItemClickListener mListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void initDatas(BaseAdapter adapter) {
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int pos = i;
			// A null convertView asks the adapter for a fresh view. Each item gets its own click
			// handler that holds its position.
			View item = adapter.getView(i, null, mContainer);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so it may be set before or after
					// initDatas.
					if (mListener != null) mListener.onClick(v, pos);
				}
			});
			mContainer.addView(item);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
}
