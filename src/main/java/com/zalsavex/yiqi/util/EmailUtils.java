package com.zalsavex.yiqi.util;

import java.util.regex.Pattern;

public class EmailUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** Whether the text is one email address (name@domain.tld). */
	public static boolean emailValidation(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
