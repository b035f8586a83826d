/*
 * A HuaweiServiceSetActivity built with two null arguments and false; finishThisActivity hands
 * this class to finishInstance.
 */
package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiCalledReturnActivity extends HuaweiServiceSetActivity {

	public HuaweiCalledReturnActivity() {
		super(null, null, false);
	}

	public static void finishThisActivity() {
		finishInstance(HuaweiCalledReturnActivity.class);
	}
}
