/*
 * Industry category protocol that returns the raw JSON unchanged under key INDEX.
 */
package com.zalsavex.yiqi.protocol;

/** 
 * 行业分类协议
 */
public class TypeProtocol extends BaseProtocol<String> {
	
	
	@Override
	public String paserJson(String json) {
		
		return json;
	}

	@Override
	public String getKey() {
		return "INDEX";
	}

}
