/*
 * Plain record of one evaluation, held as public String fields with no logic.
 */
package com.zalsavex.yiqi.modul.discovery;

public class DiscoveryMyEvaluateBean {
	public String property;
	public String companyname;
	public String addtime;
	public String replycontent;
	public String industry;
	public String person;
	public String qyid;
	public String ico;
	public String del;
}
