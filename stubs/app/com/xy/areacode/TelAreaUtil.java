/*
 * Keeps one lazily made instance whose searchTel answers from phone-number-geo, turning a miss or
 * any exception into null.
 */
package com.xy.areacode;

import me.ihxq.projects.pna.Attribution;
import me.ihxq.projects.pna.PhoneNumberInfo;
import me.ihxq.projects.pna.PhoneNumberLookup;

/**
 * Replacement, compiled with the app, for the outside library com.xy.areacode, which cannot be
 * had. searchTel hands the lookup on to the served package phone-number-geo
 * (me.ihxq.projects.pna), which carries its own number data: no area file is read.
 */
public class TelAreaUtil {

	public static String dbFileName = "phonearea2.bin";

	private static TelAreaUtil instance = null;

	private final PhoneNumberLookup lookup = new PhoneNumberLookup();

	public static synchronized TelAreaUtil getInstance() {
		if (instance == null) {
			instance = new TelAreaUtil();
		}
		return instance;
	}

	/**
	 * The area of number as "province city" (e.g. "广西 南宁"), or null when it is not known.
	 * folderPath is not read.
	 */
	public String searchTel(String folderPath, String number) {
		try {
			PhoneNumberInfo info = lookup.lookup(number).orElse(null);
			if (info == null) {
				return null;
			}
			Attribution area = info.getAttribution();
			return area.getProvince() + " " + area.getCity();
		} catch (Exception e) {
			return null;
		}
	}
}
