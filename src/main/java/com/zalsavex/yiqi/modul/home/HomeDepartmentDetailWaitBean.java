/*
 * Plain record of one item. Its score and tipnum are stored as Strings.
 */
package com.zalsavex.yiqi.modul.home;

public class HomeDepartmentDetailWaitBean {
	public String ids;
	public String score;
	public String title;
	public String addtime;
	public String tipnum;
}
