/*
 * Data holder of sixteen public String fields and no methods; money, ids, flags and times all stay
 * text, so callers must parse them before doing arithmetic.
 */
package com.zalsavex.yiqi.modul.message;

public class MessageReceiveRusumDetailBean {

	/**收简历详情Bean**/
	public String address;
	public String content;
	public String cycle;
	public String dutyid;
	public String isok;
	public String isorder;
	public String money;
	public String rid;
	public String step;
	public String tel;
	public String tradenum;
	public String tradetime;
	public String ucode;
	public String validyb;
	public String viewstage;
	public String viewtime;
	
}
