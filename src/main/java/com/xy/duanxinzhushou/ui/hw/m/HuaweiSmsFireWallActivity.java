package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiSmsFireWallActivity extends HuaweiServiceSetActivity {

	public static HuaweiSmsFireWallActivity instance = null;

	public HuaweiSmsFireWallActivity() {
		super(null, null, true);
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
