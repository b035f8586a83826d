/*
 * Hashes text with SHA-256 and renders the digest as hex.
 */
package com.xy.duanxinzhushou.util.sha256;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as lower-case hex text.
 */
public class ShaUtil {

	/** SHA-256 of the text's UTF-8 bytes, 64 lower-case hex digits. */
	public static String toSha256String(String text) throws IOException {
		try {
			// getBytes("UTF-8") can throw UnsupportedEncodingException, which is an IOException,
			// and a missing algorithm is wrapped into the same type below.
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	public static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff turns a negative byte into 0 to 255 so it prints as two digits: -1 gives
			// "ff" and 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
