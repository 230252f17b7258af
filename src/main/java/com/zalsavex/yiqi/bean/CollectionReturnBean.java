/*
 * Turns a result code into a user-facing message: 0 reports success, 103 reports the company was
 * already saved, and any other code reports failure.
 */
package com.zalsavex.yiqi.bean;

public class CollectionReturnBean {
	public int errcode = -1;
	public String errorMsg = "";
	
	public CollectionReturnBean(int errcode){
		this.errcode = errcode;
		switch(errcode){
		case 0:
			errorMsg = "收藏成功!";
			break;
		case 103:
			errorMsg = "公司已收藏,请勿重复操作!";
			break;
		default:
			errorMsg = "收藏失败!";
			break;
		}
	}
}
