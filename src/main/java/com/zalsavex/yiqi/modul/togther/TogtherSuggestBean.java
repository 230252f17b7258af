/*
 * Wraps a single list of suggestion strings, which starts null.
 */
package com.zalsavex.yiqi.modul.togther;

import java.util.ArrayList;

public class TogtherSuggestBean {
	public ArrayList<String> objects;
}
