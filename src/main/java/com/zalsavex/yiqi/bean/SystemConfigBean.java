/*
 * Holds configuration flags; loginFlag starts at 1, so login applies until it is set to zero.
 */
package com.zalsavex.yiqi.bean;

public class SystemConfigBean {
	/**
	 * 如果为零,则不需要登录
	 */
	public int loginFlag = 1;

}
