/*
 * Three public String fields plus a list of MyPositionTitleBean entries that starts empty rather
 * than null.
 */
package com.zalsavex.yiqi.modul.my;

import java.util.ArrayList;
import java.util.List;

public class MyResumePositionBean {

	/**获取简历职位Bean**/
	
	public String code ;
	public String ids;
	public String typenames;
	
	public List<MyPositionTitleBean> alltTitleBeans = new ArrayList<MyPositionTitleBean>();
}
