/*
 * Holds one visibility choice: a code, a label and a resource id.
 */
package com.zalsavex.yiqi.modul;

/**
 * 谁可以看
 * 
 */
public class WhoCanSeeBean {

	/**
	 * The three visibility codes are strings, the same type as whoCanSee.
	 */
	public static final String PRIVATE = "2";
	public static final String PUBLIC = "1";
	public static final String OTHERS = "3";

	public WhoCanSeeBean(String whoCanSee, String describe, int resId) {
		this.whoCanSee = whoCanSee;
		this.describe = describe;
		this.resId = resId;
	}

	public String whoCanSee;
	public String describe;
	public int resId;
	/**
	 * Starts false because the constructor never sets it.
	 */
	public boolean isCheck = false;

}
