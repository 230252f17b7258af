/*
 * Public-field record of one photo post; only addtime is numeric, held as a long.
 */
package com.zalsavex.yiqi.bean;

public class PhotosContentBean {
	public long addtime;
	public String pic;
	public String content;
	public String ids;
	public String discuss;
	public String position;
	public String vomit;
	public String praise;

}
