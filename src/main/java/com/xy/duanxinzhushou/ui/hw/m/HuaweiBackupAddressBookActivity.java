/*
 * Shows and controls the cloud address-book backup service for one product, looked up by the
 * "product_key" extra. At start the switch is forced on after an order, or set from the stored
 * status, and a label shows whether a PID is stored for the product. Releasing the switch row
 * flips it and sends an activate or deactivate request. Restoring contacts reads the phone's
 * contacts and inserts any cloud contact whose number is missing. Both paths end by posting to
 * handler, which closes the loading dialog and shows any message left in callbackStr.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.ContactUitls;
import com.xy.duanxinzhushou.contacts.Phone;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.db.hw.privates.CloudContactManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.util.DateUtil;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 通讯录云备份管理
 * 
 */
public class HuaweiBackupAddressBookActivity extends BaseFragmentActivity
{
	private Intent intent = null;

	private String product_desc = null;

	private LinearLayout huawei_layout_backup_addressbook;

	private SlideButton backup_addressbook_sidebutton;

	private boolean activate;

	private LinearLayout huawei_layout_service_detail;

	private LinearLayout huawei_layout_update_set;

	private LinearLayout huawei_layout_address_list;

	private LinearLayout huawei_layout_backup_local_address;

	private LinearLayout huawei_layout_update_address;

	private TextView txt_address_book_count;

	private TextView txt_last_backup_time;

	/**
	 * Set in afterInitView and used by finishThisActivity to close the screen from elsewhere.
	 */
	public static HuaweiBackupAddressBookActivity instance = null;

	private ServProduct servProduct;

	/**
	 * Stays 0 when the intent has no "product_key" extra, and that 0 is then used for every
	 * lookup.
	 */
	private int product_key;

	private List<String> product_idList = new ArrayList<String>();

	private String serviceId;

	private String version = null;

	private int status;

	private LoadingUtil load = null;

	/**
	 * Request code that onActivityResult checks before finishing the screen.
	 */
	private final int unSubRquestCode = 1;
	
	private TextView orderStatus;

	/**
	 * Message passed from the async callbacks to handler; null or empty means no error dialog is
	 * shown.
	 */
	String callbackStr = null;
	private final int use_backup_addressbook = 0;
	/**
	 * Key for the last backup time, stored as a millisecond string: written on the backup click,
	 * read in onResume.
	 */
	private final String backup_time_key = "backup_address_time";
	@Override
	public int getLayoutResId()
	{
		return R.layout.skin_v3_huawei_backup_addressbook;
	}

	@Override
	public void initView()
	{
	}

	@Override
	public void afterInitView()
	{
		// Order matters: initData and initListener use the views that initUI looks up.
		instance = HuaweiBackupAddressBookActivity.this;
		initUI();
		initData();
		initListener();

	}

	/**
	 * 关闭当前订购关系的Activity。
	 */
	public static void finishThisActivity()
	{
		instance.finish();
	}

	private void initUI()
	{
		huawei_layout_backup_addressbook = (LinearLayout) findViewById(R.id.huawei_layout_backup_addressbook);
		backup_addressbook_sidebutton = (SlideButton) findViewById(R.id.backup_addressbook_sidebutton);
		huawei_layout_service_detail = (LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		huawei_layout_update_set = (LinearLayout) findViewById(R.id.huawei_layout_update_set);
		huawei_layout_address_list = (LinearLayout) findViewById(R.id.huawei_layout_address_list);
		txt_address_book_count = (TextView) findViewById(R.id.txt_address_book_count);
		txt_last_backup_time = (TextView) findViewById(R.id.txt_last_backup_time);
		huawei_layout_backup_local_address = (LinearLayout) findViewById(R.id.huawei_layout_backup_local_address);
		huawei_layout_update_address = (LinearLayout) findViewById(R.id.huawei_layout_update_address);
		orderStatus=(TextView) findViewById(R.id.orderStatus);
	}

	private void initData()
	{
		intent = getIntent();
		if (intent.hasExtra("product_key"))
		{
			product_key = intent.getExtras().getInt("product_key");
		}
		// The lines below read servProduct without a null check, so a product must exist for this
		// msisdn and key.
		servProduct = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key);

		product_desc = servProduct.getProductDesc();
		serviceId = servProduct.getSubServices();
		product_idList.add(servProduct.getpID());
		
		// Coming from the order flow turns the switch on without reading the stored status.
		if (getIntent().hasExtra("from_order"))
		{
			backup_addressbook_sidebutton.setState(true);
		}
		else
		{
			activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key);
			backup_addressbook_sidebutton.setState(activate);
		}
		// The order label depends only on whether a PID is stored, not on the switch state.
		String pid=ServOrderationManager.getPID(HwServiceUtil.msisdn,product_key);
		if(!StringUtils.isNull(pid)){
			orderStatus.setText("已订购");
		}else{
			orderStatus.setText("未订购");
		}
	}

	private void initListener()
	{
		new DuoquClick(huawei_layout_backup_addressbook, XyBitmapServiceUtil.getSettingGroup(this, 0),
				XyBitmapServiceUtil.getSettingGroup(this, 1), 1, new XyCallBack()
				{
					@Override
					public void execute(Object... obj)
					{
						// The callback gives [_, action]; action 0 is press and 1 is release, and
						// other values do nothing.
						if (obj == null || obj.length != 2)
							return;
						int action = Integer.valueOf(obj[1].toString());

						if (action == 0)
						{// 按下
							backup_addressbook_sidebutton.setViewOnOffBg(true);
						}
						else if (action == 1)
						{// 松开：切换开关状态
							// Read before changeState flips the button, so newState is the state
							// after the toggle; it is passed to OnChanged.
							boolean newState=backup_addressbook_sidebutton.isChgLsnOn()?false:true;
							backup_addressbook_sidebutton.setViewOnOffBg(false);
							backup_addressbook_sidebutton.changeState();
							
							OnChanged(newState);
						}
					}
				}).setFlowEventCallBack(true);
		// 订购详情
		huawei_layout_service_detail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HwServiceUtil.showOrderDetail(HuaweiBackupAddressBookActivity.this, intent, product_desc,product_key, "通讯录云备份",false);
			}
		});
		// 助手设置
		huawei_layout_update_set.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		// 云通讯录
		huawei_layout_address_list.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HuaweiBackupAddressBookActivity.this, HuaweiCloudContactListActivity.class);
				startActivity(intent);
			}
		});
		// 存 备份本地通讯录：由M+联系人页的导入通讯录上传
		huawei_layout_backup_local_address.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The backup time is recorded when the user taps the row, before the import screen
				// has uploaded anything.
				HuaweiFirstInManager.insertOrUpdate(HwServiceUtil.msisdn, System.currentTimeMillis() + "", backup_time_key);
				Intent intent = new Intent(HuaweiBackupAddressBookActivity.this, HuaweiCloudContactListActivity.class);
				intent.putExtra("importContact", true);
				startActivity(intent);
			}
		});
		// 取 更新本地通讯录
		huawei_layout_update_address.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateLocalAddress();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The count comes from the cloud contacts stored for userid; with no stored time the label
		// stays empty.
		txt_address_book_count.setText(CloudContactManager.queryCloudContact(HwServiceUtil.userid).size() + "");
		String lastTime = HuaweiFirstInManager.queryViewText(HwServiceUtil.msisdn, backup_time_key);
		txt_last_backup_time.setText(StringUtils.isNull(lastTime) ? "" : DateUtil.formatTime(Long.parseLong(lastTime), DateUtil.CHINAYYMMDDHHMMSS));
	}

	/**
	 * 把手机通讯录里没有的M+联系人写入通讯录
	 */
	private void updateLocalAddress()
	{
		// Stays on screen until handler gets the message posted at the end of the callback.
		progressDialog("正在更新本地通讯录...");
		HwServiceUtil.loadContact(this, 2, new XyCallBack()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void execute(Object... obj)
			{
				HashSet<String> numbers = new HashSet<String>();
				for (Contact contact : (List<Contact>) obj[0])
				{
					for (Phone phone : contact.getPhone())
					{
						// Spaces are removed and the prefix is stripped, so numbers that differ
						// only in format count as one.
						numbers.add(StringUtils.getPhoneNumberNoPrefix(phone.getNumber().replace(" ", "")));
					}
				}
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for (CloudContact cloudContact : CloudContactManager.queryCloudContact(HwServiceUtil.userid))
				{
					// HashSet.add returns false for a number already in the set, so numbers on the
					// phone are skipped and so are cloud duplicates. For example, two cloud
					// contacts with the same mobile number insert only the first.
					if (numbers.add(StringUtils.getPhoneNumberNoPrefix(cloudContact.getMobile())))
					{
						// Index of the raw contact insert inside ops. The name and phone rows
						// point back to the id it creates; for the second new contact, rawIndex is
						// 3.
						int rawIndex = ops.size();
						// Null account type and name create a local raw contact that belongs to no
						// sync account.
						ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
								.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
								.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME, cloudContact.getName()).build());
						ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, rawIndex)
								.withValue(Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
								.withValue(CommonDataKinds.Phone.NUMBER, cloudContact.getMobile())
								.withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE).build());
					}
				}
				try
				{
					// All inserts go in one batch; if it throws, the catch below sets the failure
					// text.
					getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					// 通讯录已变，重读缓存
					ContactUitls.loadAllContact(ContactAPI.getAPI(), true, null);
					// Clears any earlier message, so a successful update shows no dialog.
					callbackStr = null;
				}
				catch (Exception e)
				{
					callbackStr = "更新本地通讯录失败";
				}
				// What 0 falls into the default case; handler only closes the loading dialog and
				// shows callbackStr if it is set.
				handler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param tipsText
	 */
	public void progressDialog(String tipsText)
	{
		// Created on first use and reused for later dialogs.
		if (load == null)
			load = new LoadingUtil(HuaweiBackupAddressBookActivity.this);
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}

	/**
	 * 关闭加载对话框
	 */
	public void dimissDialog()
	{
		if (load != null)
		{
			load.dismissDialog();
		}
	}

	@SuppressWarnings("deprecation")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every message closes the loading dialog, whatever its code.
			dimissDialog();
			switch (msg.what)
			{
				// The network codes -6, -7 and -8 replace callbackStr; any other code shows the
				// text the callback left.
				case -7:
					callbackStr = "网络数据异常";
					break;
				case -6:
					callbackStr = "网络连接超时";
					break;
				case -8:
					callbackStr = "网络没响应";
					break;
				default:
					break;
			}
			if (!StringUtils.isNull(callbackStr))
			{
				try
				{
					final  HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog(
							callbackStr, HuaweiBackupAddressBookActivity.this);
					dialog.show();
					// After the error dialog is cancelled, the switch is reset from the stored
					// status, so it does not stay in a state the request did not reach.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface arg0)
						{
							/** 对话框取消后还是要查询服务状态 */
							activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key);
							backup_addressbook_sidebutton.setState(activate);
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	public void OnChanged(boolean CheckState)
	{
		if (CheckState)
		{ // 激活
			// status is sent to requestActivate: 0 asks to activate and 1 asks to deactivate.
			status = 0;
			progressDialog("正在激活...");
		}
		else
		{ // 取消激活
			status = 1;
			progressDialog("正在取消激活...");
		}

		/** 请求切换激活状态 */
		XyCallBack xyCallBack = new XyCallBack()
		{
			@Override
			public void execute(Object... obj)
			{
				// A single-value result is taken as a message. When Mode is 3, a fixed text
				// replaces it. Any other result clears an earlier message.
				if(obj.length==1){
					if(HuaWeiNetServerImpl.Mode==3){
						callbackStr="离线模式下不能切换激活状态"; 
					}else{
						callbackStr=obj[0]+"";
					}
				}else{
					callbackStr=null;
				}
				// -2 is not one of the network codes, so handler shows what this callback put in
				// callbackStr.
				handler.sendEmptyMessage(-2);
			}
		};
		// Each request gets a new session id and transaction id, and the result comes back through
		// xyCallBack.
		HuaWeiNetServerImpl.getInstance().requestActivate(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, version, serviceId, status,
				HwServiceUtil.msisdn, product_key, xyCallBack);
	}


	/**
	 * You can then use the requestCode to identify where the result is coming from.
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to startActivityForResult(), allowing you to identify who
	 *            this result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller (various data can be attached to Intent
	 *            "extras").
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result for unSubRquestCode closes the screen; other results are ignored.
		if (requestCode == unSubRquestCode && resultCode == RESULT_OK)
		{
			// 退订成功
			finish();
		}
	}
}
