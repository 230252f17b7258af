/*
 * Company home page details, with every field a string, including the certification flag isok.
 */
package com.zalsavex.yiqi.modul.discovery;

/**
 * 公司首页实体
 *
 */
public class ComIndexBean {

	public String intro;
	public String address;
	public String companyname;
	public String website;
	public String isok;    //是否认证
	public String tel;

}
