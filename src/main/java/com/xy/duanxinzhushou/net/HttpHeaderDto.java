/*
 * Converts a private-box password between plain text and the single-line Base64 of its UTF-8
 * bytes, and decode reverses encode. For example, six ASCII characters become eight Base64
 * characters.
 */
package com.xy.duanxinzhushou.net;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 私密箱密码在本地与平台上的编码形式：UTF-8 的 Base64，长度总是4的倍数，所以编码后不会是6位，
 * 6位的就是未编码的原密码。
 */
public class HttpHeaderDto {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodePrivateBoxPwd(String pwd) {
		return Base64.encodeToString(pwd.getBytes(UTF8), Base64.NO_WRAP);
	}

	public static String decodePrivateBoxPwd(String encoded) {
		// Base64.decode throws IllegalArgumentException for text that is not valid Base64.
		return new String(Base64.decode(encoded, Base64.NO_WRAP), UTF8);
	}
}
