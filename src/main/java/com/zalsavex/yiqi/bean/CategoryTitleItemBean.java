package com.zalsavex.yiqi.bean;

/**
 * One entry of the job category lists: a category title or one of its sub-types.
 */
public class CategoryTitleItemBean {

	public String code;
	public String typeid;
	public String typename;

	public String getCode() {
		return code;
	}

	public String getTypename() {
		return typename;
	}
}
