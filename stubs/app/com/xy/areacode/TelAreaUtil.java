package com.xy.areacode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Replacement, compiled with the app, for the outside library com.xy.areacode, which cannot be
 * had. searchTel answers the area of a phone number from the area file dbFileName in the given
 * folder. The file is UTF-8 text, one "number prefix,area" a line (e.g. "1380771,广西 南宁"); the
 * longest prefix of the number that the file holds gives the area.
 */
public class TelAreaUtil {

	public static String dbFileName = "phonearea2.bin";

	private static TelAreaUtil instance = null;

	public static synchronized TelAreaUtil getInstance() {
		if (instance == null) {
			instance = new TelAreaUtil();
		}
		return instance;
	}

	/**
	 * The area of number, or null when the file is missing or has no prefix of it.
	 */
	public String searchTel(String folderPath, String number) {
		String area = null;
		int matched = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(folderPath + dbFileName), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				if (comma > matched && number.startsWith(line.substring(0, comma))) {
					matched = comma;
					area = line.substring(comma + 1);
				}
			}
		} catch (Exception e) {
			area = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return area;
	}
}
