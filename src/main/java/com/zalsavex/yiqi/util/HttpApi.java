/*
 * Shared constants: numeric and string success codes, plus server endpoint addresses built by
 * appending a path to one base address.
 */
package com.zalsavex.yiqi.util;

public class HttpApi {
	public static final int SUCESS = 0;
	public static final String CONNECT_SUCCESS = "0";
	
	public static final String BASE_URL = "http://www.app-server.example/";
	
	public static final String PHOTOS_URL = BASE_URL + "/photos/photos_1.json";
	
	public static final String NEWS_CENTER_CATEGORIES = BASE_URL+ "/categories.json";
}
