package com.zalsavex.yiqi.bean;

/**
 * Plain holder with public String fields and no logic. Every value, including ids, times and
 * salary, is kept as text.
 */
public class CollectionBean {
	public CollectionBean() {
	}

	public String code;
	/**
	 * 公司名
	 */
	public String companyname;

	public String distance;

	/**
	 * 图片地址
	 */
	public String ico;

	/**
	 * 收藏id
	 */
	public String ids;

	/**
	 * 收藏时间
	 */
	public String addtime;

	/**
	 * 地区
	 */
	public String city;

	/**
	 * 公司id
	 */
	public String qyid;

	/**
	 * 职位
	 */
	public String dutyname;

	/**
	 * 年限
	 */
	public String years;

	public String username;

	/**
	 * 工资
	 */
	public String salary;

	/**
	 * 公司/个人
	 */
	public String iscomp;

	/**
	 * 行业
	 */
	public String industry;

	/**
	 * 个人id
	 */
	public String person;

	/**
	 * 职务
	 */
	public String myduty;

	/**
	 * 学历
	 */
	public String education;

	public String fince;

	public String num;

	/**
	 * 头像
	 */
	public String headpic;

	/**
	 * 简介
	 */
	public String slogo;
}
