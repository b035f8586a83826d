/*
 * Forwarding settings: number "转发号码" under "transfer_key", without list rows.
 */
package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsTransferActivity extends HuaweiServiceSetActivity {

	public HuaweiSmsTransferActivity() {
		super("transfer_key", "转发号码", false);
	}

	public static void finishThisActivity() {
		finishInstance(HuaweiSmsTransferActivity.class);
	}
}
