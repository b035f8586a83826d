package com.pelvivex;

import java.io.DataInput;
import java.io.IOException;

/**
 * Head of a pinyin file: the file offsets of its first and last 6-byte record (PinYinData), which
 * lie after the code table (PinyinCode) and are sorted by code.
 */
public class Hearder {
	int firstRecordOffset;
	int lastRecordOffset;

	public void read(DataInput in) throws IOException {
		firstRecordOffset = in.readInt();
		lastRecordOffset = in.readInt();
	}

	public void print() {
		System.out.println("firstRecordOffset: " + firstRecordOffset + " lastRecordOffset: " + lastRecordOffset);
	}
}
