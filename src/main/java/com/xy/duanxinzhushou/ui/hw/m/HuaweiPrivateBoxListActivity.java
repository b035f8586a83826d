/*
 * Shows the private contacts of the current number, marking each one that has unread private
 * messages. A tap opens the conversation, and the toolbar opens settings. Contacts load through an
 * AsyncTask on every resume, and again when the sync receiver posts a finished status to
 * updateHandler. Outside camouflage login the screen registers that receiver and, unless Mode is
 * 1, starts a private sync for the product's service id. In camouflage login it skips the
 * receiver, the sync and settings, and only shows the empty text. The static instance and isStop
 * let other code close the screen or tell whether it is stopped.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 私密短信箱：私密联系人列表（带未读标记），点击进入会话，右上角进入设置。
 * camouflageLogin 时显示一个空的伪装信箱。
 */
public class HuaweiPrivateBoxListActivity extends BaseFragmentActivity {

	/**
	 * Set in initView, and cleared by finishThisActivity or onDestroy.
	 */
	public static HuaweiPrivateBoxListActivity instance = null;
	/**
	 * Shared by all instances; true from onStop until the next onResume.
	 */
	public static boolean isStop = false;

	ListView huawei_private_list;
	TextView huawei_private_empty;
	TopToolbarFragment topToolTabFragment = null;
	List<PrivateContact> privateContacts = new ArrayList<PrivateContact>();
	PrivateListAdapter adapter;
	private SYNFinishReceiver synFinishReceiver;

	private int product_key = 1;
	/**
	 * Replaced by the huawei_title extra when present, and passed on to settings.
	 */
	private String title = "私密短信";
	/**
	 * Only passed on to the settings screen.
	 */
	private String surePassword;
	private boolean camouflageLogin = false;

	public static void finishThisActivity() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/** 私密联系人或私密短信同步完成（status 6、8）时刷新列表 */
	private Handler updateHandler = new Handler() {
		// msg.obj must be the Intent the receiver got. Other statuses, and -1 when status is
		// absent, are ignored.
		public void handleMessage(Message msg) {
			Intent intent = (Intent) msg.obj;
			int status = intent.getIntExtra("status", -1);
			if (status == 6 || status == 8) {
				loadData();
			}
		}
	};

	@Override
	public void initView() {
		instance = this;
		Intent intent = getIntent();
		camouflageLogin = intent.getBooleanExtra("camouflageLogin", false);
		product_key = intent.getIntExtra("product_key", 1);
		surePassword = intent.getStringExtra("surePassword");
		if (intent.hasExtra("huawei_title")) {
			title = intent.getStringExtra("huawei_title");
		}
		huawei_private_list = (ListView) findViewById(R.id.huawei_private_list);
		huawei_private_empty = (TextView) findViewById(R.id.huawei_private_empty);
		DisplayUtil.setTextSizeAndColor(huawei_private_empty, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		adapter = new PrivateListAdapter();
		huawei_private_list.setAdapter(adapter);
		huawei_private_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent();
				detail.setClass(HuaweiPrivateBoxListActivity.this, HuaweiPrivateBoxDetailActivity.class);
				detail.putExtra("privateContact", adapter.getItem(position));
				startActivity(detail);
			}
		});
		initTopbar();
		if (!camouflageLogin) {
			// Registered only outside camouflage login, so onDestroy unregisters it only when it
			// was created.
			synFinishReceiver = new SYNFinishReceiver(updateHandler);
			registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
			// Mode 1 skips the sync. Any other mode starts it with the service id found from the
			// product's PID.
			if (HuaWeiNetServerImpl.Mode != 1) {
				String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
				MTest.ayncPrivate(ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid));
			}
		}
	}

	private void initTopbar() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// Null means there is nothing to act on. "1" closes the screen, and "2" opens
				// settings except in camouflage login, where no right button is set up.
				if (obj == null) {
					return;
				}
				if (obj[0].toString().equals("1")) {
					finish();
				} else if (obj[0].toString().equals("2") && !camouflageLogin) {
					Intent set = new Intent();
					set.setClass(HuaweiPrivateBoxListActivity.this, HuaweiPrivateBoxSetActivity.class);
					set.putExtra("product_key", product_key);
					set.putExtra("huawei_title", title);
					// Settings receives the same product, title and password this screen was
					// given.
					set.putExtra("surePassword", surePassword);
					startActivity(set);
				}
			}
		});
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void afterInitView() {
		topToolTabFragment.changeSkinRes();
		topToolTabFragment.setCenterTitleText(title);
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		if (!camouflageLogin) {
			topToolTabFragment.setRightBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 2),
					XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 3));
			topToolTabFragment.setRightText("设置");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isStop = false;
		// Reloads every time the screen returns, so the (新) marks and the list reflect reads or
		// deletes done elsewhere.
		loadData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (synFinishReceiver != null) {
			unregisterReceiver(synFinishReceiver);
		}
		if (instance == this) {
			instance = null;
		}
	}

	public void loadData() {
		// Camouflage login never queries the database and always shows the empty text.
		if (camouflageLogin) {
			huawei_private_empty.setVisibility(View.VISIBLE);
			return;
		}
		AsyncTask<Object, Object, List<PrivateContact>> task = new AsyncTask<Object, Object, List<PrivateContact>>() {
			@Override
			protected List<PrivateContact> doInBackground(Object... params) {
				// Runs off the UI thread. Only onPostExecute touches privateContacts, so the
				// adapter never sees a half-filled list.
				return PrivateContactManager.queryAllPrivateContacts(HwServiceUtil.msisdn);
			}

			@Override
			protected void onPostExecute(List<PrivateContact> result) {
				privateContacts.clear();
				// A null result is treated as no contacts.
				if (result != null) {
					privateContacts.addAll(result);
				}
				adapter.notifyDataSetChanged();
				huawei_private_empty.setVisibility(privateContacts.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		// A resume and a sync can start overlapping loads. Each one replaces the whole list, so
		// the last to finish wins.
		task.execute();
	}

	class PrivateListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return privateContacts.size();
		}

		@Override
		public PrivateContact getItem(int position) {
			return privateContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every field is set below, so nothing from the previous contact
			// stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(HuaweiPrivateBoxListActivity.this).inflate(
						R.layout.huawei_private_box_list_child, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.huawei_private_child_name);
			TextView unread = (TextView) convertView.findViewById(R.id.huawei_private_child_new);
			ImageView arrows = (ImageView) convertView.findViewById(R.id.huawei_imgview_private_arrows);
			// The row layout's delete icon is always hidden in this list.
			convertView.findViewById(R.id.huawei_imgview_delete_private).setVisibility(View.GONE);
			PrivateContact contact = getItem(position);
			// Falls back to the displayable number when the contact has no name.
			name.setText(StringUtils.isNull(contact.getContactName()) ? contact.getUiCallParty() : contact
					.getContactName());
			// 会话以带86的号码查询，与会话页一致
			String phone = HuaWeiNetServerImpl.Mode != 1 ? StringUtils.getHuaweiWith86(contact.getCallParty())
					: contact.getCallParty();
			// One database query per row bind, run on the UI thread. A contact with unread
			// messages shows (新), and any other shows an empty text.
			boolean hasNew = HuaweiPrivateSmsManager.queryIsHaveUnReadPrivateMessages(HwServiceUtil.userid, phone);
			unread.setText(hasNew ? "(新)" : "");
			arrows.setImageDrawable(XyBitmapServiceUtil.getSettingArrow(HuaweiPrivateBoxListActivity.this, 1));
			DisplayUtil.setTextSizeAndColor(name, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);
			DisplayUtil.setTextSizeAndColor(unread, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_FONT_WARN, false);
			return convertView;
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_private_box_list;
	}
}
