/*
 * Normalises phone numbers in steps. getPhoneNumberNo86 strips the country code, and
 * getPhoneNumberNoPrefix also strips separators and IP dialling prefixes. getPhoneType classifies
 * the cleaned number by its first three digits against the three tables below, and getHuaweiWith86
 * goes the other way, to the platform's form.
 */
package com.xy.duanxinzhushou.util;

import java.util.Arrays;
import java.util.Random;

/**
 * Text and phone-number helpers. The platform writes numbers as "+86" followed by the 11-digit
 * mobile number; the phone and the screens use the number without it.
 */
public class StringUtils {
	/**
	 * Three-digit heads per operator; a head found in none of the tables gives type 0.
	 */
	private static final String[] TELECOM = { "133", "149", "153", "162", "173", "174", "177", "180", "181", "189",
			"190", "191", "193", "199" };
	private static final String[] UNICOM = { "130", "131", "132", "145", "146", "155", "156", "166", "167", "171",
			"175", "176", "185", "186", "196" };
	private static final String[] MOBILE = { "134", "135", "136", "137", "138", "139", "147", "148", "150", "151",
			"152", "157", "158", "159", "165", "172", "178", "182", "183", "184", "187", "188", "195", "197", "198" };
	/** IP dialling prefixes put in front of a number. */
	private static final String[] IP_PREFIX = { "17951", "17911", "12593", "17909", "10193" };

	/** True for null, "" and text that is only blanks. */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** A random string of the given number of digits. */
	public static String getRandomString(int length) {
		// Each position is a digit from 0 to 9, so the result can start with 0, and a length of 0
		// or less gives "".
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** Drops a leading "+86", "0086" or (before 11 more digits) "86"; null stays null. */
	public static String getPhoneNumberNo86(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		phoneNumber = phoneNumber.trim();
		if (phoneNumber.startsWith("+86")) {
			return phoneNumber.substring(3);
		}
		if (phoneNumber.startsWith("0086")) {
			return phoneNumber.substring(4);
		}
		// The length guard tells a country code from the start of a number. "8613800000001" (13
		// characters) becomes "13800000001", while an 11-character text that starts with 86 is
		// kept whole.
		if (phoneNumber.startsWith("86") && phoneNumber.length() > 11) {
			return phoneNumber.substring(2);
		}
		return phoneNumber;
	}

	/** The number without blanks, dashes, an IP dialling prefix or the country code 86. */
	public static String getPhoneNumberNoPrefix(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		// Separators go first, so "139 0000 0002" becomes "13900000002" before any prefix test.
		phoneNumber = getPhoneNumberNo86(phoneNumber.replace(" ", "").replace("-", ""));
		for (String prefix : IP_PREFIX) {
			// An IP prefix is stripped only when at least 11 characters follow it, so
			// "1795113800000001" becomes "13800000001" while "17951" alone is kept. The rest then
			// passes getPhoneNumberNo86 again, so "17951+8613800000001" also ends as
			// "13800000001".
			if (phoneNumber.startsWith(prefix) && phoneNumber.length() > prefix.length() + 10) {
				return getPhoneNumberNo86(phoneNumber.substring(prefix.length()));
			}
		}
		return phoneNumber;
	}

	/** The platform's form of a number: "+86" and the number without its country code. */
	public static String getHuaweiWith86(String phoneNumber) {
		if (isNull(phoneNumber)) {
			return phoneNumber;
		}
		// Stripping first means the code is never added twice: "8613800000001" and "13800000001"
		// both give "+8613800000001".
		return "+86" + getPhoneNumberNo86(phoneNumber);
	}

	/** True when the number already carries the country code ("+86", "0086" or "86"). */
	public static boolean huaweiIsWith86(String phoneNumber) {
		// Compares against the trimmed text because getPhoneNumberNo86 trims too, so surrounding
		// blanks alone never count as a code.
		return phoneNumber != null && !phoneNumber.trim().equals(getPhoneNumberNo86(phoneNumber));
	}

	/** True for an 11-digit mainland mobile number, with or without the country code. */
	public static boolean isPhoeNumber(String phoneNumber) {
		return getPhoneType(phoneNumber) != 0;
	}

	/**
	 * The operator of a mainland mobile number by its first three digits: 1 China Telecom, 2 China
	 * Unicom, 3 China Mobile, 0 for anything else.
	 */
	public static int getPhoneType(String phoneNumber) {
		String number = getPhoneNumberNoPrefix(phoneNumber);
		// The check runs on the cleaned number, so "+86 139-0000-0002" passes as "13900000002" and
		// then maps to 3 by its head 139.
		if (number == null || !number.matches("1\\d{10}")) {
			return 0;
		}
		String head = number.substring(0, 3);
		if (Arrays.asList(TELECOM).contains(head)) {
			return 1;
		}
		if (Arrays.asList(UNICOM).contains(head)) {
			return 2;
		}
		if (Arrays.asList(MOBILE).contains(head)) {
			return 3;
		}
		return 0;
	}
}
