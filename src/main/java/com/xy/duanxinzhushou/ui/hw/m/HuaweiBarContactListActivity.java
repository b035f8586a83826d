/*
 * A screen for one list of numbers, picked by bwType, for the account in HwServiceUtil.msisdn.
 * initView first shows the local rows from BarContactManager, then asks the server for the list's
 * service profile and, on success, stores the returned contacts locally. Adding runs
 * HuaweiEditDialogActivity for a name and number, checks the result and sends an add request; the
 * adapter starts a delete through deleteBarContact. Both change the local database only after the
 * server reports success. Every outcome ends in the handler, which closes the loading dialog,
 * shows any message waiting in callbackStr and reloads from the database.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.BarContact;
import com.xy.duanxinzhushou.db.hw.privates.BarContactManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.DateUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信防火墙的白名单(bwType 2)或黑名单(bwType 1)：本地列表，进入时从平台同步，
 * 添加和删除先在平台上改业务资料，成功后再改本地。
 */
public class HuaweiBarContactListActivity extends BaseFragmentActivity {

	/**
	 * The request code that onActivityResult checks for before reading the editor's result.
	 */
	private final int addRequestCode = 2;
	/**
	 * Toggled by the right toolbar button, which then refreshes the adapter so the rows redraw for
	 * the new mode.
	 */
	public boolean isEditting = false;
	/**
	 * The row that deleteBarContact removes when it is called with null, so it must be set before
	 * that call.
	 */
	public int deletePosition = 0;
	public int updatePosition = 0;

	private int product_key;
	private int bwType;
	private String title;
	private HuaweiBarContactListAdapter adapter;
	private ListView huawei_bar_contact_listview;
	private LinearLayout huawei_layout_add_bar_contact;
	private Button huawei_text_add_bar_contact;
	private TopToolbarFragment topToolTabFragment;
	private LoadingUtil load = null;
	/**
	 * A message waiting for the next handler run; isSuccess and sendResult set it, and the handler
	 * clears it once shown.
	 */
	private String callbackStr = null;

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_bar_contact_list;
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		product_key = intent.getIntExtra("product_key", 6);
		bwType = intent.getIntExtra("bwType", 2);
		title = intent.getStringExtra("huawei_title");

		huawei_bar_contact_listview = (ListView) findViewById(R.id.huawei_bar_contact_listview);
		huawei_layout_add_bar_contact = (LinearLayout) findViewById(R.id.huawei_layout_add_bar_contact);
		huawei_text_add_bar_contact = (Button) findViewById(R.id.huawei_text_add_bar_contact);
		DisplayUtil.setTextSizeAndColor(huawei_text_add_bar_contact, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);
		huawei_layout_add_bar_contact.setBackgroundDrawable(
				XyBitmapUtil.getDrawable_9(this, "drawable/root_sub_toolbar_bj.9.jpg", false));
		// Type 1 swaps the button's background; flowEventCallBack stays false, so only a full
		// click opens the editor.
		new DuoquClick(huawei_text_add_bar_contact,
				XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button.9.png", true),
				XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button_over.9.png", true), 1,
				new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// The extras set the editor's hints and title; its result comes back in
						// editContent and other_editContent.
						Intent add = new Intent(HuaweiBarContactListActivity.this, HuaweiEditDialogActivity.class);
						add.putExtra("input", true);
						add.putExtra("hintText", "名字");
						add.putExtra("other_hintText", "号码");
						add.putExtra("headTitle", "添加号码");
						startActivityForResult(add, addRequestCode);
					}
				});

		adapter = new HuaweiBarContactListAdapter(this);
		huawei_bar_contact_listview.setAdapter(adapter);
		initTopbar();
		// The local rows are shown first so the list is not empty while the sync runs; a
		// successful sync reloads it through the handler.
		loadDatabaseData();
		syncBarContacts();
	}

	private void initTopbar() {
		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj == null) {
					return;
				}
				// "1" finishes the activity and "2" toggles edit mode; any other code is ignored.
				if (obj[0].toString().equals("1")) {
					finish();
				} else if (obj[0].toString().equals("2")) {
					// 右键切换编辑状态，编辑时每行显示删除按钮
					isEditting = !isEditting;
					topToolTabFragment.setRightText(isEditting ? "完成" : "编辑");
					topToolTabFragment.commitChange();
					adapter.notifyDataSetChanged();
				}
			}
		});
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		ft.commitAllowingStateLoss();
		topToolTabFragment.changeSkinRes();
		topToolTabFragment.setCenterTitleText(title);
		// Indices 8/9 and 2/3 are the normal and pressed pairs on the func_btn sheet that
		// getFuncBtnDrawable documents as back and menu.
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		topToolTabFragment.setRightBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 2),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 3));
		topToolTabFragment.setRightText("编辑");
	}

	private void loadDatabaseData() {
		// Replaces the adapter's data with every stored row for this account and bwType.
		adapter.putData(BarContactManager.queryAllBarContacts(HwServiceUtil.msisdn, bwType));
		adapter.notifyDataSetChanged();
	}

	private String getServiceId() {
		// Looks up the product id for product_key, then the service id of that product, both for
		// the current msisdn.
		return ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn,
				ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key));
	}

	/**
	 * 从平台取该名单的业务资料存入本地（insertAllBars的标记、插入、删除同步）
	 */
	private void syncBarContacts() {
		HuaWeiNetServerImpl.getInstance().requestQueryServiceProfile(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"1.0", "0", "0", "" + bwType, getServiceId(), new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// Any reply that is not two elements starting with "0" is dropped with no
						// handler message, so no error is shown and the list stays as loaded.
						if (obj.length != 2 || !obj[0].toString().equals("0")) {
							return;
						}
						HashMap<String, String> resultMap = new HashMap<String, String>();
						// The parser fills resultMap as a second output next to the returned
						// contacts.
						List<PrivateContact> contacts = ServerResposeParseUtil.parserAllStorageContact(obj[1] + "", resultMap);
						if ("0".equals(resultMap.get("resultCode"))) {
							List<BarContact> barContacts = new ArrayList<BarContact>();
							for (PrivateContact contact : contacts) {
								BarContact barContact = new BarContact();
								barContact.setMessageFromSuper(contact);
								// Stamping bwType makes the stored rows belong to this list.
								barContact.setBwType(bwType);
								barContacts.add(barContact);
							}
							BarContactManager.insertAllBars(HwServiceUtil.msisdn, barContacts, bwType);
							// Message 0 wakes the handler, which reloads the list from the
							// database.
							handler.sendEmptyMessage(0);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor or any other request code leaves the list untouched.
		if (requestCode != addRequestCode || resultCode != RESULT_OK) {
			return;
		}
		String phoneNumber = data.getExtras().getString("other_editContent");
		// An invalid number shows a message dialog and a number already in this list shows a
		// toast; neither sends a request.
		if (!StringUtils.isPhoeNumber(phoneNumber)) {
			DialogFactory.showMessagDialog(this, "多趣提示", "请输入正确的手机号码");
		} else if (BarContactManager.queryBarContactByNumber(HwServiceUtil.msisdn, phoneNumber, bwType)) {
			Toast.makeText(this, "该记录已存在", Toast.LENGTH_SHORT).show();
		} else {
			addBarContact(data.getExtras().getString("editContent"), phoneNumber);
		}
	}

	private void addBarContact(String name, String phoneNumber) {
		final BarContact barContact = new BarContact();
		barContact.setAccountNumber(HwServiceUtil.msisdn);
		barContact.setContactName(name);
		barContact.setUiCallParty(phoneNumber);
		// A number without the prefix gets "+86" in front for the server, while the typed form is
		// kept as uiCallParty for display.
		barContact.setCallParty(StringUtils.huaweiIsWith86(phoneNumber) ? phoneNumber : "+86" + phoneNumber);
		// "0" stays only until a successful add replaces it with the profileIds the server
		// returns.
		barContact.setProfileID("0");
		barContact.setBwType(bwType);
		List<PrivateContact> contacts = new ArrayList<PrivateContact>();
		contacts.add(barContact);
		// The loading dialog opens before the request; the handler closes it whatever the outcome.
		progressDialog("正在努力添加中...");
		requestServiceProfile("1", contacts, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// The local insert happens only when both the reply status and the parsed
						// result codes succeed.
						if (obj.length == 2 && obj[0].toString().equals("0")) {
							HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesAdd(obj[1] + "");
							if (isSuccess(resultMap)) {
								barContact.setProfileID(resultMap.get("profileIds"));
								BarContactManager.insertOrUpdateBarContact(barContact);
							}
						}
						// sendResult runs on every outcome, so the handler always runs and the
						// loading dialog closes.
						sendResult(obj);
					}
				});
	}

	/**
	 * 删除deletePosition处的联系人（barContact为null时）
	 */
	public void deleteBarContact(BarContact barContact) {
		// With a null argument the row at deletePosition is used instead.
		final BarContact deleted = barContact != null ? barContact : adapter.getItem(deletePosition);
		List<PrivateContact> contacts = new ArrayList<PrivateContact>();
		contacts.add(deleted);
		progressDialog("正在努力删除中...");
		requestServiceProfile("3", contacts, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						if (obj.length == 2 && obj[0].toString().equals("0")
								&& isSuccess(ServerResposeParseUtil.parserServicesDelete(obj[1] + ""))) {
							// The local row is deleted only on success; otherwise it stays, and
							// the reload shows it again.
							BarContactManager.deleteBar(deleted);
						}
						sendResult(obj);
					}
				});
	}

	/** operType "1"添加，"3"删除 */
	private void requestServiceProfile(String operType, List<PrivateContact> contacts, XyCallBack callBack) {
		// The service id here comes from the product's sub-services, unlike syncBarContacts, which
		// uses getServiceId.
		String serviceId = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key).getSubServices();
		// The same timestamp fills both time fields of the request.
		String time = DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
		HuaWeiNetServerImpl.getInstance().requestAddServiceProfile(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				operType, "1", "2", time, "0", "1", serviceId, time, contacts, callBack);
	}

	/** resultCode与rstCode（缺省取resultCode）都为0才算成功，否则记下错误提示 */
	private boolean isSuccess(HashMap<String, String> resultMap) {
		// resultCode "0" with no rstCode succeeds; resultCode "0" with rstCode "1" fails and
		// stores the text XyUtil.getMErrorInfo gives for "1".
		String resultCode = resultMap.get("resultCode");
		String rstCode = resultMap.get("rstCode");
		if (StringUtils.isNull(rstCode)) {
			rstCode = resultCode;
		}
		if ("0".equals(resultCode) && "0".equals(rstCode)) {
			return true;
		}
		callbackStr = XyUtil.getMErrorInfo(rstCode);
		return false;
	}

	private void sendResult(Object... obj) {
		if (obj.length == 1) {
			// A one-element reply means the request itself failed: in Mode 3 a fixed offline text
			// is shown, otherwise that element's text.
			callbackStr = HuaWeiNetServerImpl.Mode == 3 ? "离线模式下不能操作" : obj[0] + "";
		}
		// The handler gets the reply's status as msg.what, or -2 when the reply has no second
		// element.
		handler.sendEmptyMessage(obj.length == 2 ? (Integer) obj[0] : -2);
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so its messages run on
	 * the main thread and network callbacks can reach the UI through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			// A network error text for the status replaces any message isSuccess stored.
			String netError = HwServiceUtil.netErrorText(msg.what);
			if (netError != null) {
				callbackStr = netError;
			}
			if (!StringUtils.isNull(callbackStr)) {
				DialogFactory.showMessagDialog(HuaweiBarContactListActivity.this, "提示", callbackStr);
				// Cleared so a later reload message does not show the same text again.
				callbackStr = null;
			}
			// Every message ends in a reload, so the list always matches the database after an
			// add, a delete or a sync.
			loadDatabaseData();
		}
	};

	private void progressDialog(String tipsText) {
		// One LoadingUtil is created on first use and reused for every later operation.
		if (load == null) {
			load = new LoadingUtil(this);
		}
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}

	private void dimissDialog() {
		if (load != null) {
			load.dismissDialog();
		}
	}
}
