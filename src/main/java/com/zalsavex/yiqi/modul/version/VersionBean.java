/*
 * Holds an int version code, a version name and an isNetDown flag that starts false.
 */
package com.zalsavex.yiqi.modul.version;

public class VersionBean {
	
	public int versionCode;
	public String version;
	public boolean isNetDown = false;
}
