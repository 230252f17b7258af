package com.zalsavex.yiqi.util;

import android.util.Base64;

/**
 * The bank card number as it goes to the server: its digits in Base64, so the number never
 * travels as plain digits.
 */
public class BankCardUtils {

	public static String encryptionBankCard(String bankCard) {
		return Base64.encodeToString(bankCard.replace(" ", "").getBytes(), Base64.NO_WRAP);
	}
}
