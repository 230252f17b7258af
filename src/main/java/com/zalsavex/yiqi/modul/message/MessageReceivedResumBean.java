/*
 * Ten public String fields and no methods describe one list row; flags such as isnew and ispay are
 * text, not booleans.
 */
package com.zalsavex.yiqi.modul.message;

public class MessageReceivedResumBean {

	/**已收简历Bean**/
	
	public String addtime;
	public String dutyname;
	public String headpic;
	public String ids;
	public String isnew;
	public String ispay;
	public String step;
	public String username;
	public String viewstage;
	public String viewtime;
	
	
}
