/*
 * On confirm it sends the unsubscribe request for this product's single pid and shows a loading
 * dialog until the callback answers. The callback treats a two-element result as success and does
 * the storage and re-query work in the callback itself. It then switches to the UI thread to close
 * the dialog and either return RESULT_OK or show the error. Cancel finishes without setting a
 * result.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.util.MTest;

import java.util.ArrayList;
import java.util.List;

/**
 * 退订确认框（由 HuaweiOrderPopActivity 以 requestCode 1 打开）：确认后向平台退订 product_key，
 * 记下退订时间（"<key>_unorder"，订购按钮据此限制一分钟内再订购），重新同步订购关系，返回 RESULT_OK。
 */
public class HuaweiUnOrderPopActivity extends BaseFragmentActivity {

	TextView unorder_content;
	Button unorder_confirm, unorder_cancel;
	/**
	 * Becomes -1 when the launching Intent has no "product_key" extra.
	 */
	private int product_key;
	/**
	 * Created anew on each confirm and dismissed in the callback.
	 */
	private LoadingUtil load = null;

	@Override
	public void initView() {
		product_key = getIntent().getIntExtra("product_key", -1);
		unorder_content = (TextView) findViewById(R.id.unorder_content);
		unorder_confirm = (Button) findViewById(R.id.unorder_confirm);
		unorder_cancel = (Button) findViewById(R.id.unorder_cancel);
		unorder_content.setText("退订后将不能再使用该业务，确定退订吗？");
		unorder_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unsubscribe();
			}
		});
		unorder_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void unsubscribe() {
		load = new LoadingUtil(this);
		load.loadingDialog(R.layout.huawei_loading, "正在退订中...", null);
		List<String> productList = new ArrayList<String>();
		// The list holds one pid, looked up from local order data by product_key.
		productList.add(ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key));
		HuaWeiNetServerImpl.getInstance().requestSubstription(false, HwServiceUtil.userid, HwServiceUtil.msisdn,
				productList, product_key, new XyCallBack() {
					@Override
					public void execute(final Object... obj) {
						// Runs in the callback before switching threads; a failed request records
						// no time and triggers no re-query.
						if (obj.length == 2) {
							// Stores the current time in milliseconds as text; for product_key 7
							// the key is "7_unorder".
							HuaweiFirstInManager.insertOrUpdate(HwServiceUtil.msisdn, System.currentTimeMillis() + "",
									product_key + "_unorder");
							MTest.requestqueryUserProductSubList(HwServiceUtil.userid, HwServiceUtil.msisdn,
									HwServiceUtil.msisdn);
						}
						// Both outcomes close the loading dialog on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								load.dismissDialog();
								if (obj.length == 2) {
									setResult(RESULT_OK);
									finish();
								} else {
									// The error code is compared as text; only the OFFLINE code
									// gets the fixed offline message, others are shown as they
									// are.
									String error = String.valueOf(obj[0]);
									if (error.equals(String.valueOf(HuaWeiNetServerImpl.OFFLINE))) {
										error = "离线模式下，不能退订";
									}
									// The screen stays open, so the user can confirm again or
									// cancel.
									DialogFactory.showMessagDialog(HuaweiUnOrderPopActivity.this, "提示", error);
								}
							}
						});
					}
				});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.huawei_unorder_pop;
	}
}
