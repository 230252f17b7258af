package com.selravan.signview;

import java.util.List;

/**
 * The days of the month shown by SignView, day 1 first.
 */
public class SignAdapter {
	private List<SignEntity> data;

	public SignAdapter(List<SignEntity> data) {
		this.data = data;
	}

	public void notifyData(List<SignEntity> data) {
		this.data = data;
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/** The type of day (1-based), or 1 (not checked in) for a day the list doesn't hold. */
	public int getDayType(int day) {
		return day >= 1 && day <= getCount() ? data.get(day - 1).getDayType() : 1;
	}
}
