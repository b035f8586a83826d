/*
 * Splash screen: shows the layout, waits one second on a background thread, then tries to log into
 * the last account and opens the screen that fits the result. It finishes itself in every case.
 */
package com.xy.duanxinzhushou;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;

import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformAcivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformNoneCountActivity;
import com.xy.duanxinzhushou.ui.hw.m.HuaweiPlatformServiceActivity;
import com.xy.duanxinzhushou.util.Constant2;

import java.util.List;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		forwardToMain();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void forwardToMain() {
		// 延时一秒后跳转
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object object) {
				forwardHuawei(null);
				MainActivity.this.finish();
			}
		};
		task.execute();
		// Logs right after execute returns, before the one-second delay has elapsed.
		LogManager.d("test15", "5 forwardToMain complete ");
	}

	private void forwardHuawei(Bundle bundle) {
		boolean isLoged = HuaweiPlatformServiceActivity
				.LoginLastAccountExtend(this, true, false, bundle);
		String mAccountName = Constant2.getAccountNumber(MyApplication
				.getApplication());
		LogManager.d("forwardHuawei", "account不存在" + mAccountName);
		List<AccountInfo> list = AccountManager.getAccount();
		Intent intent = new Intent();
		// A successful login opens nothing here. A failed login with no stored accounts opens the
		// no-account screen with the bundle. A failed login with stored accounts opens the account
		// screen.
		if (isLoged || list == null || list.isEmpty()) {
			if (!isLoged) {
				intent.setClass(MainActivity.this,
						HuaweiPlatformNoneCountActivity.class);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		} else {
			intent.setClass(MainActivity.this, HuaweiPlatformAcivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
