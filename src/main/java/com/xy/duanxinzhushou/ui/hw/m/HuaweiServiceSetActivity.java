/*
 * Shared settings screen for several M+ services. Each subclass fixes, through the constructor,
 * whether an editable text row (editKey, editTitle) and the white and black list rows appear.
 * initView must run initUI, initData, initTopbar and initRes in that order: initData fills views
 * from initUI, and initRes needs the toolbar fragment made by initTopbar. Tapping the switch sends
 * an activation request whose result reaches handler, while sync broadcasts reach updateHandler
 * through a SYNFinishReceiver to refresh the title and order status. A static map keyed by the
 * concrete class lets each subclass close its latest instance.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.HashMap;

/**
 * 转发、签名、被叫回铃、防火墙共用的业务设置页：订购状态、激活开关、业务介绍，
 * 有editKey时可编辑一段文字（如自动回复），有名单时可进入黑白名单。
 */
public abstract class HuaweiServiceSetActivity extends BaseFragmentActivity {

	/** 每种业务页最近打开的一个，供各自的 finishThisActivity 关闭 */
	private static final HashMap<Class<?>, HuaweiServiceSetActivity> instances = new HashMap<Class<?>, HuaweiServiceSetActivity>();

	/**
	 * Request code that onActivityResult answers by finishing this screen.
	 */
	private final int unSubRquestCode = 1;
	/**
	 * Request code of the edit dialog; its result is stored under editKey.
	 */
	private final int edit_requestCode = 2;
	/** HuaweiFirstInManager中保存编辑文字的键，null表示该业务没有文字 */
	private final String editKey;
	/**
	 * Label of the edit row, also used as hint and heading of the edit dialog.
	 */
	private final String editTitle;
	/**
	 * When true, both the white and black list rows are shown.
	 */
	private final boolean barLists;

	private LinearLayout huawei_layout_service, huawei_layout_edit, huawei_layout_white_list,
			huawei_layout_black_list, huawei_layout_service_detail;
	private SlideButton service_sidebutton;
	private TextView text_service, text_edit, edit_content, text_white_list, text_black_list,
			text_service_info, orderStatus;

	/**
	 * Intent last read by initData, also handed to showOrderDetail.
	 */
	private Intent intent = null;
	private String product_desc = null;
	/**
	 * Stays 0 when the Intent has no "product_key" extra.
	 */
	private int product_key;
	/**
	 * Resolved from the order pid in initData and sent with every activation request.
	 */
	private String serviceId;
	private String version = null;
	/**
	 * title is what the toolbar shows and may carry the offline suffix; titleStr keeps the plain
	 * text for restoring it and for showOrderDetail.
	 */
	private String title, titleStr;
	/**
	 * Set by showOrderOrNoOrder from whether a pid exists.
	 */
	private boolean hasOrder = false;
	private LoadingUtil load = null;
	private SYNFinishReceiver synFinishReceiver;
	private TopToolbarFragment topToolTabFragment = null;
	/**
	 * Error text from the last activation callback; cleared before each request and shown by
	 * handler when not empty.
	 */
	private String callbackStr = null;

	protected HuaweiServiceSetActivity(String editKey, String editTitle, boolean barLists) {
		this.editKey = editKey;
		this.editTitle = editTitle;
		this.barLists = barLists;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_service_set;
	}

	/**
	 * Finishes the instance last registered for that class; does nothing if that class never
	 * reached initView.
	 */
	protected static void finishInstance(Class<?> screen) {
		HuaweiServiceSetActivity instance = instances.get(screen);
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	public void initView() {
		// Registered before anything else; a newer instance of the same class replaces the older
		// entry.
		instances.put(getClass(), this);
		initUI();
		initData();
		initTopbar();
		initRes();
	}

	private void initUI() {
		huawei_layout_service = (LinearLayout) findViewById(R.id.huawei_layout_service);
		service_sidebutton = (SlideButton) findViewById(R.id.service_sidebutton);
		huawei_layout_edit = (LinearLayout) findViewById(R.id.huawei_layout_edit);
		huawei_layout_white_list = (LinearLayout) findViewById(R.id.huawei_layout_white_list);
		huawei_layout_black_list = (LinearLayout) findViewById(R.id.huawei_layout_black_list);
		huawei_layout_service_detail = (LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		text_service = (TextView) findViewById(R.id.text_service);
		text_edit = (TextView) findViewById(R.id.text_edit);
		edit_content = (TextView) findViewById(R.id.edit_content);
		text_white_list = (TextView) findViewById(R.id.text_white_list);
		text_black_list = (TextView) findViewById(R.id.text_black_list);
		text_service_info = (TextView) findViewById(R.id.text_service_info);
		orderStatus = (TextView) findViewById(R.id.orderStatus);

		// With a null editKey the row is hidden and initData skips loading its text.
		huawei_layout_edit.setVisibility(editKey != null ? View.VISIBLE : View.GONE);
		huawei_layout_white_list.setVisibility(barLists ? View.VISIBLE : View.GONE);
		huawei_layout_black_list.setVisibility(barLists ? View.VISIBLE : View.GONE);
		text_edit.setText(editTitle);

		DisplayUtil.setTextSizeAndColor(text_service, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_edit, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_white_list, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_black_list, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_service_info, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(orderStatus, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(edit_content, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
	}

	private void initData() {
		intent = getIntent();
		if (intent.hasExtra("product_key")) {
			product_key = intent.getExtras().getInt("product_key");
		}
		if (intent.hasExtra("huawei_title")) {
			title = intent.getExtras().getString("huawei_title");
		}
		product_desc = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key).getProductDesc();
		// The pid drives both the ordered text and the serviceId lookup below.
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
		serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid);
		// 刚订购进入时激活尚在后台进行，开关直接显示为开
		service_sidebutton.setState(intent.hasExtra("from_order")
				|| StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key));
		// Done after the switch state is set; an empty pid shows "未订购", which also blocks the
		// switch.
		showOrderOrNoOrder(pid);
		if (editKey != null) {
			edit_content.setText(HuaweiFirstInManager.queryViewText(HwServiceUtil.msisdn, editKey));
		}

		// initData runs again from onNewIntent, so the earlier receiver is unregistered first to
		// keep one registration; onDestroy removes the last one.
		if (synFinishReceiver != null) {
			unregisterReceiver(synFinishReceiver);
		}
		synFinishReceiver = new SYNFinishReceiver(updateHandler);
		registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));

		// titleStr keeps the plain title; in Mode 3 only the shown title gets the "(离线)" suffix,
		// which updateHandler drops on status 7.
		titleStr = title;
		if (HuaWeiNetServerImpl.Mode == 3) {
			title = titleStr + "(离线)";
		}
	}

	private void showOrderOrNoOrder(String pid) {
		// A null or empty pid counts as not ordered; groupCallback checks the text set here before
		// allowing the switch.
		hasOrder = !StringUtils.isNull(pid);
		orderStatus.setText(hasOrder ? "已订购" : "未订购");
	}

	private void setTitle(boolean ifCommit) {
		// Titles over 6 characters go through setCenterTitleText_Size_Color with 3 and 1; for
		// example a 7-character title takes that branch and a 6-character one does not.
		if (title.length() > 6) {
			topToolTabFragment.setCenterTitleText_Size_Color(title, 3, 1);
		} else {
			topToolTabFragment.setCenterTitleText(title);
		}
		// false during setup, true when updateHandler changes a title that is already showing.
		if (ifCommit) {
			topToolTabFragment.commitChange();
		}
	}

	private void initTopbar() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		topToolTabFragment = new TopToolbarFragment(new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// Same back handling as elsewhere: "1" finishes the screen.
				if (obj != null && obj[0].toString().equals("1")) {
					finish();
				}
			}
		});
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
	}

	private void initRes() {
		// Runs after initTopbar because every call below needs topToolTabFragment.
		topToolTabFragment.changeSkinRes();
		setTitle(false);
		topToolTabFragment.setLeftBtnImg(XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8),
				XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9));
		topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));

		initGroupListent(huawei_layout_service, 0);
		initGroupListent(huawei_layout_edit, 6);
		initGroupListent(huawei_layout_white_list, 2);
		initGroupListent(huawei_layout_black_list, 2);
		initGroupListent(huawei_layout_service_detail, 4);
	}

	/**
	 * Builds a DuoquClick from setting-group drawables group and group + 1 (for example 4 and 5
	 * for the detail row), stores it as the view's tag and routes its events to groupCallback.
	 */
	private void initGroupListent(View view, int group) {
		DuoquClick click = new DuoquClick(view, XyBitmapServiceUtil.getSettingGroup(this, group),
				XyBitmapServiceUtil.getSettingGroup(this, group + 1), 1, groupCallback);
		view.setTag(click);
		click.changeOrSetView(view);
		// Only the switch row turns on flow event callbacks; groupCallback handles ACTION_DOWN
		// separately only for this row.
		if (view == huawei_layout_service) {
			click.setFlowEventCallBack(true);
		}
	}

	private XyCallBack groupCallback = new XyCallBack() {
		@Override
		public void execute(Object... obj) {
			// Expects exactly the view and a motion action; anything else is ignored.
			if (obj == null || obj.length != 2) {
				return;
			}
			View view = (View) obj[0];
			int action = Integer.valueOf(obj[1].toString());
			if (view == huawei_layout_service) {
				// Checks the displayed status text, so an unordered service never toggles and the
				// toast appears on each event.
				if (orderStatus.getText().toString().indexOf("未订购") != -1) {
					Toast.makeText(HuaweiServiceSetActivity.this, "目前未订购该业务，请先订购", Toast.LENGTH_LONG).show();
				} else if (action == MotionEvent.ACTION_DOWN) {
					service_sidebutton.setViewOnOffBg(true);
				} else {
					// The target is read before changeState flips the button: a switch that is on
					// gives upState false, a deactivation request.
					boolean upState = !service_sidebutton.isChgLsnOn();
					service_sidebutton.setViewOnOffBg(false);
					service_sidebutton.changeState();
					// The button has already flipped; if the request fails, the cancel listener in
					// handler resets it from stored status.
					changeServiceState(upState);
				}
			} else if (view == huawei_layout_edit) {
				Intent edit = new Intent(HuaweiServiceSetActivity.this, HuaweiEditDialogActivity.class);
				edit.putExtra("input", true);
				edit.putExtra("hintText", editTitle);
				edit.putExtra("headTitle", editTitle);
				// The current text is prefilled; the edited text comes back in onActivityResult
				// under edit_requestCode.
				edit.putExtra("oneText", edit_content.getText().toString());
				startActivityForResult(edit, edit_requestCode);
			} else if (view == huawei_layout_white_list || view == huawei_layout_black_list) {
				Intent list = new Intent(HuaweiServiceSetActivity.this, HuaweiBarContactListActivity.class);
				list.putExtra("product_key", product_key);
				list.putExtra("huawei_title", (view == huawei_layout_white_list ? text_white_list : text_black_list).getText().toString());
				// The white list is sent as bwType 2 and the black list as 1; the row's label
				// becomes the next screen's title.
				list.putExtra("bwType", view == huawei_layout_white_list ? 2 : 1);
				startActivity(list);
			} else if (view == huawei_layout_service_detail) {
				HwServiceUtil.showOrderDetail(HuaweiServiceSetActivity.this, intent, product_desc, product_key, titleStr, hasOrder);
			}
		}
	};

	private void changeServiceState(boolean checkState) {
		// checkState true sends 0 to requestActivate with the activating text; false sends 1 with
		// the deactivating text.
		progressDialog(checkState ? "正在激活..." : "正在取消激活...");
		callbackStr = null;
		HuaWeiNetServerImpl.getInstance().requestActivate(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, version, serviceId, checkState ? 0 : 1,
				HwServiceUtil.msisdn, product_key, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// A one-element result carries an error text, replaced by a fixed message
						// in Mode 3.
						if (obj.length == 1) {
							callbackStr = HuaWeiNetServerImpl.Mode == 3 ? "离线模式下不能切换激活状态" : obj[0] + "";
						}
						// A two-element result passes its code in obj[0]; any other length sends
						// -2, which netErrorText then maps.
						handler.sendEmptyMessage(obj.length == 2 ? (Integer) obj[0] : -2);
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			// A code that maps to network error text overrides the callback text; when neither
			// gives text, no dialog appears and the switch keeps its new state.
			String netError = HwServiceUtil.netErrorText(msg.what);
			if (netError != null) {
				callbackStr = netError;
			}
			if (!StringUtils.isNull(callbackStr)) {
				HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog(callbackStr, HuaweiServiceSetActivity.this);
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the error dialog restores the switch from
						// StatusDetailSoapManager, undoing the flip made before the request.
						service_sidebutton.setState(StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key));
					}
				});
			}
		}
	};

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			// The cast requires msg.obj to be the broadcast Intent handed over by the receiver.
			Intent intent = (Intent) msg.obj;
			if (intent.hasExtra("status")) {
				int status = intent.getExtras().getInt("status");
				// Status 7 restores the title without the offline suffix and commits it; status 2
				// re-reads the pid to refresh the ordered text; other statuses only close the
				// dialog.
				if (status == 7) {
					title = titleStr;
					setTitle(true);
				} else if (status == 2) {
					showOrderOrNoOrder(ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key));
				}
			}
		}
	};

	private void progressDialog(String tipsText) {
		// One LoadingUtil is reused for every request on this screen.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == unSubRquestCode) {
			finish();
		} else if (requestCode == edit_requestCode && data.hasExtra("editContent")) {
			String editContent = data.getExtras().getString("editContent");
			if (HuaweiFirstInManager.insertOrUpdate(HwServiceUtil.msisdn, editContent, editKey) != -1) {
				edit_content.setText(editContent);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so initData reads the new extras; views and toolbar from the first
		// initView are kept.
		setIntent(intent);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (synFinishReceiver != null) {
			unregisterReceiver(synFinishReceiver);
		}
	}
}
