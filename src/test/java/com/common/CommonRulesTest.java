/*
 * Checks the shared helpers the screens rely on: ID-card validation and field extraction for 18-
 * and 15-digit numbers, flight duration between HHmm times, the password rule, and the sign of the
 * day distance from today.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class CommonRulesTest {

	@Test
	public void idCard18NeedsRealDateAndCheckCharacter() {
		assertTrue(IdcardUtils.validateCard("110105199001050012"));
		assertTrue(IdcardUtils.validateCard("11010519491231002X"));
		assertTrue(IdcardUtils.validateCard("11010519491231002x"));
		// 2000-02-29 is accepted because 2000 is a leap year (divisible by 400), while 1999-02-29
		// further down is refused.
		assertTrue(IdcardUtils.validateCard("110105200002290048"));

		assertFalse(IdcardUtils.validateCard("110105199001050013"));// 校验码错
		assertFalse(IdcardUtils.validateCard("110105199902290048"));// 1999-02-29
		assertFalse(IdcardUtils.validateCard("21020219900230001X"));// 02-30
		// Lengths 17 and 19 are refused, and so is a letter inside the number or any last letter
		// other than X or x.
		assertFalse(IdcardUtils.validateCard("11010519900105001"));
		assertFalse(IdcardUtils.validateCard("1101051990010500120"));
		assertFalse(IdcardUtils.validateCard("11010A199001050012"));
		assertFalse(IdcardUtils.validateCard("11010519900105001A"));
	}

	@Test
	public void idCardFieldsAsPassengerFormSendsThem() {
		String id = "110105199001050012";
		assertEquals("男", IdcardUtils.getGenderByIdCard(id));
		assertEquals("1990", IdcardUtils.getYearByIdCard(id));
		assertEquals("01", IdcardUtils.getMonthByIdCard(id));
		assertEquals("05", IdcardUtils.getDateByIdCard(id));
		assertEquals("女", IdcardUtils.getGenderByIdCard("11010519491231002X"));

		// A 15-digit number carries a two-digit year, and the getters are expected to widen 49 to
		// 1949.
		String old = "110105491231002";
		assertTrue(IdcardUtils.validateCard(old));
		assertFalse(IdcardUtils.validateCard("110105490230002"));
		assertEquals("1949", IdcardUtils.getYearByIdCard(old));
		assertEquals("12", IdcardUtils.getMonthByIdCard(old));
		assertEquals("31", IdcardUtils.getDateByIdCard(old));
		assertEquals("女", IdcardUtils.getGenderByIdCard(old));
	}

	@Test
	public void flightDurationFromCallersHHmmTimes() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		assertEquals("2小时15分", Utils.twoDateDistanceFormat(sdf.parse("0830"), sdf.parse("1045")));
		// Both times parse to the same day, yet 2330 to 0115 is expected to be 105 minutes (30 to
		// midnight plus 75), so an end before the start counts as the next day.
		assertEquals("1小时45分", Utils.twoDateDistanceFormat(sdf.parse("2330"), sdf.parse("0115")));
	}

	@Test
	public void passwordRuleAndDateDistance() throws Exception {
		assertTrue(Utils.IsPassword("abc123"));
		// Twenty characters pass, while 21 characters and the 5-character "abc12" fail, so the
		// allowed length is 6 to 20.
		assertTrue(Utils.IsPassword("A1234567890123456789"));
		assertFalse(Utils.IsPassword("abc12"));
		assertFalse(Utils.IsPassword("A12345678901234567890"));
		assertFalse(Utils.IsPassword("abc 123"));
		assertFalse(Utils.IsPassword("密码abc123"));

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -2);
		assertTrue(Utils.dateDistanceCurrent(Utils.sdf.format(c.getTime())) < 0);
		// Adding 4 to the earlier -2 leaves the date two days ahead of today.
		c.add(Calendar.DAY_OF_MONTH, 4);
		assertTrue(Utils.dateDistanceCurrent(Utils.sdf.format(c.getTime())) > 0);
	}
}
