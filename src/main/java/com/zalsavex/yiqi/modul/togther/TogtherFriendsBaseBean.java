/*
 * Holds a friend's username, head picture, bumen, duty and mobile as strings, all starting null.
 */
package com.zalsavex.yiqi.modul.togther;

public class TogtherFriendsBaseBean  {
		public String username;
		public String headpic;
		public String bumen;
		public String duty;
		public String mobile;
}
