/*
 * Wraps a list of TogtherFriendsBean entries that starts empty, so it is never null on creation.
 */
package com.zalsavex.yiqi.modul.togther;

import java.util.ArrayList;

public class TogtherFriendsArrayBean {
		public ArrayList<TogtherFriendsBean> arrayList = new ArrayList<TogtherFriendsBean>();
}
