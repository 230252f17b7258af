package com.selravan.signview;

import android.content.Context;

/**
 * Keeps the screen's density so that the calendar can size itself in dp.
 */
public class ResolutionUtil {
	private static final ResolutionUtil instance = new ResolutionUtil();
	private float density = 1;

	public static ResolutionUtil getInstance() {
		return instance;
	}

	public void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public int dp(float value) {
		return Math.round(value * density);
	}
}
