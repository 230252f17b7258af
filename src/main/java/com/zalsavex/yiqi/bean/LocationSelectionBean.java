/*
 * Pairs a location string with a flag for whether it is selected.
 */
package com.zalsavex.yiqi.bean;

public class LocationSelectionBean {
	public String location;
	public boolean isSelect;
	
}
