// A small working replacement of the flow-layout library's TagFlowLayout, written from the app's calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** A FlowLayout whose tags come from a TagAdapter, one view per item, rebuilt when the adapter changes. */
public class TagFlowLayout extends FlowLayout {
	private TagAdapter<?> adapter;

	public TagFlowLayout(Context context) { super(context); }

	public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setAdapter(TagAdapter<?> adapter) {
		this.adapter = adapter;
		adapter.setLayout(this);
		changeAdapter();
	}

	public TagAdapter<?> getAdapter() { return adapter; }

	void changeAdapter() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) addView(viewOf(this, adapter, i));
	}

	private static <T> android.view.View viewOf(FlowLayout parent, TagAdapter<T> adapter, int i) {
		return adapter.getView(parent, i, adapter.getItem(i));
	}
}
