/*
 * Tags are added as TextViews into horizontal rows stacked vertically. The current row and its
 * used width persist between addNames calls, so later names continue the last row until clearTag
 * resets everything.
 */
package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavex.yiqi.R;

import java.util.List;

/**
 * Shows names as tags in rows that fit the content width given by setContentWidth. A tap on a
 * tag reports its index among all names added.
 */
public class BragView extends LinearLayout {
	/**
	 * When this is 0 (never set), rows never wrap and every tag goes into one row.
	 */
	private int mContentWidth;
	/**
	 * The next tag's index, which keeps counting across addNames calls until clearTag is called.
	 */
	private int mCount;
	private LinearLayout mRow;
	private int mRowWidth;
	private OnItemClickListener mListener;

	public BragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setContentWidth(int width) {
		mContentWidth = width;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	public void clearTag() {
		removeAllViews();
		mRow = null;
		mRowWidth = 0;
		mCount = 0;
	}

	public void addNames(List<String> names) {
		// 6dp in pixels; at density 2 this is 12px.
		int margin = (int) (6 * getResources().getDisplayMetrics().density);
		for (String name : names) {
			// Each click listener captures its own index rather than reading the shared counter.
			final int pos = mCount++;
			TextView tv = new TextView(getContext());
			tv.setText(name);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(margin * 2, margin, margin * 2, margin);
			tv.setBackgroundResource(R.drawable.bg_tag);
			tv.setTextColor(getResources().getColor(R.color.text_black));
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) mListener.onClick(pos, v);
				}
			});
			tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// Adds the tag's left and right margins; for example, a measured width of 80 with a
			// 12px margin gives 104.
			int w = tv.getMeasuredWidth() + margin * 2;
			// A new row starts when there is none yet, or when the width is known and the tag
			// would overflow a row that already holds something. A tag wider than the content
			// width therefore still gets a row of its own instead of an empty row.
			if (mRow == null || (mContentWidth > 0 && mRowWidth + w > mContentWidth && mRowWidth > 0)) {
				mRow = new LinearLayout(getContext());
				addView(mRow);
				mRowWidth = 0;
			}
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, margin, margin, margin);
			mRow.addView(tv, lp);
			mRowWidth += w;
		}
	}

	public interface OnItemClickListener {
		void onClick(int pos, View view);
	}
}
