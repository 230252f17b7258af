/*
 * Pins down util rules with plain JUnit. DateUtil turns second timestamps into strings.
 * IdCard.IDCardValidate returns "" for a valid number and a message otherwise.
 * EmailUtils.emailValidation accepts or rejects addresses. The date test sets the default time
 * zone and restores it in finally, because the expected strings hold only at GMT+8.
 */
package com.zalsavex.yiqi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

/** Rules that screens rest on: how server times show, and which ID numbers and emails pass. */
public class UtilRulesTest {

	@Test
	public void serverSecondsShowInThePatternAsked() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		try {
			// 1433140200 s is 2015-06-01 14:30:00 at GMT+8.
			assertEquals("2015-06-01 14:30", DateUtil.TimeStamp2Date("1433140200", "yyyy-MM-dd HH:mm"));
			// A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
			assertEquals("2015-06-01 14:30:00", DateUtil.TimeStamp2Date("1433140200", null));
			assertEquals("2015-06-01 14:30:00", DateUtil.TimeStamp2Date("1433140200", ""));
			assertEquals("20150601", DateUtil.TimeStamp2Date("1433140200", "yyyyMMdd"));
			// getStringDateShort takes the seconds as a number, while getStringDate takes them as
			// a string.
			assertEquals("2015-06-01", DateUtil.getStringDateShort(1433140200));
			assertEquals("2015-06-01 14:30", DateUtil.getStringDate("1433140200"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void idCardNumbersAreChecked() throws Exception {
		assertEquals("", IdCard.IDCardValidate("11010519491231002X"));
		// The 15-digit form, which has no check character, is accepted too.
		assertEquals("", IdCard.IDCardValidate("110105491231002"));
		assertNotEquals("", IdCard.IDCardValidate("110105194912310021")); // wrong check character
		assertNotEquals("", IdCard.IDCardValidate("110105194902300028")); // 30 February
		assertNotEquals("", IdCard.IDCardValidate("99010519491231002X")); // no such province
		// 13 characters, a length that fails.
		assertNotEquals("", IdCard.IDCardValidate("1101051949123"));
		// A letter among the digits fails.
		assertNotEquals("", IdCard.IDCardValidate("11010519491231A02X"));
	}

	@Test
	public void emailsAreChecked() {
		assertTrue(EmailUtils.emailValidation("li.ming@example.com.cn"));
		// A domain with no dot fails.
		assertFalse(EmailUtils.emailValidation("li.ming@example"));
		// A space in the local part fails.
		assertFalse(EmailUtils.emailValidation("li ming@example.com"));
	}
}
