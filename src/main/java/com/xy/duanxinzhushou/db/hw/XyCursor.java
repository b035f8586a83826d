/*
 * Wraps an Android Cursor together with the SQLiteDatabase it came from, and forwards row and
 * column reads unchanged so callers never hold the database directly.
 */
package com.xy.duanxinzhushou.db.hw;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;

/**
 * A query result together with the pooled database it was read from. Closing it closes the cursor
 * and hands the database back to its pool: closeHW for HWDBManager's cursors, close for
 * DBManager's.
 */
public class XyCursor {
	private SQLiteDatabase db;
	private Cursor cursor;

	public XyCursor(SQLiteDatabase db, Cursor cursor) {
		this.db = db;
		this.cursor = cursor;
	}

	public int getCount() {
		return cursor.getCount();
	}

	public boolean moveToNext() {
		return cursor.moveToNext();
	}

	public boolean moveToLast() {
		return cursor.moveToLast();
	}

	/**
	 * Returns -1 when the result set has no column of that name.
	 */
	public int getColumnIndex(String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	public String getString(int columnIndex) {
		return cursor.getString(columnIndex);
	}

	public int getInt(int columnIndex) {
		return cursor.getInt(columnIndex);
	}

	public long getLong(int columnIndex) {
		return cursor.getLong(columnIndex);
	}

	/**
	 * Closes the cursor before releasing the database. Neither this wrapper nor its cursor may be
	 * read afterwards, and only one of closeHW or close should be called per cursor.
	 */
	public void closeHW() {
		cursor.close();
		HWDBManager.close(db);
	}

	public void close() {
		cursor.close();
		DBManager.close(db);
	}
}
