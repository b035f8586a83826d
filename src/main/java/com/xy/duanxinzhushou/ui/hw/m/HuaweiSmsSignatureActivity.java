package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsSignatureActivity extends HuaweiServiceSetActivity {

	public static HuaweiSmsSignatureActivity instance = null;

	public HuaweiSmsSignatureActivity() {
		super("signature_key", "短信签名", false);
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
