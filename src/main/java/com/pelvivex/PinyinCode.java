/*
 * Holds the reading table in memory and answers lookups by a record's index; read must come first,
 * right after the Hearder's eight bytes, as pinyins is null until then.
 */
package com.pelvivex;

import java.io.DataInput;
import java.io.IOException;

/**
 * Code table of a pinyin file, read after its Hearder: a count (short), then that many readings,
 * each modified UTF-8 with its length (DataInput.readUTF), e.g. "han" or "zhong,chong" for a
 * character of several. A record's index picks its reading.
 */
public class PinyinCode {
	private String[] pinyins;

	public void read(DataInput in) throws IOException {
		// A negative count makes the array allocation throw.
		pinyins = new String[in.readShort()];
		for (int i = 0; i < pinyins.length; i++) {
			pinyins[i] = in.readUTF();
		}
	}

	public String getPinyinByIndex(short index) {
		// An index below 0 or not below the count throws ArrayIndexOutOfBoundsException.
		return pinyins[index];
	}
}
