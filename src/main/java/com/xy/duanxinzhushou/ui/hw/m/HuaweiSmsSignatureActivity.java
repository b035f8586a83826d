/*
 * Signature settings: text "短信签名" stored under "signature_key", without list rows.
 */
package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsSignatureActivity extends HuaweiServiceSetActivity {

	public HuaweiSmsSignatureActivity() {
		super("signature_key", "短信签名", false);
	}

	public static void finishThisActivity() {
		finishInstance(HuaweiSmsSignatureActivity.class);
	}
}
