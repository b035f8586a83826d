/*
 * Drives the settings page of a private SMS box for the account in HwServiceUtil.msisdn and
 * userid. initView binds the views and reads product_key and the title from the Intent. It then
 * loads order and activation state from local managers, shows the locally stored notice style and
 * asks the server for the current one while the title carries an updating marker. Every settings
 * row shares one XyCallBack from initGroupCallback and is routed by view identity; most rows are
 * blocked while the title is updating or orderStatus reads as not ordered. Network callbacks post
 * to handler, myHandler, exceptionRstCode or updateHandler, which close the loading dialog and
 * show results. The page finishes itself on screen-off and on stop, unless batch delete is open.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBean;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBeanManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StatusDetailSoapManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.net.HttpHeaderDto;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.receiver.ScreenOffReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SlideButton;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.UmengEventUtil;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuaweiPrivateBoxSetActivity extends BaseFragmentActivity {

	private static final String TAG = "HuaweiPrivateBoxActivity";
	/**
	 * Created on first use by progressDialog and reused for every later request; dimissDialog does
	 * nothing while it is still null.
	 */
	private LoadingUtil load = null;

	/**
	 * Mirrors the camouflage switch that Constant2 stores per msisdn. setNewSmsNotification
	 * reloads it and camouflageLogin sets it.
	 */
	boolean ifOpenCamouflage = false;
	/**
	 * Key under which HuaweiFirstInManager stores the camouflage password for the current msisdn.
	 */
	public static String CAMOUFLAGE_PASSWORD = "camouflagePassword";
	/**
	 * "未设置" is the sentinel for "no password stored"; the camouflage-login row compares against
	 * this exact string to decide whether to prefill its input dialog.
	 */
	String camouflagePassword = "未设置";
	private Intent intent = null;
	/**
	 * Stays -1 unless the launching Intent carries "product_key"; every local lookup and the
	 * batch-delete screen use this value.
	 */
	private int product_key = -1;
	private String product_desc = null;
	/**
	 * initData appends the product's pID on every call, including calls from onNewIntent.
	 */
	private List<String> product_idList = new ArrayList<String>();
	/**
	 * Static flag: true from onStop until the next onResume.
	 */
	public static boolean isStop = false;

	/**
	 * Last locally stored activation state for product_key; it is pushed into
	 * private_box_sidebutton, including when an error dialog is cancelled.
	 */
	private boolean activate = false;
	/**
	 * Not assigned in this class, so requestActivate receives its initial null.
	 */
	private String version = null;
	/**
	 * Sent as is with every notice-style query in synchronismCamouflage.
	 */
	private String cpFlag = "0";
	/**
	 * Set in initView and cleared by finishThisActivity and onDestroy, so the static
	 * finishThisActivity can close the live page.
	 */
	public static HuaweiPrivateBoxSetActivity instance = null;
	/**
	 * Static and used as an index into statueText, so it must stay within that array's range.
	 * checkCamouflage replaces it with the stored profile and a successful server sync replaces it
	 * with the parsed type.
	 */
	public static int clientProfile = HuaweiCamouflageActivity.NOTIFICATION;

	/**
	 * Created in registerReceiver and unregistered in onDestroy.
	 */
	private ScreenOffReceiver screenOffReceiver;
	/**
	 * A RESULT_OK reply for this request code makes onActivityResult finish the page.
	 */
	private final int unSubRquestCode = 1;
	/**
	 * Resolved in initData from the ordered product's pid. It is sent with the notice-style query,
	 * the activation request, the camouflage screen and the immediate-sync call.
	 */
	private String serviceId;

	/**
	 * Taken from the stored bean, or from a server reply when the reply's value is non-empty and
	 * not "0". It is sent back as a string in the next query.
	 */
	private int infoId = 0;

	/**
	 * statueText is indexed by clientProfile, so every profile value must lie in 0..4; anything
	 * else throws ArrayIndexOutOfBoundsException. Index 3 is the normal notice.
	 */
	private String[] statueText = new String[] { "会议备忘", "会员活动", "安全信箱", "普通通知",
			"关闭通知" };

	/**
	 * Set together with the orderStatus label and passed to the order-detail screen.
	 */
	private boolean hasOrder = false;

	/**
	 * 注册屏幕监听
	 */
	public void registerReceiver() {
		// The receiver is handed screenhandler, which finishes the page on message 1. This method
		// is named like Activity.registerReceiver but takes no arguments, and initView calls it
		// once.
		screenOffReceiver = new ScreenOffReceiver(screenhandler);
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
	}

	/**
	 * Built while the activity is constructed, so finish runs on the thread that created the page.
	 */
	private Handler screenhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 屏幕关闭时结束本页面
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when no page is live. Clearing instance makes a second call a no-op.
	 */
	public static void finishThisActivity() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	/**
	 * 注销广播监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Assumes initView already registered screenOffReceiver; Android throws for a receiver
		// that was never registered.
		unregisterReceiver(screenOffReceiver);
		if (instance != null) {
			instance = null;
		}
		
		// synFinishReceiver is registered lazily in initData, so it may still be null here.
		if(synFinishReceiver!=null){
			unregisterReceiver(synFinishReceiver);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before initData because initData reads its extras through getIntent.
		setIntent(intent);
		initData();
	}

	Drawable btmdrw;
	Drawable btmover;
	ImageView arrows0, arrows1, arrows2, arrows3, arrows4, arrows5, arrows6,
			arrows7;
	TextView text_pwd, text_change, text_new_sms, text_service,
			text_service_info, text_reflash, text_weizhuan, text_tongji,
			text_down,text_batch_del;
	Drawable midrw;
	Drawable mioverdrw;

	TopToolbarFragment topToolTabFragment = null;

	@Override
	public void initView() {
		// instance is set first so finishThisActivity works at once. initUI must run before
		// initData, which writes into orderStatus, private_box_sidebutton and new_message_content.
		// initRes comes after initTopbar because it styles topToolTabFragment.
		instance = this;
		initUI();
		initData();
		registerReceiver();
		initTopbar();
		initRes();
	}

	@Override
	protected void onResume() {
		// checkCamouflage loads the stored profile before setNewSmsNotification shows it. Clearing
		// isStop and isToBatch re-arms the finish-on-stop behaviour after a return from batch
		// delete.
		checkCamouflage();
		setNewSmsNotification();
		ifHasMixin();
		isStop = false;
		isToBatch = false;
		super.onResume();
	}

	public void setNewSmsNotification() {
		// A null or empty stored password falls back to the sentinel, so the label always shows
		// some text.
		camouflagePassword = HuaweiFirstInManager.queryFirst(
				HwServiceUtil.msisdn, CAMOUFLAGE_PASSWORD);
		if (camouflagePassword == null || camouflagePassword.equals("")) {
			camouflagePassword = "未设置";
		}
		ifOpenCamouflage = Constant2.getHuaweiCamouflageSwitch(this,
				HwServiceUtil.msisdn);
		
		// When camouflage is on, the password row is visible below the switch and the switch row
		// takes midrw/mioverdrw. When it is off, the row is hidden and the switch takes
		// btmdrw/btmover.
		huawei_camouflage_login_sidebutton.setState(ifOpenCamouflage);
		if (ifOpenCamouflage) {
			huawei_camouflage_login.setVisibility(View.VISIBLE);
			initGroupListent(huawei_camouflage_login_switch, midrw, mioverdrw);
			huawei_camouflage_login_text.setText(camouflagePassword);
		} else {
			initGroupListent(huawei_camouflage_login_switch, btmdrw, btmover);
			huawei_camouflage_login.setVisibility(View.GONE);
			huawei_camouflage_login_text.setText(camouflagePassword);
		}
		LogManager.i("smsnon", "clientProfile:"+clientProfile);
		// clientProfile must already be a valid statueText index at this point.
		new_message_content.setText(statueText[clientProfile]);

	}

	public void checkCamouflage(){
		// The bean is looked up by userid. Without one, infoId and clientProfile keep their
		// current values.
		HuaweiSecretBean bean = HuaweiSecretBeanManager
				.getSecretBean(HwServiceUtil.userid);
		if (bean != null) {
			LogManager.i("smsnon", "clientProfile1"+clientProfile);
			infoId = bean.getInfoId(); 
			clientProfile = bean.getClientProfile();
		}
	}
	
	/**
	 * Receives result codes from synchronismCamouflage and changeUserPrivate. It first closes the
	 * loading dialog and rebuilds the title from titleStr: the updating marker is dropped and
	 * "(离线)" is added in Mode 3.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dimissDialog();
			LogManager.i("smsnon", "handler");
			if(HuaWeiNetServerImpl.Mode==3){
				title = titleStr + "(离线)";
			}else{
				title = titleStr;
			}
			setTitle();
			// -6, -7 and -8 replace callbackStr with a network message, and 0 clears it and shows
			// the new profile. Any other code keeps the text the sender stored in callbackStr,
			// such as the sync-failure, offline or activation messages.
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
			case 0:
				callbackStr = "";
				new_message_content.setText(statueText[clientProfile]);
				break;
			default:
				break;
			}
			// The activation callback flips private_box_sidebutton before the server answers, so
			// cancelling the message dialog re-reads the stored status and puts the button back in
			// line with it.
			if (!StringUtils.isNull(callbackStr)) {
				try {
					CommonDialog dialog = DialogFactory.showMessagDialog(
							HuaweiPrivateBoxSetActivity.this, "提示", callbackStr);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							activate = StatusDetailSoapManager.queryStatus(
									HwServiceUtil.msisdn, product_key);
							private_box_sidebutton.setState(activate);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	private SlideButton private_box_sidebutton, huawei_camouflage_login_sidebutton;
	private LinearLayout huawei_camouflage_login,
			huawei_camouflage_login_switch, huawei_layout_getstoragesize,
			huawei_layout_private_box, huawei_layout_new_message,
			huawei_layout_change_password, huawei_layout_service_detail,
			huawei_layout_update_set,huawei_layout_free_download_sms,
			huawei_layout_batch_del;
	private TextView huawei_camouflage_login_text, orderStatus,
			new_message_content;
	private ServProduct servProduct = null;
	String title;
	private int status;
	private String surePassword;
	private String titleStr;

	/**
	 * The orderStatus text is also the gate the row callback tests with indexOf("未订购"), so this
	 * label decides which rows may act.
	 */
	private void showOrderOrNoOrder(String pid) {
		if (!StringUtils.isNull(pid)) {
			hasOrder = true;
			orderStatus.setText("已订购");
		} else {
			hasOrder = false;
			orderStatus.setText("未订购");
		}
	}

	/**
	 * 初始界面树形所有的控件
	 */
	private void initUI() {
		
		

		// Every view looked up here is used later without a null check, so the layout must contain
		// all these ids.
		arrows0 = (ImageView) findViewById(R.id.arrows0);
		arrows1 = (ImageView) findViewById(R.id.arrows1);
		arrows2 = (ImageView) findViewById(R.id.arrows2);
		arrows3 = (ImageView) findViewById(R.id.arrows3);
		arrows4 = (ImageView) findViewById(R.id.arrows4);
		arrows5 = (ImageView) findViewById(R.id.arrows5);
		arrows6 = (ImageView) findViewById(R.id.arrows6);
		arrows7 = (ImageView) findViewById(R.id.arrows7);

		text_service = (TextView) findViewById(R.id.text_service);
		text_service_info = (TextView) findViewById(R.id.text_service_info);
		text_reflash = (TextView) findViewById(R.id.text_reflash);
		text_new_sms = (TextView) findViewById(R.id.text_new_sms);
		text_weizhuan = (TextView) findViewById(R.id.text_weizhuan);
		text_pwd = (TextView) findViewById(R.id.text_pwd);
		text_change = (TextView) findViewById(R.id.text_change);
		text_tongji = (TextView) findViewById(R.id.text_tongji);
		text_down = (TextView) findViewById(R.id.text_down);
		
		
		
		huawei_layout_update_set = (LinearLayout) findViewById(R.id.huawei_layout_update_set);
		
		huawei_layout_batch_del = (LinearLayout) findViewById(R.id.huawei_layout_batch_del);
		text_batch_del = (TextView) findViewById(R.id.text_batch_del);
		
		huawei_layout_free_download_sms = (LinearLayout) findViewById(R.id.huawei_layout_free_download_sms);
		huawei_camouflage_login_text = (TextView) findViewById(R.id.huawei_camouflage_login_text);
		huawei_camouflage_login = (LinearLayout) findViewById(R.id.huawei_camouflage_login);
		huawei_camouflage_login_switch = (LinearLayout) findViewById(R.id.huawei_camouflage_login_switch);
		huawei_camouflage_login_sidebutton = (SlideButton) findViewById(R.id.huawei_camouflage_login_sidebutton);
		new_message_content = (TextView) findViewById(R.id.new_message_content);

		huawei_layout_new_message = (LinearLayout) findViewById(R.id.huawei_layout_new_message);
		
		huawei_layout_getstoragesize = (LinearLayout) findViewById(R.id.huawei_layout_getstoragesize);

		huawei_layout_change_password = (LinearLayout) findViewById(R.id.huawei_layout_change_password);
		huawei_layout_private_box = (LinearLayout) findViewById(R.id.huawei_layout_private_box);
		private_box_sidebutton = (SlideButton) findViewById(R.id.private_box_sidebutton);
		huawei_layout_service_detail = (LinearLayout) findViewById(R.id.huawei_layout_service_detail);
		orderStatus = (TextView) findViewById(R.id.orderStatus);

		// Runs after huawei_layout_free_download_sms is found, because it changes that row's
		// visibility.
		ifHasMixin();
		// Each time the tag differs from "2", the pre-draw listener sets it to "2" and requests
		// one more layout pass. camouflageLogin resets the tag to "0" to get that extra pass after
		// a row is shown or hidden. Returning true lets the current draw go ahead.
		if (view != null) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					Object tag = view.getTag();
					if (tag == null || !tag.toString().equals("2")) {
						view.setTag("2");
						view.requestLayout();
					}
					return true;
				}
			});
		}

		setSizeAndColor();
	}

	public void setSizeAndColor() {
		// Value labels (notice style, camouflage password, order state) use the note color and
		// size; row captions use the list-main color and size.
		DisplayUtil.setTextColor(new_message_content, DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextColor(huawei_camouflage_login_text, DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextColor(orderStatus, DisplayUtil.COLOR_NOTE, false);

		DisplayUtil.setTextColor(text_service, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_service_info, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_reflash, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_new_sms, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_pwd, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_change, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_weizhuan, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_tongji, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextColor(text_down, DisplayUtil.COLOR_NAME_CONTENT, false);

		DisplayUtil.setTextSize(new_message_content, DisplayUtil.FONT_NOTE);
		DisplayUtil.setTextSize(huawei_camouflage_login_text, DisplayUtil.FONT_NOTE);
		DisplayUtil.setTextSize(orderStatus, DisplayUtil.FONT_NOTE);

		DisplayUtil.setTextSize(text_service, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_service_info, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_reflash, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_new_sms, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_weizhuan, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_pwd, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_change, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_tongji, DisplayUtil.FONT_LIST_MAIN);
		DisplayUtil.setTextSize(text_down, DisplayUtil.FONT_LIST_MAIN);
		
		DisplayUtil.setTextColor(text_batch_del, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextSize(text_batch_del, DisplayUtil.FONT_LIST_MAIN);
	}

	public static boolean isInstallPackageName(Context context,
			String packageName) {
		// getPackageGids is used only as an existence probe. NameNotFoundException means the
		// package is absent and returns false after printing the stack trace; any other exception
		// propagates.
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageGids(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	boolean ifHasMixin = false;

	/**
	 * 判断华为瘦客户端是否被安装
	 */
	public void ifHasMixin() {
		// Installed means the download row is hidden. initUI, initData and onResume all call this,
		// so the row follows installs or removals made while the user was away.
		ifHasMixin = isInstallPackageName(HuaweiPrivateBoxSetActivity.this,
				"com.xy.huaweimixin");
		if (ifHasMixin) {
			huawei_layout_free_download_sms.setVisibility(View.GONE);
		} else {
			huawei_layout_free_download_sms.setVisibility(View.VISIBLE);
		}
		LogManager.d("test13", "com.xy.huaweimixin: " + ifHasMixin);
	}

	private void initData() {
		
		ifHasMixin();
		intent = this.getIntent();
		// Each extra is read only when present, so an Intent without it keeps the earlier value,
		// such as product_key -1 or the previous title.
		if (intent.hasExtra("product_key")) {
			product_key = intent.getExtras().getInt("product_key");
		}

		if (intent.hasExtra("huawei_title")) {
			title = intent.getExtras().getString("huawei_title");
		}

		if (intent.hasExtra("surePassword")) {
			surePassword = intent.getExtras().getString("surePassword");
			// The Intent carries the password encoded; it is kept decoded and passed on to the
			// change-password dialog.
			surePassword = HttpHeaderDto.decodePrivateBoxPwd(surePassword);
		}

		// The product must exist locally for product_key, because getProductDesc is called on the
		// result directly.
		servProduct = ServProductManager.getServProductByProductKey(
				HwServiceUtil.msisdn, product_key);
		product_desc = servProduct.getProductDesc();

		// An empty pid means the product is not ordered: showOrderOrNoOrder then labels it "未订购"
		// and the row gates block most actions.
		String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn,
				product_key);
		serviceId = ServProductManager.getServiceIdByPid(HwServiceUtil.msisdn,
				pid);
		product_idList.add(servProduct.getpID());
		showOrderOrNoOrder(pid);
		activate = StatusDetailSoapManager.queryStatus(HwServiceUtil.msisdn,
				product_key);
		private_box_sidebutton.setState(activate);

		// Registered only once, even when onNewIntent calls initData again; onDestroy unregisters
		// it.
		if (synFinishReceiver == null) {
			synFinishReceiver = new SYNFinishReceiver(updateHandler);
			registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
		}

		// isFirstIn is always true here, so the sync runs whenever Mode is not 1. Passing true
		// keeps synchronismCamouflage from opening its progress dialog.
		boolean isFirstIn = true;
		// titleStr keeps the plain title so handler and updateHandler can rebuild it without the
		// "(更新中...)" or "(离线)" suffix.
		titleStr = title;
		if (isFirstIn&& HuaWeiNetServerImpl.Mode!=1) {
			// The marker is not drawn until setTitle runs, but the row callback already tests
			// title for "更新中" and refuses most actions while it is present.
			title = titleStr + "(更新中...)";
			loadLocalData();
			synchronismCamouflage(isFirstIn);
		} else {
			if(HuaWeiNetServerImpl.Mode==3){
				title = titleStr + "(离线)";
			}
			loadLocalData();
		}
		setNewSmsNotification();
	}

	/**
	 * Handles SYNFinishReceiver messages, whose obj is the broadcast Intent. Status 7 drops the
	 * updating marker from the title; status 2 re-reads the order and refreshes the order label.
	 * Other statuses only close the loading dialog.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogManager.i("private box", "###UpdateHandler start1：");
			dimissDialog();
			if (msg != null) {
				Intent intent = (Intent) msg.obj;
				LogManager.i("private box", "###UpdateHandler start2：" + intent);
				if (intent.hasExtra("status")) {
					int status = intent.getExtras().getInt("status");
					LogManager.i("private box", "###UpdateHandler start3：" + status);
					if (status == 7) {
						title = titleStr;
						setTitle();
					} else if (status == 2) {
						String pid = ServOrderationManager.getPID(
								HwServiceUtil.msisdn, product_key);
						showOrderOrNoOrder(pid);
					}
				}
			}
		}
	};

	/**
	 * Shows the stored profile without a network call. With no stored bean the label keeps its
	 * current text.
	 */
	private void loadLocalData() {
		HuaweiSecretBean bean = HuaweiSecretBeanManager
				.getSecretBean(HwServiceUtil.userid);
		if (bean != null) {
			new_message_content.setText(statueText[bean.getClientProfile()]);
		}
	}
 
	/**
	 * msg.obj holds the server XML and the "password" extra holds the encoded new password. Result
	 * "0" saves the password locally. Any other result code goes to exceptionRstCode, which maps
	 * it to a readable error. A parse failure is only logged.
	 */
	public void handleChangePassword(Message msg) {
		try {
			String xml = msg.obj.toString();
			String pwd = msg.getData().getString("password");
			String resultCode = ServerResposeParseUtil
					.parseModServicePwdResult(xml);
			Log.i("text", "changePasswordresultCode" + resultCode + xml);
			if (resultCode.equals("0")) {
				Log.i("text", "handleChangePassword");
				int res = AccountManager.insertOrUpdateAccount(
						HwServiceUtil.msisdn, 0,
						pwd);
				// At this point the server has already accepted the change; a negative res means
				// only the local save failed. surePassword takes the new value, decoded as in initData,
				// only when that save succeeds.
				if (res < 0) {
					Toast.makeText(this, "修改密码失败", Toast.LENGTH_SHORT).show();
				} else {
					surePassword = HttpHeaderDto.decodePrivateBoxPwd(pwd);
					Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				Message msgs = new Message();
				msgs.obj = resultCode;
				// arg2 is non-zero, so when exceptionRstCode calls MyHandler.handleMessage with
				// arg1 still 0, neither the password path nor an error dialog runs.
				msgs.arg2 = 2;
				exceptionRstCode.sendMessage(msgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示错误码对应的提示
	 */
	MyHandler exceptionRstCode = new MyHandler() {

		// Maps a server result code to text through XyUtil.getMErrorInfo. No text means no dialog.
		// The closing super call goes through MyHandler; senders leave arg1 at 0 and set a
		// non-zero arg2, so that pass shows nothing more.
		@Override
		public void handleMessage(Message msg) {
			// 取消显示进度条
			dimissDialog();

			String errorCode = msg.obj.toString();

			String errorInfo = XyUtil.getMErrorInfo(errorCode);
			
			Log.i("text", "错误码:"+errorCode+errorInfo);

			if (errorInfo != null) {
				try {
					HuaweiBaseDialog dialog = HuaweiDialogFactory
							.errorInfoDialog(errorInfo, HuaweiPrivateBoxSetActivity.this);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * arg1 is the network result and arg2 says which request sent it. Result 0 with arg2 0 is a
	 * finished password change. -6, -7 and -8 get network texts, and any other non-zero code gets
	 * a generic "错误码：" line with the number, for example -3 shows "错误码：-3".
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 取消显示进度条
			dimissDialog();
			int result = msg.arg1;
			String erronInfo = null;
			switch (result) {
			case 0:
				if (msg.arg2 == 0) {
					handleChangePassword(msg);
				}
				break;

			case -8:
				erronInfo = "错误码：" + result + " 无法连接网络";
				break;

			case -7:
				erronInfo = "错误码：" + result + " 无法连接网络";
				break;

			case -6:
				erronInfo = "错误码：" + result + " 连接超时";
				break;
			default:
				erronInfo = "错误码：" + result;
				break;
			}

			if (erronInfo != null) {
				try {
					HuaweiBaseDialog dialog = HuaweiDialogFactory
							.errorInfoDialog(erronInfo, HuaweiPrivateBoxSetActivity.this);
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Shown when a row is tapped while the title still carries the updating marker.
	 */
	private void showUpdateToast(){
		Toast.makeText(this, "正在更新中，请稍等...", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Shown when a row is tapped while orderStatus reads "未订购".
	 */
	private void showNoOrderToast(){
		Toast.makeText(this,"目前未订购该业务，请先订购", Toast.LENGTH_LONG).show();
	}

	/**
	 * 调用修改密码接口
	 */
	public void ModServicePwd(final String oldPassword,
			final String newPassword) {

		// Both passwords arrive already encoded by onActivityResult. On success the reply XML and
		// the new password travel in the Message, so handleChangePassword can save the password
		// after the server accepts it. Any other result reaches myHandler with arg2 0 and a
		// non-zero arg1, which shows the error dialog.
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				int result = (Integer) obj[0];
				Message msg = new Message();
				if (result == 0 && obj.length == 2) {
					String xml = (String) obj[1];
					Bundle bd = new Bundle();
					msg.arg2 = 0;
					msg.obj = xml;
					bd.putString("password", newPassword);
					msg.setData(bd);
				}
				msg.arg1 = result;
				myHandler.sendMessage(msg);
			}
		};

		try {
			HuaWeiNetServerImpl.getInstance().requestModServicePwd(
					HwServiceUtil.msisdn,
					ServerRequestUitl.createSessionId(),
					ServerRequestUitl.createTransactionId(),
					HwServiceUtil.userid, "1.0", "",
					oldPassword, newPassword, true, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	MyHandler myHandler = new MyHandler();

	/**
	 * Shared between network callbacks and handler: senders store the message text here before
	 * posting, and handler shows it when it is non-empty.
	 */
	String callbackStr = null;

	/**
	 * Any of the three dialogs may still be null, so each is checked before dismiss.
	 */
	public void finishDialog() {
		if (camouflageDialog != null)
			camouflageDialog.dismiss();
		if (offlineChangeDialog != null)
			offlineChangeDialog.dismiss();
		if (offlineyunDialog != null)
			offlineyunDialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unless batch delete was opened, the page closes itself and its edit dialog as soon as it
		// leaves the foreground.
		if (!isToBatch) {
			finish();
			finishDialog();
			HuaweiEditDialogActivity.finishThisActivity();
		}
		isStop = true;
	}

	/**
	 * 从服务器同步新短信提示方式并保存到本地
	 * 
	 * @param isFirstIn
	 *            首次进入时不显示进度框
	 */
	public void synchronismCamouflage(boolean isFirstIn) {
		// The progress dialog is shown only when isFirstIn is false; handler closes it when a
		// result arrives.
		try {
			if (!isFirstIn) {
				progressDialog("正在同步新短信提示方式...");
			}

			XyCallBack xyCallBack = new XyCallBack() {
				@Override
				public void execute(Object... obj) {
					LogManager.i("smsnon", "obj.length:"+obj.length);
					// A two-element reply is a return code plus the response XML. A one-element
					// reply means offline mode.
					if (obj != null && obj.length == 2) {
						String returnCode = obj[0].toString();
						if (returnCode.equals("0")) {
							String resultXML = obj[1].toString();
							Map<String, String> map = ServerResposeParseUtil
									.parseQueryServiceInfoResponse(resultXML);
							
							String rstCode = map.get("rstCode");
							if (rstCode.equals("0")) {
								String content = map.get("content");
								String sendTypes = map.get("sendType");
								// infoId is replaced only by a non-empty value other than "0"; "0"
								// keeps the current id.
								if (map.containsKey("infoId")) {
									String infoIds = map.get("infoId");
									if (!StringUtils.isNull(infoIds) && !infoIds.equals("0")) {
										infoId = Integer.valueOf(infoIds);
									}
								}
								
								int type=HuaweiCamouflageActivity.NOTIFICATION;
								int sendType=1;
								
								// Type mapping: sendType "2" with non-empty content picks the
								// first keyword found, checking email, then members, then meeting;
								// with no keyword the type stays NOTIFICATION. For example, "2"
								// with empty content matches no branch and stays NOTIFICATION with
								// sendType 1. sendType "0" means closed, with content cleared.
								if(!StringUtils.isNull(content)&&sendTypes.equals("2")){

									if(content.contains(HuaweiCamouflageActivity.EMAIL_NOTIFICATION_KEY)){
										type = HuaweiCamouflageActivity.EMAIL_NOTIFICATION;
									}else if(content.contains(HuaweiCamouflageActivity.MEMBERS_ACTIVITIES_KEY)){
										type = HuaweiCamouflageActivity.MEMBERS_ACTIVITIES;
									}else if(content.contains(HuaweiCamouflageActivity.METTNG_MEMO_KEY)){
										type = HuaweiCamouflageActivity.METTNG_MEMO;
									}
									
								}else if(sendTypes.equals("0")){
									sendType=0;
									type = HuaweiCamouflageActivity.CLOSE_NOTIFICATION;
									content = "";
								}else if(sendTypes.equals("1")){
									sendType=1;
									type = HuaweiCamouflageActivity.NOTIFICATION;
								}
								// The parsed style is stored locally before clientProfile changes,
								// then handler message 0 updates the label on the handler's
								// thread.
								HuaweiSecretBean bean = new HuaweiSecretBean();
								bean.setClientProfile(type);
								bean.setDcs(8);
								bean.setSendtype(sendType);
								bean.setUserId(HwServiceUtil.userid);
								bean.setContent(content);
								bean.setInfoId(infoId);
								HuaweiSecretBeanManager.insertOrUpdateSecret(bean);
								clientProfile = type;
								handler.sendEmptyMessage(0);
							} else {
								callbackStr = "同步新短信提示方式失败";
								// The server's code becomes the message id; since callbackStr is
								// set just before, handler shows the sync-failure text unless the
								// code is -6, -7 or -8.
								handler.sendEmptyMessage(Integer.valueOf(rstCode));
							}
						} else {
							handler.sendEmptyMessage(Integer.valueOf(returnCode));
						}
					}else if(obj != null && obj.length == 1){
						LogManager.i("smsnon", "clientProfile:"+clientProfile);
						callbackStr="离线模式下不能同步新短信提示方式";
						// The offline text in callbackStr reaches handler with
						// HuaWeiNetServerImpl.OFFLINE as the message id.
						handler.sendEmptyMessage(HuaWeiNetServerImpl.OFFLINE);
					}

				}
			};
			// infoId is sent as a decimal string, for example 0 becomes "0".
			HuaWeiNetServerImpl.getInstance().requestQueryServiceInfo(
					HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
					ServerRequestUitl.createTransactionId(),
					HwServiceUtil.userid, "1.0", cpFlag,
					""+infoId, "0", serviceId, xyCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After a skin change, every row background, arrow and toolbar image is reloaded.
	 */
	@Override
	public void changeSkinRes() {
		super.changeSkinRes();
		initRes();
	}

	public void initRes() {
		// The toolbar is styled only once initTopbar has created it. Images 8 and 9 are the back
		// button's normal and pressed states.
		if(topToolTabFragment!=null){
			topToolTabFragment.changeSkinRes();
			topToolTabFragment.setCenterTitleText("隐私短信");
			Drawable leftDrawableDef = XyBitmapServiceUtil
					.getFuncBtnDrawable(MyApplication.getApplication(),
							8);
			Drawable leftDrawableOver = XyBitmapServiceUtil
					.getFuncBtnDrawable(MyApplication.getApplication(),
							9);
			topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
			topToolTabFragment.setLeftText(ResManager
					.getAppStringPrevAppendEmpty(R.string.v3_back));
		}
		
		
		
		
		// Group drawables come in normal/pressed pairs: 0/1, 2/3, 4/5 and 6/7. The download row
		// and batch-delete row each get a fresh 6/7 pair.
		Drawable drw = XyBitmapServiceUtil.getSettingGroup(this, 0);
		Drawable drwover =XyBitmapServiceUtil.getSettingGroup(this, 1);
		initGroupListent(huawei_layout_private_box, drw, drwover);
		
		midrw = XyBitmapServiceUtil.getSettingGroup(this, 2);
		mioverdrw = XyBitmapServiceUtil.getSettingGroup(this, 3);
		initGroupListent(huawei_layout_service_detail, midrw, mioverdrw);

		btmdrw = XyBitmapServiceUtil.getSettingGroup(this, 4);
		btmover = XyBitmapServiceUtil.getSettingGroup(this, 5);
		
		initGroupListent(huawei_layout_update_set, btmdrw, btmover);
		
		
		initGroupListent(huawei_layout_new_message, drw, drwover);
		initGroupListent(huawei_camouflage_login, btmdrw,btmover);
		initGroupListent(huawei_layout_change_password, drw, drwover);
		initGroupListent(huawei_layout_getstoragesize, btmdrw, btmover);

		drw = XyBitmapServiceUtil.getSettingGroup(this, 6);
		drwover = XyBitmapServiceUtil.getSettingGroup(this,7);
		initGroupListent(huawei_layout_free_download_sms, drw, drwover);
		
		drw = XyBitmapServiceUtil.getSettingGroup(this, 6);
		drwover = XyBitmapServiceUtil.getSettingGroup(this,7);
		initGroupListent(huawei_layout_batch_del, drw, drwover);
		
		// One arrow drawable is shared by all eight arrow views.
		Drawable arrow = XyBitmapServiceUtil.getSettingArrow(this, 1);
		arrows0.setImageDrawable(arrow);
		arrows1.setImageDrawable(arrow);
		arrows2.setImageDrawable(arrow);
		arrows3.setImageDrawable(arrow);
		arrows4.setImageDrawable(arrow);
		arrows5.setImageDrawable(arrow);
		arrows6.setImageDrawable(arrow);
		arrows7.setImageDrawable(arrow);
	}

	XyCallBack groupCallback = null;

	public XyCallBack initGroupCallback() {

		// Built once and shared by every row, so adding a row means adding a branch that matches
		// its view here. Each call gets the tapped view first and the MotionEvent action second;
		// calls with any other length are ignored.
		if (groupCallback == null) {
			groupCallback = new XyCallBack() {

				@Override
				public void execute(Object... obj) {

					if (obj != null) {
						View view = (View) obj[0];
						if (obj.length == 2) {
							int action = Integer.valueOf(obj[1].toString());
							// ACTION_DOWN only shows the pressed background. Any other action
							// computes the target state as the opposite of the current one before
							// changeState flips the button, then asks the server to change
							// activation.
							if (view == huawei_layout_private_box) {
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else if(action!=MotionEvent.ACTION_DOWN){
										boolean state = !private_box_sidebutton
												.isChgLsnOn();
										private_box_sidebutton
												.setViewOnOffBg(false);
										private_box_sidebutton.changeState();
										changeUserPrivate(state);
							
									}else if(action==MotionEvent.ACTION_DOWN){
										private_box_sidebutton.setViewOnOffBg(true);
									}
								}
							} else if (view == huawei_layout_service_detail) {
								// Opens order details with no updating or order gate, passing
								// hasOrder so that screen knows the order state.
								HwServiceUtil.showOrderDetail(HuaweiPrivateBoxSetActivity.this,
										intent, product_desc, product_key, titleStr,
										hasOrder);
							} else if (view ==huawei_layout_update_set) {
								
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else{
										// 立即同步：存入私密联系人与短信并广播结果
										MTest.ayncPrivate(serviceId);
									}
								}
							} else if (view == huawei_layout_new_message) {
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else{
										// The camouflage screen gets the current profile,
										// serviceId and infoId so it can show and change the same
										// setting.
										Intent intent = new Intent();
										intent.putExtra("clientProfile", clientProfile);
										intent.putExtra("serviceId", serviceId);
										intent.putExtra("infoId", infoId);
										intent.setClass(HuaweiPrivateBoxSetActivity.this,
												HuaweiCamouflageActivity.class);
										startActivity(intent);
									}
								}
							} else if (view == huawei_layout_change_password) {
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else if (HuaWeiNetServerImpl.Mode == 3) {
										offlineChangeDialog = HuaweiDialogFactory
												.errorInfoDialog("离线模式不能修改密码", HuaweiPrivateBoxSetActivity.this);
										offlineChangeDialog
												.setOnExecConfirmListener(new CommonDialog.onExecListener() {
													@Override
													public void execSomething() {
														offlineChangeDialog
																.dismiss();
													}
												});
										try {
											offlineChangeDialog.show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										// The edit activity asks for the old password once and the
										// new one twice, and gets surePassword in decoded form.
										// Its result comes back to onActivityResult as request 0.
										Intent i = new Intent();
										i.setClass(HuaweiPrivateBoxSetActivity.this,
												HuaweiEditDialogActivity.class);
										i.putExtra("input", true);
										i.putExtra("lines", 1);
										i.putExtra("hintText", "请输入旧密码");
										i.putExtra("other_hintText", "请输入新密码");
										i.putExtra("third_hintText", "请再次输入新密码");
										i.putExtra("surePassword", surePassword);
										i.putExtra("password", true);
										i.putExtra("headTitle", "修改密码");
										startActivityForResult(i, 0);
									}
								}
							} else if (view == huawei_layout_getstoragesize) {
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else{
										// The stats page opens only for resultCode "0" with a
										// non-empty totalCount. A non-zero resultCode goes to
										// exceptionRstCode. A failed request or missing XML goes
										// to myHandler with arg2 1, so a result of 0 there shows
										// nothing.
										XyCallBack callback = new XyCallBack() {
											@Override
											public void execute(Object... obj) {
												dimissDialog();
												int result = Integer.valueOf(obj[0].toString());

												if (result == 0 && obj.length == 2) {
													String xml = obj[1].toString();
													Map<String, String> map = ServerResposeParseUtil
															.parseGetStorageSizeResult(xml);
													String resultCode = map.get("resultCode");
													if (resultCode.equals("0")) {
														String totalCount = map.get("totalCount");
														String totalStorage = map.get("totalStorage");

														LogManager.i(TAG,
																"parseGetStorageSizeResult:"
																		+ resultCode);

														Intent i = new Intent();
														if (!StringUtils
																.isNull(totalCount)) {
															i.putExtra("totalCount",
																	totalCount);
															i.putExtra("headTitle","云存储统计");
															i.setClass(HuaweiPrivateBoxSetActivity.this,
																	HuaweiEditDialogActivity.class);
															startActivity(i);
														}

														return;

													} else {
														Message msg = new Message();
														msg.obj = resultCode;
														msg.arg2 = 1;
														exceptionRstCode.sendMessage(msg);
														return;
													}
												}
												Message msg = new Message();
												msg.arg1 = result;
												msg.arg2 = 1;
												myHandler.sendMessage(msg);

											}
										};
										if (HuaWeiNetServerImpl.Mode == 3) {
											offlineyunDialog = HuaweiDialogFactory
													.errorInfoDialog("离线下无法进行云存储统计",
															HuaweiPrivateBoxSetActivity.this);
											offlineyunDialog
													.setOnExecConfirmListener(new CommonDialog.onExecListener() {

														@Override
														public void execSomething() {
															offlineyunDialog
																	.dismiss();
														}
													});
											offlineyunDialog.show();
										} else {
											try {
												// The loading dialog opened here is closed first
												// thing in the callback.
												progressDialog("正在查询中...");
												HuaWeiNetServerImpl.getInstance()
														.requestGetStorageSizeResult(
																HwServiceUtil.msisdn,
																ServerRequestUitl.createSessionId(),
																ServerRequestUitl
																		.createTransactionId(),
																HwServiceUtil.userid,
																"1.0",
																"9", callback);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							} else if (view == huawei_layout_free_download_sms) {
								if(title.indexOf("更新中")!=-1){
									showUpdateToast();
								}else{
									if (orderStatus.getText().toString()
											.indexOf("未订购")!=-1) {
										
										showNoOrderToast();
									}else{
										// The download link comes from the "down_mixin_url" online
										// config parameter; without it the tap does nothing.
										String url=UmengEventUtil.getConfigParams(MyApplication.getApplication(),"down_mixin_url");
										LogManager.i("mixin", "url = "+url);
										if(url!=null){
												DialogFactory.downMinxiLoadDailog(HuaweiPrivateBoxSetActivity.this, url);
										}
									}
								}
								
							} else if (view == huawei_camouflage_login) {
								XyCallBack callback = new XyCallBack() {
									@Override
									public void execute(Object... obj) {
										if (obj != null) {
											// Rules for the new camouflage password: empty input
											// and any length other than six are rejected with a
											// toast. For example "12345" shows "密码只能是六位" and
											// nothing is stored. A six-character value is stored
											// per msisdn and shown at once.
											String password = obj[0].toString();
											if (password == null
													|| password.equals("")) {
												Toast.makeText(
														HuaweiPrivateBoxSetActivity.this,"输入不能为空",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												if (password.length() != 6) {
													Toast.makeText(
															HuaweiPrivateBoxSetActivity.this,
															"密码只能是六位",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													HuaweiFirstInManager
															.insertOrUpdate(
																	HwServiceUtil.msisdn,
																	password,
																	CAMOUFLAGE_PASSWORD);
													huawei_camouflage_login_text
															.setText(password);
													camouflagePassword = password;
												}
											}
										}
									}
								};
								String text = null;
								// The sentinel is not used as a prefill; the dialog opens empty
								// when no password is stored.
								if (!camouflagePassword.equals("未设置")) {
									text = camouflagePassword;
								}
								DialogFactory.popEditTextDialog(
										HuaweiPrivateBoxSetActivity.this, "伪装密码",
										"请输入你要伪装的密码",
										text, 2, callback);

							} else if (view == huawei_camouflage_login_switch) {
								
								// Same press pattern as the private-box row: ACTION_DOWN only
								// highlights, and any other action flips the switch and applies
								// the new state.
								if(action==MotionEvent.ACTION_DOWN){
									huawei_camouflage_login_sidebutton
									.setViewOnOffBg(true);
								}else if(action!=MotionEvent.ACTION_DOWN){
									boolean CheckState = !huawei_camouflage_login_sidebutton
									.isChgLsnOn();
								huawei_camouflage_login_sidebutton
										.setViewOnOffBg(false);
								huawei_camouflage_login_sidebutton
										.changeState();
								camouflageLogin(CheckState);
								}
								
							}else if(view==huawei_layout_batch_del){
								// isToBatch keeps onStop from finishing this page while batch
								// delete is in front; onResume clears it.
								isToBatch = true;
								Intent intents = new Intent();
								intents.setClass(HuaweiPrivateBoxSetActivity.this, HuaweiPrivateBoxBatchDeleteActivity.class);
								intents.putExtra("product_key", product_key);
								startActivity(intents);
								
							}
						}
					}
				}
			};
		}
		return groupCallback;
	}

	public void initGroupListent(View view, Drawable def, Drawable over) {

		// The DuoquClick is stored as the view's tag so destroyImg can release its images. Calling
		// this again for a view, as the camouflage switch does on each toggle, replaces the tag
		// with a new DuoquClick.
		DuoquClick click =	new DuoquClick(view, def, over,
				1, initGroupCallback());
		view.setTag(click);
		click.changeOrSetView(view);
		// These are the two rows whose callback branches on ACTION_DOWN.
		if(view.equals(huawei_camouflage_login_switch)||view.equals(huawei_layout_private_box)){
			click.setFlowEventCallBack(true);
		}

	}

	/**
	 * 销毁布局不用的图片
	 */
	public void destroyImg(View view) {
		// A null view is ignored. Rows wired by initGroupListent release their images through
		// DuoquClick. Other views have their background detached first, so they no longer
		// reference the bitmap that is then recycled.
		if (view == null) {
			return;
		}

		Object tag = view.getTag();

		if (tag instanceof DuoquClick) {
			((DuoquClick) tag).destroyRes();
		} else {
			Drawable dr = view.getBackground();
			view.setBackgroundDrawable(null);
			XyBitmapUtil.recycle(dr);
		}
	}

	HuaweiBaseDialog camouflageDialog = null;
	HuaweiBaseDialog offlineChangeDialog = null;
	HuaweiBaseDialog offlineyunDialog = null;
	
	private SYNFinishReceiver synFinishReceiver;

	public void camouflageLogin(boolean CheckState) {
		// Resetting the tag makes the pre-draw listener from initUI request one more layout after
		// the password row appears or disappears.
		view.setTag("0");
		Constant2.setHuaweiCamouflageSwitch(this, CheckState,HwServiceUtil.msisdn);
		ifOpenCamouflage = CheckState;
		if (CheckState) {
			initGroupListent(huawei_camouflage_login_switch, midrw, mioverdrw);
			huawei_camouflage_login.setVisibility(View.VISIBLE);
		} else {
			initGroupListent(huawei_camouflage_login_switch, btmdrw, btmover);
			huawei_camouflage_login.setVisibility(View.GONE);
		}
	}

	/**
	 * 变更用户私密状态
	 */
	public void changeUserPrivate(boolean checkState) {
		// Status 0 asks the server to activate and 1 to deactivate. The slide button has already
		// been flipped by the row callback, and a later error dialog resets it from the stored
		// state when cancelled.
		if (checkState) {
			status = 0;
			progressDialog("正在激活...");
		} else {
			status = 1;
			progressDialog("正在取消激活...");
		}
		XyCallBack xyCallBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// A single-element reply is an error; in Mode 3 the offline text replaces it.
				// Every reply posts -2, which the handler's default case leaves alone, so
				// callbackStr is shown and the button is resynced on cancel. Any other reply clears
				// an earlier message.
				if (obj.length==1) {
					if (HuaWeiNetServerImpl.Mode == 3) {
						callbackStr = "离线模式下不能切换激活状态";
					} else {
						callbackStr = "" + obj[0];
					}
				} else {
					callbackStr = null;
				}
				handler.sendEmptyMessage(-2);
			}
		};
		HuaWeiNetServerImpl.getInstance().requestActivate(
				HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(),
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				version, serviceId, status, HwServiceUtil.msisdn,
				product_key, xyCallBack);

	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_private_box;
	}
	boolean isToBatch = false;
	/**
	 * Back sets RESULT_OK and finishes without calling super; other keys keep their default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			handled = true; 
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void privateTest() {

	}

	public void initTopbar() {
		// A toolbar event whose first value reads "1" closes the page with RESULT_OK, the same as
		// the back key.
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) { 
				if (obj != null && obj[0].toString().equals("1")) {
					HuaweiPrivateBoxSetActivity.this.setResult(RESULT_OK);
					HuaweiPrivateBoxSetActivity.this.finish();
				}
			}
		};
		// The local variable hides the field of the same name; setTopToolbarFragment stores the
		// new fragment into the field.
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
		setTopToolbarFragment(topToolTabFragment);
	}

	
	public void setTopToolbarFragment(TopToolbarFragment fragment) {
		// Any earlier toolbar is removed before the new one is added to top_tool_bar.
		// commitAllowingStateLoss avoids an exception when state was already saved.
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		if (topToolTabFragment != null) {
			ft.remove(topToolTabFragment);
		}
		topToolTabFragment = fragment;
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
	}
	public void setTitle(){
		// Titles longer than six characters use the sized variant. For example, a four-character
		// title plus "(离线)" has eight characters and takes the sized path.
		if (title.length() > 6) {
			topToolTabFragment.setCenterTitleText_Size_Color(title, 3,
					1);
		} else {
			topToolTabFragment.setCenterTitleText(title);
		}
		topToolTabFragment.commitChange();
	}
	

	/**
	 * Only RESULT_OK replies are handled. Request 0 is the change-password dialog: "editContent"
	 * is the old password and "other_editContent" the new one. Both are encoded before
	 * ModServicePwd, whose reply closes the loading dialog through myHandler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
		
			case unSubRquestCode:
				finish();
				break;

			case 0:
				String newPassword = data.getExtras().getString(
						"other_editContent");
				String oldPassword = data.getExtras()
						.getString("editContent");
				oldPassword = HttpHeaderDto.encodePrivateBoxPwd(oldPassword);
				newPassword = HttpHeaderDto.encodePrivateBoxPwd(newPassword);
				progressDialog("正在修改密码中...");
				ModServicePwd(oldPassword, newPassword);
				break;


			default:
				break;
			}

		}

	}

	/*****
	 * 加载动画
	 * 
	 * @param tipsText
	 *            传入要显示的文本内容
	 */
	public void progressDialog(String tipsText) {
		// Every request shares one LoadingUtil, so a new call reuses the same dialog holder and
		// one dimissDialog closes it.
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
}
