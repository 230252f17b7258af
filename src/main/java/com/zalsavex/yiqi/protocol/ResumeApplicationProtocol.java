/*
 * Resume application protocol that returns the server's JSON unchanged; its key is null.
 */
package com.zalsavex.yiqi.protocol;

/** 
 * 简历申请协议
 */
public class ResumeApplicationProtocol extends BaseProtocol<String> {
	
	@Override
	public String paserJson(String json) {
		
		return json;
	}

	@Override
	public String getKey() {
		return null;
	}

}
