// A small working replacement of the pull-to-refresh library's RecyclerView wrapper, written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** Pull-to-refresh around a RecyclerView; layout manager and adapter go to the wrapped view. */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {
	public PtrRecyclerView(Context context) { super(context); }

	public PtrRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) { return new RecyclerView(context); }

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) { getRefreshableView().setLayoutManager(layoutManager); }

	public void setAdapter(RecyclerView.Adapter<?> adapter) { getRefreshableView().setAdapter(adapter); }
}
