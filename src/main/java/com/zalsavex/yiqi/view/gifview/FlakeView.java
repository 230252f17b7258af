package com.zalsavex.yiqi.view.gifview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The falling-flakes overlay of the reward screens; the code holds one but calls none of its
 * members.
 */
public class FlakeView extends View {

	public FlakeView(Context context) {
		super(context);
	}

	public FlakeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
