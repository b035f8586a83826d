/*
 * Shows the calling-return service for the current HwServiceUtil.msisdn and lets the user switch
 * its activation on or off. initView runs initUI, initData, initTopbar and initRes in that order,
 * because each step uses views or fields set by the one before. initData loads the product, its
 * order PID, its stored activation state and a SYNFinishReceiver that feeds updateHandler. Touches
 * on the rows go through one shared XyCallBack: the calling-return row calls changeServiceState,
 * whose request reply reaches handler, which shows an error dialog and re-reads the stored state
 * when that dialog is cancelled.
 */
package com.xy.duanxinzhushou.ui.hw.m;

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

public class HuaweiCallingReturnActivity extends BaseFragmentActivity {
	
	/**
	 * Set to the latest instance in initView so finishThisActivity can close the screen from other
	 * classes.
	 */
	public static HuaweiCallingReturnActivity instance = null;
	
	ImageView arrows0;
	ImageView arrows1;
	TextView text_service;
	TextView text_reflash;
	
	TextView text_service_info;
	
	
	private final int use_calling_return=0;
	//呼叫回铃业务
	private LinearLayout huawei_layout_calling_return;
	private SlideButton calling_return_sidebutton; 
	//业务介绍
	private LinearLayout huawei_layout_service_detail;
	
	
	
	private Intent intent=null;
	private LinearLayout huawei_layout_update_set;
	private String product_desc = null;
	private int product_key;
	private List<String> product_idList = new ArrayList<>();
	private String version = null;
	private String serviceId;
	private int status;
	private ServProduct servProduct;
	private String title;
	
	private LoadingUtil load = null;
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply for it closes this screen as
	 * well.
	 */
	private final int unSubRquestCode = 1;
	private SYNFinishReceiver synFinishReceiver;
	/**
	 * Set by showOrderOrNoOrder and passed to showOrderDetail when the detail row is tapped.
	 */
	private boolean hasOrder = false;
	/**
	 * Receives messages from SYNFinishReceiver whose obj is an Intent; status 7 puts back the
	 * title without the offline suffix and commits it, status 2 re-reads the order PID and
	 * refreshes the order label, and any other status only closes the loading dialog.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			LogManager.i("result","updateHandler");
			if(msg != null){
				Intent intent = (Intent)msg.obj;
				if(intent.hasExtra("status")){
					int status = intent.getExtras().getInt("status");
					if(status == 7){
						title = titleStr;
						setTitle(true);
					}else if(status == 2){
						String pid =  ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
						showOrderOrNoOrder(pid);
					}
				}
			}
		}
	};
	/**
	 * Title exactly as received from the launching intent; initData copies it before any offline
	 * suffix is added, so updateHandler can restore it.
	 */
	private String titleStr;
	/**
	 * Titles longer than six characters use the sized variant, so a seven-character title goes
	 * through setCenterTitleText_Size_Color; only updateHandler passes true and calls
	 * commitChange, while initRes passes false.
	 */
	public void setTitle(boolean ifCommit){
		if(title.length()>6){
			topToolTabFragment.setCenterTitleText_Size_Color(title,3,1);
		}else{
			topToolTabFragment.setCenterTitleText(title);
		}
		if(ifCommit){
			topToolTabFragment.commitChange();
		}
	}
	
	/**
	 * A non-empty PID counts as ordered; the label text is also what groupCallback searches for
	 * "未订购" to block toggling.
	 */
	private void showOrderOrNoOrder(String pid) {
		if(!StringUtils.isNull(pid)){
			hasOrder = true;
			orderStatus.setText("已订购");
		}else{
			hasOrder = false;
			orderStatus.setText("未订购");
		}
	}
	
	
	
	private TextView orderStatus;
	public static void finishThisActivity(){
		instance.finish();
	}
	
	
	
	/**
	 * Closes this screen when the activity started with unSubRquestCode returns RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == unSubRquestCode && resultCode == RESULT_OK){
			finish();
		}
	};
	
	
	/**
	 * Assigned only through setTopToolbarFragment; the local variable in initTopbar has the same
	 * name but does not set this field by itself.
	 */
	TopToolbarFragment topToolTabFragment;
	/**
	 * 初始化处理top bar
	 */
	public void initTopbar()
	{
		// Finishes the activity when the toolbar reports "1" as its first argument.
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj != null && obj[0].toString().equals("1")) {
					finish();
				}
			}
		};
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(
				callback);

		setTopToolbarFragment(topToolTabFragment);
	}
	
	/**
	 * Removes the previous toolbar fragment before adding the new one, so top_tool_bar holds one
	 * fragment; commitAllowingStateLoss lets the commit run even after the state has been saved.
	 */
	public void setTopToolbarFragment(TopToolbarFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (topToolTabFragment != null) {
			ft.remove(topToolTabFragment);
		}
		topToolTabFragment = fragment;
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Needs topToolTabFragment and the row layouts, so it runs after initTopbar and initUI; the
	 * calling-return row uses group drawables 0 and 1, the two other rows use 4 and 5.
	 */
	public void initRes() {
		
		if (topToolTabFragment != null) {
			topToolTabFragment.changeSkinRes();
			setTitle(false);
			Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(
					MyApplication.getApplication(), 8);
			Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(
					MyApplication.getApplication(), 9);
			topToolTabFragment.setLeftBtnImg(leftDrawableDef,
					leftDrawableOver);
			topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
		}
		
		Drawable drw=XyBitmapServiceUtil.getSettingGroup(this, 0);
		Drawable drwover=XyBitmapServiceUtil.getSettingGroup(this, 1);
		initGroupListent(huawei_layout_calling_return, drw, drwover);
		
		drw=XyBitmapServiceUtil.getSettingGroup(this, 4);
		drwover=XyBitmapServiceUtil.getSettingGroup(this, 5);
		initGroupListent(huawei_layout_service_detail, drw, drwover);
		
		drw=XyBitmapServiceUtil.getSettingGroup(this, 4);
		drwover=XyBitmapServiceUtil.getSettingGroup(this, 5);
		initGroupListent(huawei_layout_update_set, drw, drwover);
	}
	
	XyCallBack groupCallback=null;
	/**
	 * Creates one callback on first use and shares it among all rows, which are told apart by
	 * object identity; obj[0] is the touched view and obj[1] the motion action.
	 */
	public XyCallBack initGroupCallback()
	{
		if (groupCallback==null) {
			groupCallback=new XyCallBack() {
				
				@Override
				public void execute(Object... obj) {
					if (obj!=null) {
						View view=(View) obj[0];
						if (obj.length==2) {
							int action=Integer.valueOf(obj[1].toString());
							if (view==huawei_layout_calling_return) {
								// While not ordered, every touch only shows the toast and the
								// switch never changes.
								if(orderStatus.getText().toString().indexOf("未订购") != -1){
									showNoOrderToast();
								}else{
									// ACTION_DOWN only highlights the switch; any other action
									// flips it and sends the matching request.
									if (action==MotionEvent.ACTION_DOWN) {
										calling_return_sidebutton.setViewOnOffBg(true);
									} else {
										// Read before changeState flips the button, so upState is the
										// state being requested.
										boolean upState = !calling_return_sidebutton.isChgLsnOn();
										calling_return_sidebutton.setViewOnOffBg(false);
										calling_return_sidebutton.changeState();
										changeServiceState(upState);
									}
								}
								
							}else if (view==huawei_layout_service_detail) {
								HwServiceUtil.showOrderDetail(HuaweiCallingReturnActivity.this, intent, product_desc, product_key,titleStr,hasOrder);
							}else if(view == huawei_layout_update_set){
							}
						}
					}
				}
			};
		}
		return groupCallback;
	}
	
	/**
	 * The DuoquClick is stored as the view tag so destroyImg can later release its drawables; only
	 * the calling-return row turns on flow events, and it is the only row whose handler checks the
	 * action.
	 */
	public void initGroupListent(View view,Drawable def,Drawable over){
		DuoquClick click = new DuoquClick(view, def, over, 1,initGroupCallback());
		view.setTag(click);
		click.changeOrSetView(view);
		if (view.equals(huawei_layout_calling_return)) {
			click.setFlowEventCallBack(true);
		}
	}
	
	
	/**
	 * 清除图片资源
	 */
	public void destroyImg(View view)
	{
    	if(view!=null)
    	{
    		Object obj=view.getTag();
    		if (obj instanceof DuoquClick) {
				DuoquClick duoquClick=(DuoquClick) obj;
				duoquClick.destroyRes();
			}else {
				Drawable dr=view.getBackground();
	    		view.setBackgroundDrawable(null);
	    		XyBitmapUtil.recycle(dr);
			}
    		
    	}
	}
	
	
	
	
	
	
	/**
	 * 初始化View
	 */
	private void initUI() {
		text_service=(TextView) findViewById(R.id.text_service);
		text_service_info=(TextView) findViewById(R.id.text_service_info);
		text_reflash=(TextView) findViewById(R.id.text_reflash);
		arrows0 = (ImageView) findViewById(R.id.arrows0);
		arrows1 = (ImageView) findViewById(R.id.arrows1);
		//呼叫回铃业务
		huawei_layout_calling_return=(LinearLayout) findViewById(R.id.huawei_layout_calling_return);
		calling_return_sidebutton=(SlideButton) findViewById(R.id.calling_return_sidebutton);
		//业务介绍
		huawei_layout_service_detail=(LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		
		huawei_layout_update_set=(LinearLayout) findViewById(R.id.huawei_layout_update_set);
		// The update row stays hidden, and its branch in groupCallback does nothing.
		huawei_layout_update_set.setVisibility(View.GONE);
		orderStatus = (TextView)findViewById(R.id.orderStatus);
		
		initSizeAndColor();
		
	}
	
	public void initSizeAndColor() {
		DisplayUtil.setTextSizeAndColor(text_service,DisplayUtil.FONT_LIST_MAIN,DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_service_info,DisplayUtil.FONT_LIST_MAIN,DisplayUtil.COLOR_LIST_TITLE, false);
		DisplayUtil.setTextSizeAndColor(text_reflash,DisplayUtil.FONT_LIST_MAIN,DisplayUtil.COLOR_LIST_TITLE,false);
		DisplayUtil.setTextSizeAndColor(orderStatus,DisplayUtil.FONT_NOTE,DisplayUtil.COLOR_NOTE,false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		if (intent.hasExtra("product_key")) {
			product_key = intent.getExtras().getInt("product_key");
		}
		if(intent.hasExtra("huawei_title")){
			title = intent.getExtras().getString("huawei_title");
		}
		servProduct = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key);
		product_desc = servProduct.getProductDesc();
		
		String pid =  ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
		// serviceId comes from the ordered PID and is sent with every activation request.
		serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn, pid);
		
		product_idList.add(servProduct.getpID());
		// The stored activation state sets the switch's starting position.
		activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn,
				product_key);
		calling_return_sidebutton.setState(activate);
		
		showOrderOrNoOrder(pid);
		
		// initData runs again on onNewIntent; drop the previous receiver first
		if(synFinishReceiver != null){
			unregisterReceiver(synFinishReceiver);
		}
		synFinishReceiver = new SYNFinishReceiver(updateHandler);
		IntentFilter filter = new IntentFilter("SYNFinish_ACTION");
		registerReceiver(synFinishReceiver, filter);
		
		titleStr = title;
		// mode 3: offline
		if(HuaWeiNetServerImpl.Mode == 3){
			title = titleStr+"(离线)";
		}
	}


	private void showNoOrderToast() {
		Toast.makeText(this, "目前未订购该业务，请先订购", Toast.LENGTH_LONG).show();
	}


	/**
	 * 进度条
	 */
	public void progressDialog(String tipsText){
		if (load == null) {
			load = new LoadingUtil(this);
		}
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}
	
	public void dimissDialog(){
		if(load!=null){
			load.dismissDialog();
		}
	}
	private boolean activate;
	/**
	 * True sends status 0 ("activating") and false sends status 1; a one-argument reply becomes
	 * callbackStr, replaced by a fixed message in mode 3, and then message -2 goes to handler.
	 */
	public void changeServiceState(boolean CheckState) {
		if(CheckState){
			status = 0;
			progressDialog("正在激活...");
		}else{
			status = 1;
			progressDialog("正在取消激活...");
		}
		XyCallBack xyCallBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj.length==1) {
					if(HuaWeiNetServerImpl.Mode == 3){
						callbackStr="离线模式下不能切换激活状态";
					}else{
						callbackStr=obj[0]+"";
					}
					
				}
				handler.sendEmptyMessage(-2);
			}
		};
		HuaWeiNetServerImpl.getInstance().requestActivate(
				HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(),
				HwServiceUtil.userid, version, serviceId, status,
				HwServiceUtil.msisdn,
				product_key, xyCallBack);
	}
	
	/**
	 * Unregisters the receiver that initData registered so it does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(synFinishReceiver != null){
			unregisterReceiver(synFinishReceiver);
		}
	}
	HuaweiBaseDialog dialog;
	String callbackStr=null;
	/**
	 * Codes -8, -7 and -6 replace callbackStr with network error text; other codes, such as -2,
	 * show the string set by the request callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dimissDialog();
			switch (msg.what) {
			case -8:
				callbackStr="网络没响应";
				break;
			case -7:
				callbackStr="网络数据异常";
				break;
			case -6:
				callbackStr="网络连接超时";
				break;
			default:
				break;
			}
			
			// Exceptions from building or showing the dialog are printed and ignored.
			if (!StringUtils.isNull(callbackStr)) {
				try {
					HuaweiBaseDialog dialog=HuaweiDialogFactory.errorInfoDialog(callbackStr, HuaweiCallingReturnActivity.this);
					dialog.show();
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							// After an error dialog is cancelled, the switch is reset from the
							// stored status so it matches the last saved state instead of the
							// flipped one.
							activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn,
									product_key);
							calling_return_sidebutton.setState(activate);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first because initData reads getIntent().
		setIntent(intent);
		initData();
	}
	
	
	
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
		
		return R.layout.skin_v3_huawei_calling_return;
	}

	
}
