/*
 * Applies Base64 over UTF-8 bytes, so any text survives the round trip.
 */
package com.xy.duanxinzhushou.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Reversible encoding of the promotion file's text: decode(encode(s)) gives s back.
 */
public class StringCodeUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encode(String text) {
		// NO_WRAP keeps the result on one line with no trailing newline.
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		// DEFAULT also decodes wrapped input, and text that is not Base64 throws
		// IllegalArgumentException.
		return new String(Base64.decode(text, Base64.DEFAULT), UTF8);
	}
}
