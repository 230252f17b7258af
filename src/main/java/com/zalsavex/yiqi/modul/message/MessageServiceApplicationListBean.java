/*
 * Bare holder of three public String fields, with no methods or default values.
 */
package com.zalsavex.yiqi.modul.message;

public class MessageServiceApplicationListBean {

	/**服务申请列表**/
	
	public String status;
	public String title;
	public String types;

}
