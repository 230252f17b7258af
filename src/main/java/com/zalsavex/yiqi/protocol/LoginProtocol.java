/*
 * Returns the login response text unchanged under the key "LOGIN", leaving parsing to the caller.
 */
package com.zalsavex.yiqi.protocol;

public class LoginProtocol extends BaseProtocol<String> {

	@Override
	public String paserJson(String json) {

		return json;
	}

	@Override
	public String getKey() {
		return "LOGIN";
	}

}
