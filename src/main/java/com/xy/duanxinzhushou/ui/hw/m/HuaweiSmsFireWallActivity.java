/*
 * Firewall settings: no editable text row, with white and black lists.
 */
package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsFireWallActivity extends HuaweiServiceSetActivity {

	public HuaweiSmsFireWallActivity() {
		super(null, null, true);
	}

	public static void finishThisActivity() {
		finishInstance(HuaweiSmsFireWallActivity.class);
	}
}
