/*
 * Eleven public String fields with no methods; counters and flags such as num, isselect and istext
 * are held as text.
 */
package com.zalsavex.yiqi.modul.my;

public class MyResumeBigthingsBean {

	/**大事记Bean**/
	
	public String addtime;
	public String aname;
	public String content;
	public String did;
	public String ids;
	public String isselect;
	public String istext;
	public String num;
	public String pic;
	public String title;
	public String username;
	
}
