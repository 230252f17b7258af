/*
 * Holds one friend entry: head picture, bumen, username and friend code, all starting null.
 */
package com.zalsavex.yiqi.modul.togther;

public class TogtherFriendsBean {
			 
			   public String headpic;
			   public String bumen;
			   public String username;
			   public String friendcode;
}
