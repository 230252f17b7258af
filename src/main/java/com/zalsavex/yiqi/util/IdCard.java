package com.zalsavex.yiqi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号码验证: 15 or 18 characters, digits (an 18-digit number may end in X), a real birth date
 * no later than today and no more than 150 years ago, a province code, and for 18 digits the
 * check character of GB 11643.
 */
public class IdCard {

	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/** "" when the number is valid, else the reason to show. */
	public static String IDCardValidate(String IDStr) throws ParseException {
		String id = IDStr.trim().toUpperCase();
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String digits = id.length() == 18 ? id.substring(0, 17) : id;
		if (!digits.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9X]"))) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.YEAR, -150);
		if (date.after(new Date()) || date.before(oldest.getTime())) {
			return "身份证生日不在有效范围。";
		}
		if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
			return "身份证地区编码错误。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
