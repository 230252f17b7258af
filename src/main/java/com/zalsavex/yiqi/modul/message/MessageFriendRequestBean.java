/*
 * Plain data holder with seven public String fields and no methods, so every value, even flags and
 * times, is carried as text.
 */
package com.zalsavex.yiqi.modul.message;

public class MessageFriendRequestBean {

	/**好友申请列表Bean**/
	
	public String addtime;
	public String code2;
	public String duty;
	public String headpic;
	public String isok;
	public String title;
	public String username;

	
}
