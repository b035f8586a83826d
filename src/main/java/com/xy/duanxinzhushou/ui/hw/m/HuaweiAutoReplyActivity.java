/*
 * Shows the auto-reply settings screen for one ordered product: an on/off slide switch, an
 * editable reply text, an order-status label and a link to service details. initView first runs
 * initAfter, which binds the views and then loads the product, order PID, stored status and saved
 * reply text from local managers keyed by HwServiceUtil.msisdn and product_key. It then builds the
 * top toolbar and applies skin drawables. Touches on the rows go through one shared callback.
 * Flipping the switch sends an activation request whose result is posted to handler, while a
 * sync-finished broadcast is posted to updateHandler.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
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
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiAutoReplyActivity extends BaseFragmentActivity {

	/**
	 * Set in initAfter so that finishThisActivity can close the most recently initialised screen
	 * from other code.
	 */
	public static HuaweiAutoReplyActivity instance = null;
	private final int use_auto_reply = 0;
	private final int unSubRquestCode = 1;
	/**
	 * Request code for the reply-text editor; onActivityResult uses it to read the editContent
	 * extra.
	 */
	private final int auto_reply_edit_requestCode = 2;
	private TextView auto_reply_content;
	private TextView orderStatus;
	private SlideButton auto_reply_sidebutton;
	private boolean activate;
	private LinearLayout huawei_layout_auto_reply, huawei_layout_edit_auto_reply, huawei_layout_service_detail,
			huawei_layout_update_set;
	/**
	 * Key under which the reply text is stored and read through HuaweiFirstInManager.
	 */
	private String auto_replay_key = "auto_replay_key";
	/**
	 * Activation value sent with requestActivate: changeServiceState sets 0 for switching on and 1
	 * for switching off.
	 */
	private int status;
	private String serviceId;
	private int product_key;
	private Intent intent = null;
	private String product_desc = null;
	private List<String> product_idList = new ArrayList<String>();
	private String version = null;
	private ServProduct servProduct;
	private SYNFinishReceiver synFinishReceiver;
	/**
	 * title is what the toolbar shows; titleStr keeps the value as delivered, so updateHandler can
	 * restore it and the detail screen gets it.
	 */
	private String title, titleStr;
	private LoadingUtil load = null;
	private boolean hasOrder = false;
	ImageView arrows0, arrows1, arrows2;
	TextView text_service, text_service_info, text_reflash, text_reply;

	public void setTitle() {
		// A title longer than six characters uses the sized setter: a seven-character title takes
		// this branch, a six-character one does not.
		if (title.length() > 6) {
			topToolTabFragment.setCenterTitleText_Size_Color(title, 3, 1);
		} else {
			topToolTabFragment.setCenterTitleText(title);
		}
		topToolTabFragment.commitChange();
	}

	/**
	 * 根据PID是否下发判断有无订购
	 * 
	 * @param pid
	 */
	private void showOrderOrNoOrder(String pid) {
		// The order label and hasOrder depend only on whether a PID is stored locally for this
		// product.
		if (!StringUtils.isNull(pid)) {
			hasOrder = true;
			orderStatus.setText("已订购");
		} else {
			hasOrder = false;
			orderStatus.setText("未订购");
		}
	}

	public void initAfter() {
		// The views must be bound before initData writes into the reply text, the switch and
		// orderStatus.
		instance = this;
		initUI();
		initData();

	}

	public static void finishThisActivity() {
		// Requires initAfter to have run first, since instance starts as null.
		instance.finish();
	}

	public void initTopbar() {
		// 初始化左右按钮
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj != null) {
					// The toolbar passes the pressed button as its first argument; only "1" closes
					// the screen.
					if (obj[0].toString().equals("1")) {
						finish();
					}
				}
			}
		};
		// The local fragment goes to setTopToolbarFragment, which stores it in the field that
		// setTitle and initRes use.
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(
				callback);
		setTopToolbarFragment(topToolTabFragment);
	}

	TopToolbarFragment topToolTabFragment = null;

	public void setTopToolbarFragment(TopToolbarFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Removing the previous fragment in the same transaction keeps a single toolbar in
		// R.id.top_tool_bar if this runs again.
		if (topToolTabFragment != null) {
			ft.remove(topToolTabFragment);
		}
		topToolTabFragment = fragment;
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		// Allowing state loss lets the commit go ahead even after the activity state has been
		// saved.
		ft.commitAllowingStateLoss();
	}

	public void initRes() {
		if (topToolTabFragment != null) {
			topToolTabFragment.changeSkinRes();
			topToolTabFragment.setCenterTitleText(title);

			// Drawables 8 and 9 become the default and pressed images of the left button, which
			// carries the back string.
			Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(
					MyApplication.getApplication(), 8);
			Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(
					MyApplication.getApplication(), 9);
			topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
			topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		}
		Drawable drw;
		Drawable drwover;
		// Each row gets a default and a pressed background: 0/1 for the switch row, 6/7 for the
		// edit row, 2/3 for details and 4/5 for the update row.
		drw = XyBitmapServiceUtil.getSettingGroup(this, 0);
		drwover = XyBitmapServiceUtil.getSettingGroup(this, 1);

		initGroupListent(huawei_layout_auto_reply, drw, drwover);
		drw = XyBitmapServiceUtil.getSettingGroup(this, 6);
		drwover = XyBitmapServiceUtil.getSettingGroup(this, 7);

		initGroupListent(huawei_layout_edit_auto_reply, drw, drwover);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 2);
		drwover = XyBitmapServiceUtil.getSettingGroup(this, 3);

		initGroupListent(huawei_layout_service_detail, drw, drwover);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 4);
		drwover = XyBitmapServiceUtil.getSettingGroup(this, 5);

		initGroupListent(huawei_layout_update_set, drw, drwover);
		// One arrow drawable object is shared by all three arrow views.
		drw = XyBitmapServiceUtil.getSettingArrow(this, 1);
		arrows0.setImageDrawable(drw);
		arrows1.setImageDrawable(drw);
		arrows2.setImageDrawable(drw);
	}

	XyCallBack groupCallback = null;

	/**
	 * Created once and reused, so every row's DuoquClick reports to the same callback, which tells
	 * rows apart by comparing the view in obj[0].
	 */
	public XyCallBack initGroupCallback() {
		if (groupCallback == null)
			groupCallback = new XyCallBack() {

				@Override
				public void execute(Object... obj) {
					if (obj != null) {
						View view = (View) obj[0];
						// Only two-argument calls (view plus motion action) are handled.
						if (obj.length == 2) {
							Integer action = Integer.valueOf(obj[1].toString());
							if (view == huawei_layout_auto_reply) {
								// Order state is read back from the label text, so it must match
								// the strings set in showOrderOrNoOrder.
								if (orderStatus.getText().toString()
										.indexOf("未订购") != -1) {// 认为此用户没有订购提醒
									showNoOrderToast();
								} else {
									// On ACTION_DOWN the switch only shows its pressed look; the
									// state flips on any other action, such as a release.
									if (action == MotionEvent.ACTION_DOWN) {
										auto_reply_sidebutton
												.setViewOnOffBg(true);
									} else {

										// The requested state is the inverse of the current one: a
										// switch that is on leads to a request with status 1.
										boolean upState = auto_reply_sidebutton
												.isChgLsnOn() ? false : true;
										auto_reply_sidebutton
												.setViewOnOffBg(false);
										auto_reply_sidebutton.changeState();
										changeServiceState(upState);
									}

								}
							} else if (view == huawei_layout_edit_auto_reply) {
								// Kept in the intent field, which the detail branch below also
								// passes to showOrderDetail.
								intent = new Intent(HuaweiAutoReplyActivity.this, HuaweiEditDialogActivity.class);
								intent.putExtra("input", true);
								intent.putExtra("hintText", "");
								intent.putExtra("headTitle", "");
								startActivityForResult(intent, auto_reply_edit_requestCode);
							} else if (view == huawei_layout_service_detail) {
								HwServiceUtil.showOrderDetail(HuaweiAutoReplyActivity.this, intent, product_desc,
										product_key, titleStr,
										hasOrder);
							} else if (view == huawei_layout_update_set) {
							}

						}
					}
				}

			};
		return groupCallback;
	}

	public void initGroupListent(View view, Drawable def, Drawable over) {
		DuoquClick click = new DuoquClick(view, def, over,
				1, initGroupCallback());
		view.setTag(click);
		click.changeOrSetView(view);
		// Only the switch row turns on flow event callbacks; the handling above separates
		// ACTION_DOWN from the other actions for that row.
		if (view.equals(huawei_layout_auto_reply)) {
			click.setFlowEventCallBack(true);
		}
	}

	/**
	 * Frees a view's images, through DuoquClick when initGroupListent tagged the view, and
	 * otherwise by detaching and recycling its background.
	 */
	public void destroyImg(View view) {
		if (view != null) {
			Object obj = view.getTag();
			if (obj instanceof DuoquClick) {
				DuoquClick click = (DuoquClick) obj;
				click.destroyRes();
			} else {
				Drawable dr = view.getBackground();
				// The background is detached before it is recycled, so the view no longer holds
				// the recycled drawable.
				view.setBackgroundDrawable(null);
				XyBitmapUtil.recycle(dr);
			}
		}
	}

	private void initUI() {
		text_service = (TextView) findViewById(R.id.text_service);
		text_service_info = (TextView) findViewById(R.id.text_service_info);
		text_reflash = (TextView) findViewById(R.id.text_reflash);
		text_reply = (TextView) findViewById(R.id.text_reply);
		arrows0 = (ImageView) findViewById(R.id.arrows0);
		arrows1 = (ImageView) findViewById(R.id.arrows1);
		arrows2 = (ImageView) findViewById(R.id.arrows2);

		huawei_layout_auto_reply = (LinearLayout) findViewById(R.id.huawei_layout_auto_reply);
		auto_reply_sidebutton = (SlideButton) findViewById(R.id.auto_reply_sidebutton);
		huawei_layout_service_detail = (LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		huawei_layout_update_set = (LinearLayout) findViewById(R.id.huawei_layout_update_set);
		huawei_layout_edit_auto_reply = (LinearLayout) findViewById(R.id.huawei_layout_edit_auto_reply);
		auto_reply_content = (TextView) findViewById(R.id.auto_reply_content);
		orderStatus = (TextView) findViewById(R.id.orderStatus);

		// Styling needs the text views found above.
		initSizeAndColor();
	}

	public void initSizeAndColor() {
		DisplayUtil.setTextSizeAndColor(text_reply, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_service, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_service_info, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_reflash, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(orderStatus, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(auto_reply_content, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		
	}

	private void initData() {
		intent = getIntent();
		// Missing extras keep the earlier field values, which matters when onNewIntent runs this
		// again.
		if (intent.hasExtra("product_key")) {
			product_key = intent.getExtras().getInt("product_key");
		}
		if (intent.hasExtra("huawei_title")) {
			title = intent.getExtras().getString("huawei_title");
		}
		// servProduct is used straight away, so a product must exist for this msisdn and key.
		servProduct = ServProductManager.getServProductByProductKey(
				HwServiceUtil.msisdn, product_key);
		product_desc = servProduct.getProductDesc();
		// The PID comes from the order records, and serviceId is looked up from that PID; the same
		// PID also decides the order label below.
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn,
				product_key);
		serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn,
				pid);
		// Added on every run, so each onNewIntent appends another entry.
		product_idList.add(servProduct.getpID());

		String auto_replay_str = HuaweiFirstInManager.queryViewText(
				HwServiceUtil.msisdn, auto_replay_key);
		auto_reply_content.setText(auto_replay_str);
		// The switch starts from the locally stored status, not from a server reply.
		activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn,
				product_key);
		auto_reply_sidebutton.setState(activate);
		// 根据是否有PID表示有无订购此服务
		showOrderOrNoOrder(pid);
		// An earlier receiver is unregistered before a new one is registered, so repeated calls
		// keep one registration.
		if (synFinishReceiver != null) {
			unregisterReceiver(synFinishReceiver);
		}
		synFinishReceiver = new SYNFinishReceiver(updateHandler);
		registerReceiver(synFinishReceiver, new IntentFilter(
				"SYNFinish_ACTION"));
		// Saved before the Mode 3 branch below so that updateHandler can restore it.
		titleStr = title;
		if (HuaWeiNetServerImpl.Mode == 3) {
			title += "";
		}
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every sync broadcast closes any loading dialog first.
			dimissDialog();
			LogManager.i("result", "updateHandler");
			if (msg != null) {
				Intent intent = (Intent) msg.obj;
				if (intent.hasExtra("status")) {
					int status = intent.getExtras().getInt("status");
					// Status 7 restores the saved title, status 2 re-reads the PID and refreshes
					// the order label, and other values only close the dialog.
					if (status == 7) {
						title = titleStr;
					} else if (status == 2) {
						String pid = ServOrderationManager.getPID(
								HwServiceUtil.msisdn, product_key);
						showOrderOrNoOrder(pid);
					}
				}
			}
		};
	};

	private void showNoOrderToast() {
		Toast.makeText(HuaweiAutoReplyActivity.this, "", Toast.LENGTH_LONG).show();
	}

	public void progressDialog(String tipsText) {
		// One LoadingUtil is created on first use and reused by later calls.
		if (load == null) {
			load = new LoadingUtil(this);
		}
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}

	public void dimissDialog() {
		if (load != null) {
			load.dismissDialog();
		}
	}

	/**
	 * Shows a loading dialog and sends the activation request; the dialog stays up until handler
	 * gets its message.
	 */
	public void changeServiceState(boolean CheckState) {
		if (CheckState) {
			status = 0;
			progressDialog("\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd...");
		} else {
			status = 1;
			progressDialog("");
		}
		// With exactly one argument it stores the reply text in callbackStr, or an empty string
		// when Mode is 3. It always posts -2 to handler.
		XyCallBack xyCallBack = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				if (obj.length == 1) {
					if (HuaWeiNetServerImpl.Mode == 3) {
						callbackStr = "";
					} else {
						callbackStr = "" + obj[0];
					}
				}
				handler.sendEmptyMessage(-2);
			}
		};
		// New session and transaction ids are made for each request, and msisdn is passed in two
		// positions.
		HuaWeiNetServerImpl.getInstance().requestActivate(
				HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				version, serviceId, status, HwServiceUtil.msisdn, product_key,
				xyCallBack);
	}

	/**
	 * Written by the request callback and read in handler; it keeps its old value when the
	 * callback gets more or fewer than one argument.
	 */
	String callbackStr;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			// Codes -8, -7 and -6 clear callbackStr; -2, posted by changeServiceState, keeps the
			// callback's text.
			switch (msg.what) {
			case -8:
				callbackStr = "";
				break;
			case -7:
				callbackStr = "";
				break;
			case -6:
				callbackStr = "";
				break;
			}
			// A non-empty text is shown in an error dialog; cancelling it re-reads the stored
			// status and resets the switch, which undoes the flip made on touch.
			if (!StringUtils.isNull(callbackStr)) {
				try {
					HuaweiBaseDialog dialog = HuaweiDialogFactory
							.errorInfoDialog(callbackStr,
									HuaweiAutoReplyActivity.this);
					dialog.show();
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							activate = StatusDetailSoapManager.queryStatus(
									HwServiceUtil.msisdn, product_key);
							auto_reply_sidebutton.setState(activate);

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == unSubRquestCode) {
				finish();
			} else if (requestCode == auto_reply_edit_requestCode) {
				// The edited text is shown and saved locally under auto_replay_key; no server
				// request is made here.
				if (data.hasExtra("editContent")) {
					progressDialog("");

					String editContent = data.getExtras().getString(
							"editContent");
					auto_reply_content.setText(editContent);

					HuaweiFirstInManager.insertOrUpdate(
							HwServiceUtil.msisdn, editContent, auto_replay_key);
					dimissDialog();
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration made in initData.
		if (null != synFinishReceiver) {
			unregisterReceiver(synFinishReceiver);
		}

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is set first so that initData reads its extras.
		setIntent(intent);
		initData();
	}

	@Override
	public void initView() {
		// Order matters: initAfter binds views and sets title, initTopbar creates the toolbar, and
		// initRes skins both.
		initAfter();
		initTopbar();
		initRes();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_auto_reply;
	}

}
