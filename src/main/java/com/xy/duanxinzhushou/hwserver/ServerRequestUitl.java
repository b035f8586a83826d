/*
 * Builds per-request identifiers. The session id is a random UUID with its dashes removed, giving
 * 32 hex characters; the transaction id is a 17-digit timestamp followed by four random digits.
 */
package com.xy.duanxinzhushou.hwserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 平台请求的会话号与流水号，每次调用都不同
 */
public class ServerRequestUitl {

	public static String createSessionId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 时间(到毫秒)加四位随机数，如 201612141830059991234 */
	public static String createTransactionId() {
		// Math.random is in [0,1), so 1000 + random*9000 is cast into the range 1000..9999 and the
		// suffix always has four digits.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ (int) (1000 + Math.random() * 9000);
	}
}
