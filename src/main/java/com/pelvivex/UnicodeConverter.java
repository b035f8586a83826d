/*
 * Converts text to the escaped form and back: one way escapes every character outside printable
 * ASCII and splits the result into plain runs and hex codes, the other turns escapes in a char
 * range back into characters.
 */
package com.pelvivex;

/**
 * Text to and from the \\uXXXX form, as PinyinUtil's codes are written.
 */
public class UnicodeConverter {

	/**
	 * Writes each character outside printable ASCII as \\u and four lower-case hex digits, then
	 * splits the text at each \\u: "ab汉字c" gives {"ab", "6c49", "5b57c"}. Null gives null.
	 */
	public static String[] toEncodedUnicode2(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x20 || c > 0x7e) {
				// A char never exceeds 0xffff, so the zero-padded hex is always four digits and
				// each escape six characters.
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		// The regex matches a literal backslash then u; limit -1 keeps empty pieces, so text that
		// starts with an escaped character gives "" first.
		return sb.toString().split("\\\\u", -1);
	}

	/**
	 * Turns each \\uXXXX of in[off, off + len) back into its character; other characters are
	 * kept.
	 */
	public static String fromEncodedUnicode(char[] in, int off, int len) {
		StringBuilder sb = new StringBuilder();
		int end = off + len;
		int i = off;
		while (i < end) {
			if (in[i] == '\\' && i + 5 < end && in[i + 1] == 'u') {
				sb.append((char) Integer.parseInt(new String(in, i + 2, 4), 16));
				i += 6;
			} else {
				sb.append(in[i]);
				i++;
			}
		}
		return sb.toString();
	}
}
