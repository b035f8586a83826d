/*
 * Shows private contacts for selection and deletes the chosen ones. Tapped rows are passed to the
 * adapter by position, and the public chooseList holds the chosen contacts. The delete button
 * snapshots the selection, finds the service id through the ordered product, and sends one request
 * for all the chosen contacts. Local rows are removed only when both result codes are 0; the list
 * is then reloaded and the selection cleared on the UI thread. Any failure leaves both untouched
 * and shows a message. queryContacts and deleteLocal are the hooks a subclass overrides.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.DateUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批量删除私密联系人：勾选的联系人（chooseList）先在平台删除（operType "3"），成功后删除本地记录。
 */
public class HuaweiPrivateBoxBatchDeleteActivity extends BaseFragmentActivity {

	/**
	 * Read by the delete button, and cleared only after a successful delete.
	 */
	public List<PrivateContact> chooseList = new ArrayList<PrivateContact>();
	ListView batch_delete_list;
	Button batch_delete_button;
	HuaweiPrivateBoxBatchDeleteAdapter adapter;
	TopToolbarFragment topToolTabFragment = null;
	/**
	 * Selects the ordered product, and through its PID the serviceId sent with the request.
	 * Defaults to 1.
	 */
	private int product_key = 1;
	private LoadingUtil load = null;

	@Override
	public void initView() {
		product_key = getIntent().getIntExtra("product_key", 1);
		batch_delete_list = (ListView) findViewById(R.id.batch_delete_list);
		batch_delete_button = (Button) findViewById(R.id.batch_delete_button);
		adapter = new HuaweiPrivateBoxBatchDeleteAdapter(this);
		adapter.putData(queryContacts());
		batch_delete_list.setAdapter(adapter);
		batch_delete_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onClick(position);
			}
		});
		batch_delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast, and no request is made.
				if (chooseList.isEmpty()) {
					Toast.makeText(HuaweiPrivateBoxBatchDeleteActivity.this, "请选择要删除的联系人", Toast.LENGTH_SHORT).show();
				} else {
					deleteChosen();
				}
			}
		});
		initTopbar();
	}

	private void initTopbar() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// Code "1" from the toolbar closes the screen. A null array does nothing.
				if (obj != null && obj[0].toString().equals("1")) {
					finish();
				}
			}
		});
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		// Lets the commit go through even after the activity's state has been saved.
		ft.commitAllowingStateLoss();
		topToolTabFragment.changeSkinRes();
		topToolTabFragment.setCenterTitleText("批量删除");
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
	}

	private void deleteChosen() {
		load = new LoadingUtil(this);
		load.loadingDialog(R.layout.huawei_loading, "正在努力删除中...", null);
		// Snapshot of the selection, so taps made while the request is running cannot change which
		// contacts a success removes locally.
		final List<PrivateContact> deleted = new ArrayList<PrivateContact>(chooseList);
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
		String serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid);
		// One timestamp, formatted to the minute, fills both time arguments of the request.
		String time = DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
		HuaWeiNetServerImpl.getInstance().requestAddServiceProfile(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"3", "1", "2", time, "0", "1", serviceId, time, deleted, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						String error = null;
						if (obj.length == 2 && obj[0].toString().equals("0")) {
							HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesDelete(obj[1] + "");
							String rstCode = resultMap.get("rstCode");
							// If a reply has no rstCode, resultCode stands in for it. For example,
							// a missing rstCode with resultCode "0" succeeds, while resultCode "5"
							// gives the error text for "5".
							if (StringUtils.isNull(rstCode)) {
								rstCode = resultMap.get("resultCode");
							}
							if ("0".equals(resultMap.get("resultCode")) && "0".equals(rstCode)) {
								for (PrivateContact contact : deleted) {
									deleteLocal(contact);
								}
							} else {
								error = XyUtil.getMErrorInfo(rstCode);
							}
						} else {
							// Any reply that is not a two-part "0" status counts as a failure.
							// Mode 3 gets the offline text.
							error = HuaWeiNetServerImpl.Mode == 3 ? "离线模式下不能删除" : "删除失败";
						}
						final String errorInfo = error;
						runOnUiThread(new Runnable() {
							public void run() {
								load.dismissDialog();
								if (errorInfo == null) {
									// The list is reloaded from the database rather than edited in
									// memory, so it shows exactly what remains.
									chooseList.clear();
									adapter.putData(queryContacts());
									adapter.notifyDataSetChanged();
								} else {
									DialogFactory.showMessagDialog(HuaweiPrivateBoxBatchDeleteActivity.this, "提示",
											errorInfo);
								}
							}
						});
					}
				});
	}

	/** 列表中的联系人（子类可换成别的联系人表） */
	protected List<PrivateContact> queryContacts() {
		return PrivateContactManager.queryAllPrivateContacts(HwServiceUtil.msisdn);
	}

	/** 平台删除成功后删除本地记录 */
	protected void deleteLocal(PrivateContact contact) {
		PrivateContactManager.deletePrivate(contact);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_private_box_batch_delete;
	}
}
