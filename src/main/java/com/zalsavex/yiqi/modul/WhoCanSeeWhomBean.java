/*
 * One selectable person entry with name, head picture, code and a selection flag that starts
 * false.
 */
package com.zalsavex.yiqi.modul;

/**
 * ChangePrivacyLabelShowWhoActivity 界面 listview 返回结果实体
 * 
 */
public class WhoCanSeeWhomBean {

	public String	name;
	public String	headpic;
	public String	code	= "";
	public boolean	isSelected	= false;

}
