/*
 * Turns a number into a 32-character lowercase hex MD5 digest through a single shared instance.
 * encode(long) hashes what getCode builds from that number, and get11RandomNums gives a
 * clock-based number to pass in.
 */
package com.example.hakulamatata.manager;

import java.security.MessageDigest;

public class MD5Encoder {

	private String[] codes = new String[] { "SALT_PLACEHOLDER_0", "SALT_PLACEHOLDER_1", "SALT_PLACEHOLDER_2",
			"SALT_PLACEHOLDER_3", "SALT_PLACEHOLDER_4", "SALT_PLACEHOLDER_5", "SALT_PLACEHOLDER_6",
			"SALT_PLACEHOLDER_7", "SALT_PLACEHOLDER_8", "SALT_PLACEHOLDER_9" };

	private MD5Encoder() {
	}

	/**
	 * The holder class creates INSTANCE when getEncoder first loads it, so every caller shares one
	 * encoder.
	 */
	public static MD5Encoder getEncoder() {
		return MD5EncoderInstance.INSTANCE;
	}

	public String encode(long rdmNum) {
		String encodeCode = "";
		try {
			encodeCode = encode(getCode(rdmNum));
		} catch (Exception e) {
			e.printStackTrace();
			encodeCode = e.toString();
		}
		return encodeCode;
	}

	public String encode(String string) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");

		byte[] bytes = md5.digest(string.getBytes("UTF-8"));

		StringBuilder builder = new StringBuilder(bytes.length * 2);

		for (byte unsignByte : bytes) {
			// Bytes below 0x10 get a leading zero, so each byte adds two hex digits.
			if ((unsignByte & 0xFF) < 0x10)
				builder.append("0");
			builder.append(Integer.toHexString(unsignByte & 0xFF));
		}
		return builder.toString();
	}

	public long get11RandomNums() {
		// Current time in milliseconds modulo 10^11, so the result has at most eleven digits.
		return System.currentTimeMillis() % 100000000000l;
	}

	private String getCode(long codeNum) {
		// Needs at least eight characters in the number, and codeNum % 10 must fall in 0–9. A
		// shorter or negative number throws, and encode(long) then returns the exception text.
		// Example: 12345678901 gives "12345678" followed by codes[1].
		String codeStrLeft8 = String.valueOf(codeNum).substring(0, 8); // 取左8位
		int codeStrRight1 = (int) (codeNum % 10l); // 取末尾1位作下标去phrases取得短语
		String codeStrRight1Phrase = codes[codeStrRight1]; // phrase
		return new StringBuilder(String.valueOf(codeStrLeft8)).append(
				codeStrRight1Phrase).toString();
	}

	private static class MD5EncoderInstance {
		private static MD5Encoder INSTANCE = new MD5Encoder();
	}

}
