/*
 * Public-field holder of five String values; it has no behaviour.
 */
package com.zalsavex.yiqi.bean;

public class GetuiBean {
	public String types;
	public String url;
	public String title;
	public String name;
	public String logo;
	
}
