/*
 * Shows the locally stored contacts of type 2, one text row each, and opens a contact's cloud
 * messages on tap. initView shows local data at once, registers a receiver that reloads on status
 * 9, asks the platform for the stored contact profile and starts a message sync. The platform
 * reply is saved locally and then reloaded on the UI thread. storageContacts and the adapter are
 * always rebuilt together by loadData, so a row position picks the same contact. The settings
 * button opens HuaweiStorageSetActivity for a result and reloads on RESULT_OK.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信云收藏：收藏联系人列表，点击进入该联系人的云端短信，右上角进入设置。
 */
public class HuaweiStorageContactListActivity extends BaseFragmentActivity {

	/**
	 * Set on every initView, so finishThisActivity closes the latest screen.
	 */
	public static HuaweiStorageContactListActivity instance = null;
	private final int setRequestCode = 1;
	/**
	 * Index-aligned with the adapter rows; reassigned only by loadData.
	 */
	private List<StorageContact> storageContacts = new ArrayList<StorageContact>();
	private ArrayAdapter<String> adapter;
	private TopToolbarFragment topToolTabFragment;

	public static void finishThisActivity() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_storage_contact_list;
	}

	@Override
	public void initView() {
		instance = this;
		adapter = new ArrayAdapter<String>(this, R.layout.huawei_storage_contact_list_child);
		ListView listView = (ListView) findViewById(R.id.huawei_storage_contact_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes storageContacts, valid because loadData fills both from the
				// same list in the same order.
				StorageContact contact = storageContacts.get(position);
				Intent intent = new Intent(HuaweiStorageContactListActivity.this, HuaweiPrivateCloudDetailActivity.class);
				intent.putExtra("phoneNumber", contact.getUiCallParty());
				intent.putExtra("name", contact.getContactName());
				startActivity(intent);
			}
		});

		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj == null) {
					return;
				}
				// "1" closes the screen and "2" opens the settings screen; other values do
				// nothing.
				if (obj[0].toString().equals("1")) {
					finish();
				} else if (obj[0].toString().equals("2")) {
					Intent intent = new Intent(HuaweiStorageContactListActivity.this, HuaweiStorageSetActivity.class);
					// product_key falls back to 7 when absent, the same default
					// queryStorageContacts uses.
					intent.putExtra("product_key", getIntent().getIntExtra("product_key", 7));
					intent.putExtra("huawei_title", getIntent().getStringExtra("huawei_title"));
					startActivityForResult(intent, setRequestCode);
				}
			}
		});
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
		topToolTabFragment.changeSkinRes();
		topToolTabFragment.setCenterTitleText(getIntent().getStringExtra("huawei_title"));
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		topToolTabFragment.setRightBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 2),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 3));
		topToolTabFragment.setRightText("设置");
		// Local rows appear immediately; the network query and the sync broadcast refresh them
		// later.
		loadData();
		// The receiver field was built from updateHandler at construction, so it exists here;
		// onDestroy unregisters it.
		registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
		queryStorageContacts();
		MTest.syncStoreageSms(HwServiceUtil.msisdn, HwServiceUtil.userid, 1, 200, 1, 0);
	}

	/** 云收藏短信同步结束（status 9）后重读列表 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Intents without a status read as -1 and are ignored like any status other than 9.
			if (((Intent) msg.obj).getIntExtra("status", -1) == 9) {
				loadData();
			}
		}
	};
	/**
	 * Must be declared after updateHandler: field initializers run in order, and swapping them
	 * would give the receiver a null handler.
	 */
	private SYNFinishReceiver synFinishReceiver = new SYNFinishReceiver(updateHandler);

	/** 向平台查询收藏联系人（bwType 2），存入本地后重读列表 */
	private void queryStorageContacts() {
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, getIntent().getIntExtra("product_key", 7));
		HuaWeiNetServerImpl.getInstance().requestQueryServiceProfile(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"1.0", "0", "0", "2", ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid), new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// Only result code "0" with a body is stored; any other reply leaves the
						// list unchanged and shows nothing.
						if (obj.length == 2 && obj[0].toString().equals("0")) {
							// Saved as bwType 2, the same type loadData reads back.
							StorageContactManager.insertAllPrivate(HwServiceUtil.msisdn, ServerResposeParseUtil
									.parserAllStorageContact(obj[1] + "", new HashMap<String, String>()), 2);
							// The adapter is changed through runOnUiThread, because the request
							// callback's thread is not assumed to be the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadData();
								}
							});
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy; it was registered once in initView.
		unregisterReceiver(synFinishReceiver);
		super.onDestroy();
	}

	/** 收藏联系人是bwType为2的业务资料 */
	private void loadData() {
		storageContacts = StorageContactManager.queryAllStorageContacts(HwServiceUtil.msisdn, 2);
		adapter.clear();
		for (StorageContact contact : storageContacts) {
			String name = contact.getContactName();
			// An empty name shows only the number; otherwise name and number are joined by a
			// space, so name "A" and number "100" give "A 100".
			adapter.add(StringUtils.isNull(name) ? contact.getUiCallParty() : name + " " + contact.getUiCallParty());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 设置页（同步、批量删除）返回后重读列表
		if (requestCode == setRequestCode && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
