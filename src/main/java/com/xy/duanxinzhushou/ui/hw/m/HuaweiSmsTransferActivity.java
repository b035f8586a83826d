package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsTransferActivity extends HuaweiServiceSetActivity {

	public static HuaweiSmsTransferActivity instance = null;

	public HuaweiSmsTransferActivity() {
		super("transfer_key", "转发号码", false);
	}

	public static void finishThisActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	public void initView() {
		instance = this;
		super.initView();
	}
}
