/*
 * Holds ten public String fields and no logic; money and the three numbered time fields are kept
 * as raw text.
 */
package com.zalsavex.yiqi.modul.message;

public class MessageServiceApplicationBean {

	/**服务申请Bean***/
	
	public String addtime;
	public String money;
	public String paytype;
	public String status;
	public String time1;
	public String time2;
	public String time3;
	public String title;
	public String tradenum;
	public String tradetime;

}
