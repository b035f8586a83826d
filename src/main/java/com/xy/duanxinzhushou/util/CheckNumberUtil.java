/*
 * Answers two questions about a phone number. One is whether it is dialled within the home
 * country, judged by its prefix alone. The other is which area it belongs to, found by an area
 * lookup against files in the app's files folder.
 */
package com.xy.duanxinzhushou.util;

import com.xy.areacode.TelAreaUtil;

import java.io.File;

public class CheckNumberUtil {

	/**
	 * True when the number is of the phone's own country, China for this app's carriers: no
	 * international prefix, or China's (+86, 0086).
	 */
	public static boolean isSameISO(String phoneNumber) {
		// For example, "+14155550100" starts with "+" but not "+86", so it gives false.
		// "13800000001" has no international prefix, so it gives true, and a "0086..." number is
		// true through the last test.
		return !(phoneNumber.startsWith("+") || phoneNumber.startsWith("00")) || phoneNumber.startsWith("+86")
				|| phoneNumber.startsWith("0086");
	}

	/**
	 * {area} of the number, e.g. {"广西 南宁"}; null when the area is not known.
	 */
	public static String[] getNumberArea(String phoneNumber) {
		if (StringUtils.isNull(phoneNumber)) {
			return null;
		}
		// Constant2.initFilePath must have run first; until then FILE_PATH is null, and the folder
		// passed becomes the text "null" followed by the separator.
		String area = TelAreaUtil.getInstance().searchTel(Constant2.FILE_PATH + File.separator, phoneNumber);
		// The single area string is wrapped in a one-element array, so callers read index 0.
		return area == null ? null : new String[] { area };
	}
}
