/*
 * Holds two tag lists, plain strings and TogtherFriendTags objects; both start null.
 */
package com.zalsavex.yiqi.modul.togther;

import java.util.ArrayList;

public class PersonTagsBean {
	public ArrayList<String> arrayList;
	public ArrayList<TogtherFriendTags> arrayList2;
}
