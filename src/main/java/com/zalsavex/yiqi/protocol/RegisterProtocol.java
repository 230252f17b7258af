/*
 * Registration protocol that returns the server's JSON text unchanged and reports REGISTER as its
 * key.
 */
package com.zalsavex.yiqi.protocol;

/** 
 * 注册协议
 */
public class RegisterProtocol extends BaseProtocol<String> {
	
	@Override
	public String paserJson(String json) {
		
		return json;
	}

	@Override
	public String getKey() {
		
		return "REGISTER";
	}

}
