/*
 * Shows and edits the settings of one cloud message-storage product, picked by the product_key
 * extra. initView sets the static instance, binds views, loads the product, order and activation
 * state from local storage, then builds the toolbar and skin. A profile sync runs as a
 * request/parse chain through ayncStore, handler and a background AsyncTask, fetching profile type
 * 1 then type 2. All five setting groups share one tap callback, and errors reach exceptionHandler
 * or myHandler through the shared callbackStr text. A SYNFinishReceiver registered in initData
 * feeds updateHandler until onDestroy unregisters it.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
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
import com.xy.duanxinzhushou.db.hw.privates.HuaweiInfoBean;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiInfoManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuaweiStorageSetActivity extends BaseFragmentActivity {
	private Intent intent = null;
	private int product_key;
	private String product_desc = null;
	/**
	 * Set in initView so finishThisActivity can close the most recently created screen from
	 * outside.
	 */
	public static HuaweiStorageSetActivity instance = null;
	private List<String> product_idList = new ArrayList<String>(); 
	private String version = null;
	String title;
	private String serviceId;
	/**
	 * Created lazily by progressDialog and reused, so dimissDialog closes the same dialog that was
	 * shown.
	 */
	private LoadingUtil load = null;
	private SlideButton store_sidebutton ;
	/**
	 * Activation request sent by onChangeService: 0 turns the service on, 1 turns it off.
	 */
	private int status;
	private boolean activate;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply for it closes this screen.
	 */
	private final int unSubRquestCode = 1;
	/**
	 * Bare title from the intent, kept so title can be reset after suffixes such as "(更新中...)" or
	 * "(离线)" are appended.
	 */
	private String titleStr;
	ImageView arrows0,arrows1,arrows2,arrows3;
	private LinearLayout huawei_layout_store,huawei_layout_service_detail,huawei_layout_update_set,huawei_store_statis,huawei_layout_batch_del;
	TextView text_service ,text_service_info ,text_reflash ,text_store,text_batch_del ;
	private TextView orderStatus;
	private HuaweiInfoBean huaweiInfoBean = null;
	/**
	 * Profile type sent with each profile query and stored with the parsed contacts; a sync starts
	 * at 1 and moves to 2.
	 */
	private int prifileType = 1;
	private SYNFinishReceiver synFinishReceiver;
	/**
	 * True when a PID is stored for the product; passed on to the order detail screen.
	 */
	private boolean hasOrder = false;
	private ServProduct servProduct;
	HuaweiBaseDialog dialog;
	
	/**
	 * Receives SYNFinishReceiver messages whose obj must be an Intent. Status 7 restarts a profile
	 * sync from type 1 and restores the bare title, status 2 re-reads the PID to refresh the order
	 * label, and any other status only dismisses the loading dialog.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HuaweiStorageSetActivity.this.dimissDialog();
			LogManager.i("result", "updateHandler");
			if(msg != null){
				Intent intent = (Intent) msg.obj;
				if(intent.hasExtra("status")){
					int status = intent.getExtras().getInt("status");
					if(status == 7){
						title = titleStr;
						prifileType = 1;
						// isFirstIn true means no loading dialog is shown for this background
						// refresh.
						ayncStore(true);
						
						setTitle(true);
					}
					else if(status == 2){
						String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
						showOrderOrNoOrder(pid);
					}
				}
			}
		};
	};

	/**
	 * Titles over six characters use the sized variant with arguments 3 and 1; passing false only
	 * stages the text without commitChange.
	 */
	public void setTitle(boolean ifCommit){
		if(title.length()>6){
			topToolTabFragment.setCenterTitleText_Size_Color(title,3,1);
		}else{
			topToolTabFragment.setCenterTitleText(title);
		}
		if(ifCommit)
		topToolTabFragment.commitChange();
	}
	/**
	 * A non-empty PID counts as ordered. The group callback later searches this label for "未订购" to
	 * block actions, so the label text also gates taps.
	 */
	private void showOrderOrNoOrder(String pid){
		if(!StringUtils.isNull(pid)){
			hasOrder = true;
			orderStatus.setText("已订购");
		}else{
			hasOrder = false;
			orderStatus.setText("未订购");
		}
	}
	public static void finishThisActivity() {
		instance.finish();
	};
	/**
	 * Must run before initData and initRes, which both use these views.
	 */
	private void initUI() {
		text_service = (TextView) findViewById(R.id.text_service);
		text_service_info = (TextView) findViewById(R.id.text_service_info);
		text_reflash = (TextView) findViewById(R.id.text_reflash);
		text_store = (TextView) findViewById(R.id.text_store);
		

		arrows0 = (ImageView) findViewById(R.id.arrows0);
		arrows1 = (ImageView) findViewById(R.id.arrows1);
		arrows2 = (ImageView) findViewById(R.id.arrows2);
		arrows3 = (ImageView) findViewById(R.id.arrows3);
		huawei_layout_batch_del = (LinearLayout) findViewById(R.id.huawei_layout_batch_del);
		text_batch_del = (TextView) findViewById(R.id.text_batch_del);
		huawei_layout_store = (LinearLayout) findViewById(R.id.huawei_layout_store);
		store_sidebutton = (SlideButton) findViewById(R.id.store_sidebutton);
		
		huawei_layout_service_detail = (LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		huawei_layout_update_set = (LinearLayout) findViewById(R.id.huawei_layout_update_set);
		huawei_store_statis = (LinearLayout) findViewById(R.id.huawei_store_statis);
		orderStatus = (TextView) findViewById(R.id.orderStatus);
		initSizeAndColor() ;
	};
	/**
	 * Applies text size and color to the labels of this screen.
	 */
	public void initSizeAndColor() {
		DisplayUtil.setTextSizeAndColor(text_service, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_service_info, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_reflash, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_store, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(orderStatus, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(text_batch_del, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_LIST_TITLE, false);
		
	}
	/**
	 * Creates the top toolbar; its left button closes the screen.
	 */
	TopToolbarFragment topToolTabFragment ;
	/**
	 * The callback finishes with RESULT_OK only when its first argument reads "1", matching what
	 * the back key does in onKeyDown.
	 */
	public void initTopbar() {
		XyCallBack callback = new XyCallBack(){
			@Override
			public void execute(Object... obj) {
				if(obj != null && obj[0].toString().equals("1")) {
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);	
		setTopToolbarFragment(topToolTabFragment);
	}
	/**
	 * Replaces the fragment shown in the top toolbar.
	 */
	public void setTopToolbarFragment(TopToolbarFragment topToolTabFragment) {
		// Removing the previous fragment keeps at most one toolbar fragment in top_tool_bar;
		// commitAllowingStateLoss lets the swap run even after state was saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(this.topToolTabFragment != null) {
			ft.remove(this.topToolTabFragment);
		}
		this.topToolTabFragment = topToolTabFragment;
		ft.add(R.id.top_tool_bar, this.topToolTabFragment);
		ft.commitAllowingStateLoss();
	}
	/**
	 * Loads the skin resources of the toolbar, the groups and the arrows.
	 */
	public void initRes() {
		// Needs initTopbar to have run; setTitle(false) uses the title that initData already
		// built, suffix included.
		if(topToolTabFragment != null) {
			topToolTabFragment.changeSkinRes();
			setTitle(false); 
			
			Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8);
			Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9);
			topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
			topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		}
		
		Drawable drw = XyBitmapServiceUtil.getSettingGroup(this, 0);
		Drawable drwOver = XyBitmapServiceUtil.getSettingGroup(this, 1);
		initGroupListent(huawei_layout_store, drw, drwOver);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 2);
		drwOver = XyBitmapServiceUtil.getSettingGroup(this, 3);
		initGroupListent(huawei_layout_service_detail, drw, drwOver);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 4);
		drwOver = XyBitmapServiceUtil.getSettingGroup(this, 5);
		initGroupListent(huawei_layout_update_set, drw, drwOver);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 6);
		drwOver = XyBitmapServiceUtil.getSettingGroup(this, 7);
		initGroupListent(huawei_store_statis, drw, drwOver);
		
		// The batch delete group reuses skin indices 6 and 7, so it looks like the statistics
		// group.
		drw = XyBitmapServiceUtil.getSettingGroup(this, 6);
		drwOver = XyBitmapServiceUtil.getSettingGroup(this, 7);
		initGroupListent(huawei_layout_batch_del, drw, drwOver);
		
		
		// One arrow drawable is shared by all four arrow views.
		drw = XyBitmapServiceUtil.getSettingArrow(this, 1);
		arrows0.setImageDrawable(drw);
		arrows1.setImageDrawable(drw);
		arrows2.setImageDrawable(drw);
		arrows3.setImageDrawable(drw);


	}
	
	/**
	 * Built once and shared by every group's DuoquClick. obj[0] is the tapped view and obj[1] the
	 * motion action; calls with any other length are ignored. The store, refresh and statistics
	 * groups are blocked with a toast while the title contains "更新中" or the order label contains
	 * "未订购"; detail and batch delete are not.
	 */
	public XyCallBack initGroupCallback() {
		if (groupCallback == null) {
			groupCallback = new XyCallBack() {
				@Override
				public void execute(Object... obj) {
					if (obj == null) {
						return;
					}
					View view = (View) obj[0];
					if (obj.length == 2) {
						int action = Integer.valueOf(obj[1].toString());
						if (view == huawei_layout_store) {
							if (title.indexOf("更新中") != -1) {
								showUpdateToast();
								return;
							}
							
							if (orderStatus.getText().toString().indexOf("未订购") != -1) {
								showNoOrderToast();
								return;
							}
								
							// ACTION_DOWN only highlights the switch; any other action flips it.
							// Example: if isChgLsnOn() returns true, upState becomes false, the
							// switch is set off and onChangeService(false) sends status 1.
							if (action == MotionEvent.ACTION_DOWN) {
								store_sidebutton.setViewOnOffBg(true);
							} else {
								boolean upState = store_sidebutton.isChgLsnOn() ;
								store_sidebutton.setViewOnOffBg(false);
								upState = !upState ;
								store_sidebutton.changeState();
								store_sidebutton.setState(upState);
								onChangeService(upState);
							}

						} else if (view == huawei_layout_service_detail) {
							HwServiceUtil.showOrderDetail(HuaweiStorageSetActivity.this,intent, product_desc, product_key, titleStr,hasOrder);
						} else if (view == huawei_layout_update_set) {
							if (title.indexOf("更新中") != -1) {
								showUpdateToast();
								return;
							}
							
							if (orderStatus.getText().toString().indexOf("未订购") != -1) {
								showNoOrderToast();
								return;
							}
							
							// A manual refresh restarts from profile type 1 with isFirstIn false,
							// so the loading dialog appears.
							prifileType = 1;
							ayncStore(false);
						} else if (view == huawei_store_statis) {
							if (title.indexOf("更新中") != -1) {
								showUpdateToast();
								return;
							}
							
							if (orderStatus.getText().toString().indexOf("未订购") != -1) {
								showNoOrderToast();
								return;
							}
							
							// Starts the two-folder count at folder 1; folder 2 follows through
							// queryMessageHandler.
							queryMessageCount(1);
						}else if(view == huawei_layout_batch_del){
							Intent intent = new Intent(HuaweiStorageSetActivity.this,HuaweiStorageBatchDeleteActivity.class);
							intent.putExtra("product_key", product_key);
							startActivity(intent);
						}
					}
				}
			};
		}
		return groupCallback;
	}
	/**
	 * The DuoquClick is kept as the view's tag so destroyImg can release it. Only the store group
	 * enables flow events, and it is the only branch that tells ACTION_DOWN apart from other
	 * actions.
	 */
	public void initGroupListent(View view, Drawable def, Drawable over) {
		DuoquClick dClick = new DuoquClick(view, def, over,
				1, initGroupCallback());
		view.setTag(dClick);
		dClick.changeOrSetView(view);
		if (view.equals(huawei_layout_store)) {
			dClick.setFlowEventCallBack(true);
		}
	}
	/**
	 * Views tagged with DuoquClick release through it; otherwise the background is detached before
	 * it is recycled, so the view no longer draws it.
	 */
	public void destroyImg(View view) {
		if (view != null) {
			Object obj = view.getTag();
			if (obj instanceof DuoquClick) {
				((DuoquClick) obj).destroyRes();
			} else {
				Drawable dr = view.getBackground();
				view.setBackgroundDrawable(null);
				XyBitmapUtil.recycle(dr);
			}
		}
	}
	/**
	 * Reads the product from the intent, fills the views and starts a sync when needed.
	 */
	private void initData() {
		// Without the product_key extra the key stays 0, which selects the product for all the
		// lookups below.
		intent = getIntent();
		if (intent.hasExtra("product_key")) {
			product_key = intent.getExtras().getInt("product_key");
		}
		if (intent.hasExtra("huawei_title")) {
			title = intent.getExtras().getString("huawei_title");
		}
		
		// serviceId is found through the stored PID, and it is sent with every profile and
		// activation request.
		servProduct = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn,product_key);
		product_desc = servProduct.getProductDesc();
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
		
		serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid);
		LogManager.i("result", "serviceId = "+serviceId);
		
		product_idList.add(servProduct.getpID());
		
		// The switch starts from the locally stored activation state, not from the server.
		activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key);
		
		
		store_sidebutton.setState(activate);
		
		showOrderOrNoOrder(pid);
		
		
		String lastEnterTime = HuaweiFirstInManager.queryViewText(HwServiceUtil.msisdn, "" + product_key);
		
		// a sync within the last five minutes counts as recent enough to skip the refresh
		boolean isFirstIn = true ;
		try {
			if (StringUtils.isNull(lastEnterTime)) {
				isFirstIn = true ;
			} else {
				// Example: stored time 1,000,000 and now 1,200,000 gives 200,000, under 300,000,
				// so no sync runs. A non-numeric stored value throws in Long.valueOf, is caught,
				// and leaves isFirstIn true.
				if (System.currentTimeMillis() - Long.valueOf(lastEnterTime) < 300000) {
					isFirstIn = false ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registered before any sync starts so finish broadcasts reach updateHandler; onDestroy
		// unregisters it.
		synFinishReceiver = new SYNFinishReceiver(updateHandler);
		registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
		titleStr = title;
		// Mode 1 never syncs here. The "(更新中...)" suffix blocks the gated groups until a handler
		// restores the bare title.
		if (isFirstIn && HuaWeiNetServerImpl.Mode != 1) {
			title += "(更新中...)";
			ayncStore(true);
		} else {
			if (HuaWeiNetServerImpl.Mode == 3) {
				title += "(离线)";
			}
			// Without a sync, the info bean is read from local storage for the current userid and
			// type "1".
			huaweiInfoBean = HuaweiInfoManager.queryHuaweiInfo(
					HwServiceUtil.userid, "1");
		}
	}

	/**
	 * Sends the profile query with prifileType and serviceId. A reply of two values whose first
	 * reads "0" stores the XML in reponseXML and posts 1 to handler; every other reply posts -2 to
	 * exceptionHandler. The loading dialog appears only for type 1 when isFirstIn is false.
	 */
	public void ayncStore(final boolean isFirstIn) {
		XyCallBack callBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj.length == 2 && obj[0].toString().equals("0")) {
					Integer status = (Integer) obj[0];
					LogManager.i("result", "obj[0].toString() = " + status);
					LogManager.i("result", "obj[1].toString() = " + obj[1]);
					if (status == 0) {
						reponseXML = obj[1] + "";
						handler.sendEmptyMessage(1);
					} else {
						exceptionHandler.sendEmptyMessage(status.intValue());
					}
				} else if (obj.length == 1) {
					if (HuaWeiNetServerImpl.Mode == 3) {
						exceptionHandler.sendEmptyMessage(-2);
					} else {
						exceptionHandler.sendEmptyMessage(-2);
					}

				} else {
					exceptionHandler.sendEmptyMessage(-2);
				}
			}
		};

		if (prifileType == 1) {
			if(!isFirstIn){
				progressDialog("正在加载中...");
				
			}
		}

		HuaWeiNetServerImpl
				.getInstance()
				.requestQueryServiceProfile(
						HwServiceUtil.msisdn,
						ServerRequestUitl.createSessionId(),
						ServerRequestUitl.createTransactionId(),
						HwServiceUtil.userid, "1.0", "0", "0", "" + prifileType, serviceId,
						callBack);
	}

	/**
	 * Written by the query callback and read by the background parse, which handles one response
	 * at a time.
	 */
	private String reponseXML;
	/**
	 * What 1 parses the latest response, -1 only dismisses the dialog, and -2 ends a sync by
	 * restoring the bare title.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Clears pending error text so a later -2 to exceptionHandler shows no stale
				// message.
				callbackStr = null;
				// parse and store the fetched profile off the UI thread
				AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... paramVarArgs) {
						HashMap<String, String> resultMap = new HashMap<String, String>();
						List<PrivateContact> thePrivateContacts = ServerResposeParseUtil
								.parserAllStorageContact(reponseXML, resultMap);
					
						LogManager.i("result",
								"thePrivateContacts。size = " + thePrivateContacts.size());
						// Parsed contacts are stored under the current profile type before the
						// result codes are checked.
						StorageContactManager.insertAllPrivate(
								HwServiceUtil.msisdn, thePrivateContacts,
								prifileType);
						String resultCode = resultMap.get("resultCode");
						// rstCode falls back to resultCode when missing
						String rstCode = resultMap.get("rstCode");
						if (StringUtils.isNull(rstCode)) {
							rstCode = resultCode;
						}
						// Example: resultCode "0" with no rstCode falls back to "0" and succeeds;
						// resultCode "0" with rstCode "5" sends -2 to exceptionHandler.
						if (!StringUtils.isNull(resultCode)
								&& resultCode.equals("0")) {
							if (!StringUtils.isNull(rstCode)
									&& "0".equals(rstCode)) {
								LogManager
										.i("result", "同步成功");
								// Records when this product last synced; initData's five-minute
								// check reads it.
								HuaweiFirstInManager.insertOrUpdate(
										HwServiceUtil.msisdn,
										System.currentTimeMillis() + "",
										product_key + "");
								// Only a response with infoId saves an info bean, typed 3 with
								// service type 2 and storeType as its extend value; -1 from
								// addOrUpdateData means it was not saved.
								if (resultMap.containsKey("infoId")){
									huaweiInfoBean = new HuaweiInfoBean();
									huaweiInfoBean.setUserID(HwServiceUtil.userid);
									huaweiInfoBean.setInfoID(resultMap.get("infoId"));
									huaweiInfoBean.setInfotype(3);
									if (resultMap
											.containsKey("storeType")) {
										huaweiInfoBean
												.setExtend(resultMap
														.get("storeType"));
									}
									huaweiInfoBean.setServiceType(2);
									long isSavaInfo = HuaweiInfoManager
											.addOrUpdateData(huaweiInfoBean);
									if (isSavaInfo != -1) {
										LogManager
												.i("result",
														"修改或者添加短信仓库资料成功");
									}
								}
								
								// profile type 1 is followed by type 2; type 2 ends the sync
								if (prifileType == 2) {
									// handler was created on the UI thread, so this -2 is handled
									// there even though it is sent from the background task.
									handler.sendEmptyMessage(-2);
								} else if (prifileType == 1) {
									// Set to 2 before the call, so ayncStore skips its dialog
									// branch and any dialog from a manual refresh stays open until
									// the final -2.
									prifileType = 2;
									ayncStore(false);
								}
							} else {
								exceptionHandler.sendEmptyMessage(-2);
							}
						} else {
							exceptionHandler.sendEmptyMessage(-2);
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						LogManager.i("resutl", "onPostExecute(Object result``11");
					}
				};
				asyncTask.execute();
			} else if (msg.what == -1) {
				dimissDialog();

			} else if (msg.what == -2) {
				dimissDialog();
				title = titleStr;
				topToolTabFragment.setCenterTitleText(title);
				topToolTabFragment.commitChange();
			}
		};
	};

	private void showUpdateToast(){
		Toast.makeText(this, "正在更新中，请稍等...", Toast.LENGTH_LONG).show();
	}
	
	private void showNoOrderToast(){
		Toast.makeText(this, "目前未订购该业务，请先订购", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Sums totalCount over folders 1 and 2; reset when folder 1 starts and after the result screen
	 * opens.
	 */
	private int messageCount;
	/**
	 * Any message here starts the folder 2 query after folder 1 succeeded.
	 */
	Handler queryMessageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			queryMessageCount(2);
		};
	};

	/**
	 * Queries the stored message count of a folder; folder 1 is followed by
	 * folder 2, after which the summed count is shown.
	 * 
	 * @param folderId
	 *            1 or 2
	 */
	private void queryMessageCount(final int folderId) {
		if (folderId == 1) {
			messageCount = 0;
			progressDialog("正在查询中...");
		}
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// A non-zero code goes to myHandler with arg1 1, arg2 the code and the XML as obj.
				int result = Integer.valueOf(obj[0].toString());
				String xml = "";
				if (obj.length == 2) {
					xml = obj[1] + "";
				}

				if (result != 0) {

					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = result;
					msg.obj = xml;
					myHandler.sendMessage(msg);

				}

				if (result == 0) {

					Map<String, String> map = ServerResposeParseUtil
							.parseGetStorageSizeResult(xml);
					String resultCode = map.get("resultCode");

					// This text is shown because exceptionHandler has no case for -10 and so keeps
					// callbackStr.
					if (!resultCode.equals("0")) {
						callbackStr = "未知错误:"+ resultCode;
						exceptionHandler.sendEmptyMessage(-10);
					} else {

						String totalCount = map.get("totalCount");
						if (!StringUtils.isNull(totalCount)) {
							messageCount += Integer.parseInt(totalCount);
						}

						LogManager.i("HuaweiPrivateBoxActivity",
								"parseGetStorageSizeResult:" + resultCode);
						if (folderId == 1)
							queryMessageHandler.sendEmptyMessage(-1);
						// Example: folder 1 returns "12" and folder 2 returns "30", so the result
						// screen receives "42". It opens only when folder 2 returns a totalCount.
						if (totalCount != null && folderId == 2) {
							dimissDialog();
							Intent i = new Intent();
							i.putExtra("totalCount", messageCount + "");
							i.putExtra("headTitle", "云存储统计");
							i.setClass(HuaweiStorageSetActivity.this,
									HuaweiEditDialogActivity.class);
							startActivity(i);
							messageCount = 0;
						}
					}
				}
			}
		};
		try {
			HuaWeiNetServerImpl
					.getInstance()
					.requestGetStorageSizeResult(
							HwServiceUtil.msisdn,
							ServerRequestUitl.createSessionId(),
							ServerRequestUitl.createTransactionId(),
							HwServiceUtil.userid, "1.0", "" + folderId, callback);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Each call shows the huawei_loading layout with the given tip, using the single LoadingUtil.
	 */
	public void progressDialog(String tipsText) {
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
	 * A one-value reply sets callbackStr, using the offline text in Mode 3 and the reply text
	 * otherwise. Every reply then sends -2 to exceptionHandler. The switch is not re-read here; it
	 * returns to the stored state only when the error dialog is cancelled.
	 */
	public void onChangeService(boolean CheckState){
		if (CheckState) {
			status = 0;
			progressDialog("正在激活...");
		} else {
			status = 1;
			progressDialog("正在取消激活...");
		}
		
		XyCallBack xyCallBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if(obj.length == 1){
					if (HuaWeiNetServerImpl.Mode == 3) {
						callbackStr = "离线模式下不能切换激活状态";
					}else{
						callbackStr = obj[0] + "";
					}
				}
				exceptionHandler.sendEmptyMessage(-2);
			}
		};
		HuaWeiNetServerImpl.getInstance().requestActivate(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(),
				HwServiceUtil.userid, version, serviceId,status,HwServiceUtil.msisdn,product_key, xyCallBack);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case unSubRquestCode:
			if(resultCode == RESULT_OK){
				finish();
			}
			break;
		}
	}
	
	/**
	 * Error text shared by the callbacks; exceptionHandler shows it and then clears it.
	 */
	String callbackStr = null;
	/**
	 * Always dismisses the dialog and restores the title, adding "(离线)" in Mode 3. Codes -8, -7
	 * and -6 replace callbackStr with network messages; other codes keep whatever it holds.
	 * Example: -6 shows "网络连接超时", while -2 with a null callbackStr shows nothing.
	 */
	private Handler exceptionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			dimissDialog();
			if (HuaWeiNetServerImpl.Mode == 3) {
				title = titleStr+"(离线)";
			}else{
				title = titleStr;
			}
			setTitle(true);
			
			switch (msg.what) {
			case -8:
				callbackStr = "网络没响应";
				break;
			case -7:
				callbackStr = "网络数据异常";
				break;
			case -6:
				callbackStr = "网络连接超时";
				break;
			}
			if(!StringUtils.isNull(callbackStr)){
				try {
					final HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog(callbackStr, HuaweiStorageSetActivity.this);
					dialog.show();
					// Cleared after showing so the next error does not repeat it.
					callbackStr = null;
					// restore the switch to the stored activation state
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface arg0) {
							activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn, product_key);
							store_sidebutton.setState(activate);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
	};
	/**
	 * Handles storage-count failures, where arg1 1 marks the source. -8, -7 and -6 produce texts
	 * with the code, and -7 includes the raw XML. Other codes only dismiss the loading dialog.
	 */
	class MyHandler extends Handler{
		public void handleMessage(android.os.Message msg) {
			dimissDialog();
			int kind = msg.arg1;
			String info = null;
			if(kind == 1){
				int result = msg.arg2;
				String xml = msg.obj+"";
				
				switch (result) {
				case -8:
					info = "错误码："+result+" 无法连接网络";	
					break;
				case -7:
					info = "错误码："+result+" "+ xml;
					break;
				case -6:
					info = "错误码："+result+" 连接超时";
					break;
				}
			}
			
			
			if(info != null){
				try {
					HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog(info, HuaweiStorageSetActivity.this);
					
					
					// Confirming only dismisses the dialog; the switch is not touched here.
					dialog.setOnExecConfirmListener(new CommonDialog.onExecListener(){
						@Override
						public void execSomething() {
							dialog.dismiss();
						}
					});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	MyHandler myHandler = new MyHandler();
	XyCallBack groupCallback = null;

	/**
	 * The order matters: initData needs the views from initUI, and initRes needs both the toolbar
	 * and the title.
	 */
	@Override
	public void initView() {
		instance = this;
		initUI();
		initData();
		initTopbar();
		initRes();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_sms_store;
	}

	/**
	 * Back finishes with RESULT_OK and consumes the key; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true ;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			result = super.onKeyDown(keyCode, event) ;
			break;
		}
		return result ;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers an initData that stopped before registering the receiver.
		if (synFinishReceiver != null) {
			unregisterReceiver(synFinishReceiver);
		}
	}
}
