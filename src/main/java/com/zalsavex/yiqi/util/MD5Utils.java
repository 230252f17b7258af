package com.zalsavex.yiqi.util;

import java.security.MessageDigest;

public class MD5Utils {

	/** The MD5 digest of the text's UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMd5Value(String sSecret) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sSecret.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
