package com.xy.duanxinzhushou.ui.hw.m;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.view.View;
import android.widget.ListView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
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
 * 批量删除收藏联系人：勾选后先在平台删除业务资料，成功后删除本地记录。
 */
public class HuaweiStorageBatchDeleteActivity extends BaseFragmentActivity {

	private int product_key;
	private List<StorageContact> storageContacts = new ArrayList<StorageContact>();
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private LoadingUtil load = null;
	private String callbackStr = null;

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_storage_batch_delete;
	}

	@Override
	public void initView() {
		product_key = getIntent().getIntExtra("product_key", 7);
		listView = (ListView) findViewById(R.id.huawei_batch_delete_listview);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		findViewById(R.id.huawei_text_batch_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChosen();
			}
		});

		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj != null && obj[0].toString().equals("1")) {
					finish();
				}
			}
		});
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
		topToolTabFragment.changeSkinRes();
		topToolTabFragment.setCenterTitleText("批量删除");
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		loadData();
	}

	private void loadData() {
		storageContacts = StorageContactManager.queryAllStorageContacts(HwServiceUtil.msisdn, 2);
		listView.clearChoices();
		adapter.clear();
		for (StorageContact contact : storageContacts) {
			String name = contact.getContactName();
			adapter.add(StringUtils.isNull(name) ? contact.getUiCallParty() : name + " " + contact.getUiCallParty());
		}
	}

	private void deleteChosen() {
		final List<PrivateContact> chooseList = new ArrayList<PrivateContact>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < storageContacts.size(); i++) {
			if (checked.get(i)) {
				chooseList.add(storageContacts.get(i));
			}
		}
		if (chooseList.isEmpty()) {
			return;
		}
		progressDialog("正在努力删除中...");
		String serviceId = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key).getSubServices();
		String time = DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
		// operType "3"：删除这些收藏联系人的业务资料
		HuaWeiNetServerImpl.getInstance().requestAddStoreServiceProfile(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"3", "1", "2", time, "0", "1", serviceId, time, chooseList, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						callbackStr = null;
						if (obj.length == 1) {
							callbackStr = HuaWeiNetServerImpl.Mode == 3 ? "离线模式下不能删除" : obj[0] + "";
						} else if (obj[0].toString().equals("0")) {
							HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesDelete(obj[1] + "");
							String resultCode = resultMap.get("resultCode");
							String rstCode = resultMap.get("rstCode");
							if (StringUtils.isNull(rstCode)) {
								rstCode = resultCode;
							}
							if ("0".equals(resultCode) && "0".equals(rstCode)) {
								for (PrivateContact contact : chooseList) {
									StorageContactManager.deletePrivate((StorageContact) contact);
								}
							} else {
								callbackStr = XyUtil.getMErrorInfo(rstCode);
							}
						} else {
							callbackStr = "网络连接失败";
						}
						handler.sendEmptyMessage(0);
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (load != null) {
				load.dismissDialog();
			}
			if (!StringUtils.isNull(callbackStr)) {
				DialogFactory.showMessagDialog(HuaweiStorageBatchDeleteActivity.this, "提示", callbackStr);
			}
			loadData();
		}
	};

	private void progressDialog(String tipsText) {
		if (load == null) {
			load = new LoadingUtil(this);
		}
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}
}
