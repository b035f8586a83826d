/*
 * Holds one fixed-width index record, a 4-byte code string followed by a 2-byte index into the
 * pinyin table, and reads or writes it in that layout. Size supplies the record width used to step
 * between records, and inWhich compares a query with this record to steer the search.
 */
package com.pelvivex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PinYinData {
	String uncode;
	short index;

	int size = 0;
	String pinyin;

	public PinYinData() {

	}

	public short getIndex() {
		return index;
	}

	public void setIndex(short index) {
		this.index = index;
	}

	public String getUncode() {
		return uncode;
	}

	public void setUncode(String uncode) {
		this.uncode = uncode;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Lazily sets and returns 6, which is 4 code bytes plus the 2-byte short.
	 */
	public int Size() {
		if (size == 0)
			size = 4 + 2;
		return size;
	}

	public void write(DataOutputStream raf) throws IOException {
		raf.write(uncode.getBytes());
		raf.writeShort(index);
		raf.flush();
	}

	public void read(DataInputStream raf) throws IOException {

		byte[] bt = new byte[4];
		raf.read(bt);
		uncode = new String(bt);
		index = raf.readShort();
		bt = null;
	}

	public void read(RandomAccessFile raf) throws IOException {
		byte[] bt = new byte[4];
		raf.read(bt);
		uncode = new String(bt);
		index = raf.readShort();
		bt = null;
	}

	/**
	 * Returns code.compareTo(uncode), so "4e01" against "4e00" gives 1 and means search later; a
	 * null query returns -1.
	 */
	public int inWhich(String code) {
		int res = -1;
		if (code != null)
			res = code.compareTo(uncode);
		return res;
	}

	public void print() {
		System.out.println("uncode: " + uncode + " index: " + index);
	}
}
