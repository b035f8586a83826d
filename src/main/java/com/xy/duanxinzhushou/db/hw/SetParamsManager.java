/*
 * Stores settings as text rows keyed by pkey and reads them back through DBManager, with typed
 * getters layered on getStringParam. The long and boolean getters pass their default in as text,
 * so a missing key parses back to that same default. setParam writes by update-then-insert,
 * relying on the UNIQUE key column to keep one row per key.
 */
package com.xy.duanxinzhushou.db.hw;

import android.content.ContentValues;
import android.content.Context;

import com.xy.duanxinzhushou.db.DBManager;

/**
 * Key/value settings kept in tb_setparams of benbooksms.db. Values are stored as text; a key
 * that is missing or fails to read gives the caller's default.
 */
public class SetParamsManager {
	public static final String TABLE_NAME = "tb_setparams";
	public static final String KEY = "pkey";
	public static final String VALUE = "pvalue";
	public static final String CREATE_TABLE = "create table  if not exists " + TABLE_NAME
			+ " (id INTEGER PRIMARY KEY," + KEY + " TEXT UNIQUE," + VALUE + " TEXT)";

	public static String getStringParam(String key, String defaultValue, Context context) {
		XyCursor cursor = null;
		try {
			cursor = DBManager.query(TABLE_NAME, new String[] { VALUE }, KEY + "=?", new String[] { key });
			// Only the first row is read, and the UNIQUE key allows at most one. A stored NULL
			// value returns null rather than the default.
			if (cursor.moveToNext()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return defaultValue;
	}

	public static long getLongParam(String key, long defaultValue, Context context) {
		try {
			// Example: with a default of 5 and no row, the text "5" comes back and parses to 5. A
			// stored "abc", or a NULL value, makes parseLong throw, and the catch returns 5.
			return Long.parseLong(getStringParam(key, defaultValue + "", context));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean getBooleanParam(String key, boolean defaultValue, Context context) {
		// parseBoolean is true only for "true" in any letter case, so a stored "yes" reads as
		// false whatever the default.
		return Boolean.parseBoolean(getStringParam(key, defaultValue + "", context));
	}

	/** Updates the key's row, or inserts one when the key is new. */
	public static void setParam(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(VALUE, value);
		try {
			// The first write for a key updates nothing and returns 0, and only then is pkey added
			// and a row inserted. If update throws, no insert is tried.
			if (DBManager.update(TABLE_NAME, values, KEY + "=?", new String[] { key }) == 0) {
				values.put(KEY, key);
				DBManager.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
