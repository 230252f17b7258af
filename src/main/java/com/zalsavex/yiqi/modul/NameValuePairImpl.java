/*
 * Holds one name and one value for Apache HTTP parameter lists; both are fixed at construction and
 * only read afterwards.
 */
package com.zalsavex.yiqi.modul;

import org.apache.http.NameValuePair;

public class NameValuePairImpl implements NameValuePair {

	private final String name;
	private final String value;

	public NameValuePairImpl(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
