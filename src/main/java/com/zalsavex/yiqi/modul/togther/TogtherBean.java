/*
 * Holds one item's name plus two int values for its image and its button.
 */
package com.zalsavex.yiqi.modul.togther;

public class TogtherBean {
	public int imgRes;
	public String itemName;
	public int btnRes;
}
