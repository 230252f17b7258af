/*
 * Plain record of one evaluation. Flags such as isok and dels are kept as text.
 */
package com.zalsavex.yiqi.modul.discovery;

public class DiscoveryCompanyEvaluateBean {
	public String pic;
	public String username;
	public String isok;
	public String content;
	public String addtime;
	public String replycontent;
	public String tags;
	public String headpic;
	public String dels;
}
