package com.zalsavex.yiqi.bean;

import java.io.Serializable;

/**
 * A day picked on the calendar; month runs 1 to 12.
 */
public class CustomDate implements Serializable {

	public int year;
	public int month;
	public int day;
}
