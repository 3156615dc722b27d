/*
 * Checks a resident ID number's length, digits, embedded birth date and, for 18 digits, its check
 * character, and reads the birth year, month, day and gender out of it. The readers share birthOf,
 * which turns either length into yyyyMMdd, and expect a number that already passed validateCard.
 */
package com.common;

import java.util.Calendar;

/**
 * 居民身份证号：18 位（末位为 ISO 7064 MOD 11-2 校验码）或旧的 15 位（年份为 19xx）。
 */
public class IdcardUtils {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * Null and any length other than 15 or 18 return false.
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		if (idCard.length() == 18) {
			String body = idCard.substring(0, 17);
			// The digit test runs first and short-circuits, so isBirthDate never parses
			// non-digits.
			if (!body.matches("\\d{17}") || !isBirthDate(birthOf(idCard))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each digit is multiplied by its weight, and the sum's remainder by 11 indexes
			// CHECK_CODES: remainder 0 gives '1', 2 gives 'X' and 10 gives '2'; toUpperCase lets a
			// lowercase x pass.
			return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
		}
		if (idCard.length() == 15) {
			return idCard.matches("\\d{15}") && isBirthDate(birthOf(idCard));
		}
		return false;
	}

	/** 顺序码末位奇数为男，偶数为女。 */
	public static String getGenderByIdCard(String idCard) {
		// The sequence digit is the last character of a 15-digit number, or the one just before
		// the check character of an 18-digit number.
		char c = idCard.length() == 15 ? idCard.charAt(14) : idCard.charAt(16);
		return (c - '0') % 2 == 1 ? "男" : "女";
	}

	public static String getYearByIdCard(String idCard) {
		return birthOf(idCard).substring(0, 4);
	}

	public static String getMonthByIdCard(String idCard) {
		return birthOf(idCard).substring(4, 6);
	}

	public static String getDateByIdCard(String idCard) {
		return birthOf(idCard).substring(6, 8);
	}

	/** 出生日期 yyyyMMdd。 */
	private static String birthOf(String idCard) {
		// A 15-digit number holds only two year digits, at positions 6 and 7, so 19 is put in
		// front of its six date digits.
		if (idCard.length() == 15) {
			return "19" + idCard.substring(6, 12);
		}
		return idCard.substring(6, 14);
	}

	/** 日历上存在且不晚于今天。 */
	private static boolean isBirthDate(String yyyyMMdd) {
		Calendar birth = Calendar.getInstance();
		birth.clear();
		// Non-lenient mode makes getTime throw instead of rolling over, so month 00, month 13 or
		// February 30 is rejected rather than turned into a neighbouring date.
		birth.setLenient(false);
		birth.set(Integer.parseInt(yyyyMMdd.substring(0, 4)),
				Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
				Integer.parseInt(yyyyMMdd.substring(6, 8)));
		try {
			// clear left the time at midnight, so a birth date of today is not after now and
			// passes.
			return !birth.getTime().after(Calendar.getInstance().getTime());
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
