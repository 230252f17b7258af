/*
 * Child views come only from the adapter: reloadData discards them all and asks the adapter for
 * fresh ones each time the adapter changes, so child index always equals adapter position.
 * onMeasure and onLayout share one wrapping rule: a child moves to a new row when it would pass
 * the right edge and the current row already holds something. Selection lives only in the views'
 * selected state, so a reload resets it to what the adapter reports, or to unselected if it
 * reports nothing.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zalsavex.yiqi.callback.OnInitSelectedPosition;
import com.zalsavex.yiqi.callback.OnTagClickListener;
import com.zalsavex.yiqi.callback.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's views out in rows that wrap at the layout's width. In mode 0 a tap is
 * reported to the OnTagClickListener; in mode 1 (single) or 2 (multiple) a tap toggles the tag's
 * selected state and the indexes of all selected tags go to the OnTagSelectListener.
 */
public class FlowTagLayout extends ViewGroup {
	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	public static final int FLOW_TAG_CHECKED_MULTI = 2;
	private ListAdapter mAdapter;
	private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
	private OnTagClickListener mOnTagClickListener;
	private OnTagSelectListener mOnTagSelectListener;
	/**
	 * Rebuilds all tags whenever the adapter calls notifyDataSetChanged.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding this layout.
		if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(mObserver);
		reloadData();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setTagCheckedMode(int mode) {
		mTagCheckMode = mode;
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		mOnTagClickListener = l;
	}

	public void setOnTagSelectListener(OnTagSelectListener l) {
		mOnTagSelectListener = l;
	}

	private void reloadData() {
		removeAllViews();
		if (mAdapter == null) return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// A null convertView means every child is a new view; no views are reused.
			final View child = mAdapter.getView(i, null, this);
			// Only adapters that implement OnInitSelectedPosition can set the starting selection.
			if (mAdapter instanceof OnInitSelectedPosition) {
				child.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
			}
			addView(child);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(child, position);
				}
			});
		}
	}

	private void onTagClick(View child, int position) {
		if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
			if (mOnTagClickListener != null) mOnTagClickListener.onItemClick(this, child, position);
			return;
		}
		// In single mode, tapping the selected tag clears all tags, leaving none selected. Tapping
		// another tag clears the rest and selects that one.
		boolean select = !child.isSelected();
		if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
			for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
		}
		child.setSelected(select);
		if (mOnTagSelectListener != null) {
			List<Integer> selected = new ArrayList<Integer>();
			// The list holds child indexes, which equal adapter positions. It is empty when
			// nothing is selected and is sent on every tap.
			for (int i = 0; i < getChildCount(); i++) if (getChildAt(i).isSelected()) selected.add(i);
			mOnTagSelectListener.onItemSelect(this, selected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With no width limit, every tag stays on one row.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) maxWidth = Integer.MAX_VALUE;
		int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			// Reading margins below relies on MarginLayoutParams, which the generateLayoutParams
			// overrides and checkLayoutParams ensure.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// For example, with maxWidth 300 and tags 120, 120 and 100 wide, the third tag starts
			// a second row because 240 + 100 > 300.
			if (lineWidth + cw > maxWidth && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		// The width is the widest row plus padding, and the height is the sum of the row heights
		// plus padding.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// r and l are in the parent's coordinates, so the right limit is converted to this view's
		// own coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The same row-break rule as onMeasure, so rows end at the same children that the
			// measured height was based on.
			if (x + cw > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			// The child is placed inside its margins; the margins are counted in the row width but
			// are not part of the child's bounds.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * Rejecting other params makes addView convert them through generateLayoutParams, which keeps
	 * the margin casts in onMeasure and onLayout from failing.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
