package com.zalsavex.yiqi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A folding menu: the first child is the main button, which shows or hides the other children (the
 * menu items). A tap on an item folds the menu and hands the item (its tag tells which) to the
 * listener.
 */
public class ArcMenu extends LinearLayout implements View.OnClickListener {

	public interface ArcMenuListener {
		void dealMenuClick(View view);
	}

	private ArcMenuListener listener;
	private boolean open;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnArcMenuListener(ArcMenuListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
			if (i > 0) getChildAt(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		boolean main = v == getChildAt(0);
		open = main && !open;
		for (int i = 1; i < getChildCount(); i++) getChildAt(i).setVisibility(open ? View.VISIBLE : View.GONE);
		if (!main && listener != null) listener.dealMenuClick(v);
	}
}
