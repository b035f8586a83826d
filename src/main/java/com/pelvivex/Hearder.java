/*
 * Reads the two big-endian ints that open a pinyin file and can print them for inspection; print
 * shows zeros until read has run.
 */
package com.pelvivex;

import java.io.DataInput;
import java.io.IOException;

/**
 * Head of a pinyin file: the file offsets (ints) of its first and last record. The code table
 * (PinyinCode) follows, then the records (PinYinData), 6 bytes each and sorted by code: a
 * character's code as 4 lower-case hex digits, then the index (short) of its reading in the table.
 */
public class Hearder {
	int firstRecordOffset;
	int lastRecordOffset;

	/**
	 * Consumes exactly eight bytes, leaving the stream at the start of the code table for
	 * PinyinCode.read.
	 */
	public void read(DataInput in) throws IOException {
		firstRecordOffset = in.readInt();
		lastRecordOffset = in.readInt();
	}

	public void print() {
		System.out.println("firstRecordOffset: " + firstRecordOffset + " lastRecordOffset: " + lastRecordOffset);
	}
}
