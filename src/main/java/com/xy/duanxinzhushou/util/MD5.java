/*
 * Reverses the scheme below in one call. It derives the key, decrypts, and turns the bytes back
 * into text, and any failure surfaces as an exception from decodeASE128.
 */
package com.xy.duanxinzhushou.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of the platform's encrypted login replies.
 * <p>
 * Scheme, as the platform encrypts its replies:
 * <ul>
 * <li>AES key: the 16-byte MD5 digest of the key string's UTF-8 bytes (AES-128);</li>
 * <li>cipher: "AES/ECB/PKCS5Padding";</li>
 * <li>text: the plain text's UTF-8 bytes, encrypted, sent as standard Base64 (RFC 4648, with
 * padding, no line breaks).</li>
 * </ul>
 */
public class MD5 {

	public static String decodeASE128(String key, String text) throws Exception {
		// The 16 digest bytes are exactly an AES-128 key, whatever the key string's length.
		byte[] aesKey = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		// Base64.DEFAULT also accepts input with line breaks. A wrong key or damaged text normally
		// fails in doFinal with a padding error instead of returning garbage.
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
