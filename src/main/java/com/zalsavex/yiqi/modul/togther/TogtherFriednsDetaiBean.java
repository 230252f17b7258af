/*
 * Combines a friend's base info with impression and picture string lists; both lists start empty,
 * while baseInfo starts null.
 */
package com.zalsavex.yiqi.modul.togther;

import java.util.ArrayList;

public class TogtherFriednsDetaiBean {
	public TogtherFriendsBaseBean baseInfo;
	public ArrayList<String> impress = new ArrayList<String>();
	public ArrayList<String> pics = new ArrayList<String>();
}
