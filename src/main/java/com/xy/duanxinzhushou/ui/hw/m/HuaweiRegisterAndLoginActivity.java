/*
 * Login screen for M+. It reads the mode and an optional fixed account number from the launching
 * Intent, and labels the tip, button and toolbar for either enabling M+ or logging in. On click it
 * checks that both fields are non-empty and hands them to
 * HuaweiPlatformAcivity.requestLoginWithPwd with this activity as context. The startActivity
 * override then decides what any navigation started from this context means.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.StringUtils;

/**
 * 手工登录页。type "0" 尚无账号（开启M+），"1" 输入号码登录，"2" 以 accountNumber 登录；
 * 登录走 HuaweiPlatformAcivity.requestLoginWithPwd。
 */
public class HuaweiRegisterAndLoginActivity extends BaseFragmentActivity {

	/**
	 * Views bound in initView; login reads only the two EditTexts.
	 */
	EditText login_number, login_password;
	TextView login_tip;
	Button login_button;
	TopToolbarFragment topToolTabFragment = null;
	/**
	 * Stays "1" when the Intent has no "type" extra; "0" switches all wording to enabling M+ and
	 * "2" locks the number field.
	 */
	String type = "1";
	/**
	 * Read from the "fromPlatForm" extra, false by default, and passed unchanged to
	 * requestLoginWithPwd.
	 */
	boolean fromPlatForm = false;

	@Override
	public void initView() {
		login_number = (EditText) findViewById(R.id.login_number);
		login_password = (EditText) findViewById(R.id.login_password);
		login_tip = (TextView) findViewById(R.id.login_tip);
		login_button = (Button) findViewById(R.id.login_button);

		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
		fromPlatForm = intent.getBooleanExtra("fromPlatForm", false);
		// In mode "2" the number comes from the "accountNumber" extra and the field is disabled,
		// so the user can only type the password.
		if (type.equals("2")) {
			login_number.setText(intent.getStringExtra("accountNumber"));
			login_number.setEnabled(false);
		}
		if (type.equals("0")) {
			login_tip.setText("输入手机号码和M+密码，开启M+");
			login_button.setText("开启M+");
		} else {
			login_tip.setText("输入手机号码和M+密码登录");
			login_button.setText("登录");
		}
		login_button.setBackgroundDrawable(XyBitmapUtil.getDrawable_9(this, "drawable/mplus_suggest_btn.9.png", false));
		DisplayUtil.setTextSizeAndColor(login_button, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);
		DisplayUtil.setTextSizeAndColor(login_tip, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		initTopbar();
	}

	private void login() {
		// Both values are trimmed before the emptiness checks, so surrounding spaces are never
		// sent.
		String number = login_number.getText().toString().trim();
		String pwd = login_password.getText().toString().trim();
		if (StringUtils.isNull(number)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isNull(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Passing this activity as the context is what lets the startActivity override below see
		// where the request navigates next.
		HuaweiPlatformAcivity.requestLoginWithPwd(number, pwd, this, false, fromPlatForm, null);
	}

	/**
	 * 登录失败时 requestLoginWithPwd 转回登录页：本页就是登录页，只提示失败；
	 * 登录成功打开业务页后关闭本页。
	 */
	@Override
	public void startActivity(Intent intent) {
		// An Intent without an explicit component yields "", which matches neither class name
		// below, so it is simply started.
		String target = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
		// A request to open this same screen again is shown as a failure dialog instead, so no
		// second login screen is stacked.
		if (target.equals(HuaweiRegisterAndLoginActivity.class.getName())) {
			HuaweiPlatformAcivity.showLoginFailedDialog(this, null);
			return;
		}
		super.startActivity(intent);
		// This screen finishes only after the service screen has been started; for any other
		// target it stays open.
		if (target.equals(HuaweiPlatformServiceActivity.class.getName())) {
			finish();
		}
	}

	private void initTopbar() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The toolbar reports "1" for the back button, which closes the screen; other values are
		// ignored.
		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj != null && obj[0].toString().equals("1")) {
					finish();
				}
			}
		});
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		// The commit is scheduled rather than run at once, so the calls below configure the
		// fragment instance before it is attached.
		ft.commitAllowingStateLoss();
		topToolTabFragment.changeSkinRes();
		// Uses the same type check as the button text, so title and button always agree.
		topToolTabFragment.setCenterTitleText(type.equals("0") ? "开启M+" : "登录M+");
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_register_login;
	}
}
