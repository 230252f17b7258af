package com.selravan.signview;

/**
 * One day of the check-in calendar. dayType: 0 checked in, 1 not checked in, 2 today, not yet
 * checked in.
 */
public class SignEntity {
	private int dayType;

	public int getDayType() {
		return dayType;
	}

	public void setDayType(int dayType) {
		this.dayType = dayType;
	}
}
