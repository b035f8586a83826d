package com.xy.duanxinzhushou.ui.hw.m;

public class HuaweiCalledReturnActivity extends HuaweiServiceSetActivity {

	public static HuaweiCalledReturnActivity instance = null;

	public HuaweiCalledReturnActivity() {
		super(null, null, false);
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
