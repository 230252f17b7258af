/*
 * SMS sending protocol that returns the server's JSON unchanged, with key SEND_MSG.
 */
package com.zalsavex.yiqi.protocol;

/** 
 * 发短信协议
 */
public class SendMsgProtocol extends BaseProtocol<String> {
	
	@Override
	public String paserJson(String json) {
		return json;
	}

	@Override
	public String getKey() {
		return "SEND_MSG";
	}

}
