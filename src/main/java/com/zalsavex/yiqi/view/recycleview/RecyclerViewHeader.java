package com.zalsavex.yiqi.view.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header laid over the top of a RecyclerView: attachTo() reserves its height above the first
 * row and moves it up as the list scrolls.
 */
public class RecyclerViewHeader extends RelativeLayout {
	private int mScrolled;

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachTo(final RecyclerView recycler) {
		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? getHeight() : 0, 0, 0);
			}
		});
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				mScrolled += dy;
				setTranslationY(-mScrolled);
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (b - t != ob - ot) recycler.invalidateItemDecorations();
			}
		});
	}
}
