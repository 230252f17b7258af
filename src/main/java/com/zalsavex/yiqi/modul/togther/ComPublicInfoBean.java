/*
 * Three public String fields, ids, isread and title, with no methods.
 */
package com.zalsavex.yiqi.modul.togther;

public class ComPublicInfoBean {

	/**信息发布Bean**/
	
	public String ids;
	public String isread;
	public String title;
	
}
