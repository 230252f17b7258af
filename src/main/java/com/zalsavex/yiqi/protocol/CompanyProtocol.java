/*
 * Hands back the server's response text unchanged under the key "COMPANY", with no JSON parsing.
 */
package com.zalsavex.yiqi.protocol;

public class CompanyProtocol extends BaseProtocol<String> {

	@Override
	public String paserJson(String json) {
		return json;
	}

	@Override
	public String getKey() {
		return "COMPANY";
	}


}
