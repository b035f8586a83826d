/*
 * Starts either an SMS-based one-key opening or the regular login/register screen. initView binds
 * the views and derives the province and operator from OneKeyUtil.returnOperName; the button text
 * it sets then acts as state. openLogin and initDate's post-execute step compare that text with
 * "一键开启M+" to choose their branch. On confirmation, openLogin picks a SIM slot or shows a chooser,
 * then sends the SMS and calls OneKeyUtil.oneKeyLogin. onResume runs openLogin(true) once when the
 * starting intent carries the fromReceiver extra.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.UmengEventUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPlatformNoneCountActivity extends BaseFragmentActivity{

	public static HuaweiPlatformNoneCountActivity huaweiPlatformNoneCountActivity = null;
	/**
	 * Created on the first progressDialog call and reused afterwards; dimissDialog does nothing
	 * before that.
	 */
	private LoadingUtil load = null;
	TextView info1;
	TextView text_login;
	TextView info;
	
	LinearLayout bottom;
	ImageView logo;
	ImageView big_advertising;
	Button open;
	RelativeLayout login_already_account;
	
	/**
	 * Replaced on a background thread by asyncLoadConfigData and read in onPostExecute on the UI
	 * thread.
	 */
	List<AccountInfo> infos =new ArrayList<>();   

	/*加载界面*/
	public void progressDialog(Activity context,String tipsText) {   
		if(load == null){
			load = new LoadingUtil(context);
		}
		load.loadingDialog(R.layout.huawei_loading, tipsText, null);
		
	}
	
	public void dimissDialog() {
		if(load != null){
			load.dismissDialog();
		}
		
	}
	

	/**
	 * Holds the fragment currently added, so setTopToolbarFragment can remove it before adding a
	 * replacement.
	 */
	TopToolbarFragment topToolTabFragment = null;
	public void initTopbar() {
		// Finishes the activity only when the callback's first argument reads "1".
		XyCallBack callback = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				//返回
				if(obj != null && obj[0].toString().equals("1"))
					finish();
			}
		};
		
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
		setTopToolbarFragment(topToolTabFragment);
	}
	
	
	public void setTopToolbarFragment(TopToolbarFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (topToolTabFragment != null) {
			ft.remove(topToolTabFragment);
		}
		topToolTabFragment = fragment;
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		// commitAllowingStateLoss lets the transaction run even after the activity's state has
		// been saved, where commit would throw IllegalStateException.
		ft.commitAllowingStateLoss();
	}
		
	
	/**
	 * Does nothing until a toolbar fragment exists, which is why initView calls it after
	 * initTopbar; changeSkinRes calls it again.
	 */
	public void initRes() {
		if (topToolTabFragment != null) {
			topToolTabFragment.changeSkinRes();
			topToolTabFragment.setCenterTitleText("米佳短信助手");
		
		}
	}
	
	List<OneKeyNum> oneKeyList = null;
	/**
	 * Both stay empty unless returnOperName yields text containing ';'. openLogin matches list
	 * entries against them.
	 */
	String province = "";
	String operName = "";
	public void init(){
	
		info1 = (TextView) findViewById(R.id.info1);   
		text_login = (TextView) findViewById(R.id.text_login); 
	    info = (TextView) findViewById(R.id.info); 
		bottom = (LinearLayout) findViewById(R.id.bottom); 
		logo = (ImageView) findViewById(R.id.logo); 
		big_advertising = (ImageView) findViewById(R.id.big_advertising); 
		open = (Button) findViewById(R.id.open); 
		login_already_account = (RelativeLayout) findViewById(R.id.login_already_account); 
		
		// flag is only logged; the branch choice rests on the province and operator text below.
		oneKeyList = OneKeyUtil.getOneKeyNumList(this);
		boolean flag = OneKeyUtil.isOneKeyEnable(this);
		
		LogManager.i("text15","flag:"+flag);
		String provinceAndOperator = OneKeyUtil.returnOperName(this);
		
		// Input "A;B" gives province "A" and operName "B". Only the single hard-coded province and
		// operator pair gets the one-key label; any other pair, or missing text, shows the plain
		// label and hides the existing-account row.
		if(StringUtils.isNull(provinceAndOperator)||(provinceAndOperator.contains(";") == false)){
			open.setText("登录M+");
			login_already_account.setVisibility(View.GONE);
		}else{
			province = provinceAndOperator.split(";")[0];
			operName = provinceAndOperator.split(";")[1];
			
			if(province.equals("广西")&&operName.equals("联通")){
				open.setText("一键开启M+");
			}else{
				open.setText("登录M+");
				login_already_account.setVisibility(View.GONE);
			}
			
		}
		
		// The same variable is reused for the logo drawable once the cover has been set.
		Drawable bigADDrawable = XyBitmapUtil.getDrawable(this,"drawable/mplus_main_cover.jpg",false );
		big_advertising.setBackgroundDrawable(bigADDrawable);
		
		bigADDrawable = XyBitmapUtil.getDrawable(this,"drawable/mplus_logo_big.png",false );
		logo.setBackgroundDrawable(bigADDrawable);
		
		Drawable openBtn = XyBitmapUtil.getDrawable_9(this,"drawable/mplus_suggest_btn.9.png",false );
		open.setBackgroundDrawable(openBtn);
		
		Drawable recRule = XyBitmapUtil.getDrawable_9(this,"drawable/list_simple_grey_bj.9.png",false);
		bottom.setBackgroundDrawable(recRule);
			
		DisplayUtil.setTextSizeAndColor(info1,DisplayUtil.FONT_NOTE,  DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(info, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE, false);
		int btnColor = DisplayUtil.getColorValue(DisplayUtil.COLOR_BG_FONT, false);
		int size = ResManager.getTextSizeByName("font3_title_small");
		open.setTextSize(size);
		open.setTextColor(btnColor);
		DisplayUtil.setTextSizeAndColor(text_login, DisplayUtil.FONT_SMS_CONTENT,  DisplayUtil.COLOR_UNDERLINE, false);
		
	}
	

	
	public void asyncLoadConfigData() {
		infos = AccountManager.getAccount();

	}
	
	/**
	 * Loading accounts off the UI thread; the row is shown only when accounts exist and the button
	 * carries the one-key label, and is hidden otherwise.
	 */
	public void initDate(){
		
		AsyncTask task = new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				asyncLoadConfigData();
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				if(infos.size()>0 && infos != null && open.getText().toString().equals("一键开启M+")){
					login_already_account.setVisibility(View.VISIBLE);
				}else{
					login_already_account.setVisibility(View.GONE);
				}
			}
		};
		task.execute();
		
	}
	
	/**
	 * Checks display names only when exactly two SIMs are reported. If exactly one name contains
	 * the operator text, Constant2.simChoose is set to that slot (0 or 1) and the SMS is sent. If
	 * both match, neither matches, or the SIM count differs, the method returns false without
	 * sending. For example, a match only in slot 1 sets simChoose to 1.
	 */
	public boolean choseWitch(String number) {
		List<SimInfo> result = SimInfoManager.querySimInfo();
		
		String getDisplayName0;
		String getDisplayName1;
		boolean dispalay0 = false;
		boolean dispalay1 = false;
		if(result.size() == 2) {
			getDisplayName0 = result.get(0).getDisplayName().toString();
			if(getDisplayName0.contains("联通")) {
				dispalay0 = true;
			}
			
			getDisplayName1 = result.get(1).getDisplayName().toString();
			if(getDisplayName1.contains("联通")) {
				dispalay1 = true;
			}
			
			LogManager.i("text15","getDisplayName0:"+getDisplayName0+"getDisplayName1:"+getDisplayName1);
		}
		
		if(dispalay0 && !dispalay1) {
			//联通在0卡槽
			Constant2.simChoose = 0;
		}else if(!dispalay0 && dispalay1) {
			//联通在1卡槽
			Constant2.simChoose = 1;
		}else {
			return false;
		}
		
		String sha256pwd =OneKeyUtil.getHuaweiKey();
		SmsUtil.sendMessage(this,number,OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));
		OneKeyUtil.oneKeyLogin(this, sha256pwd);
		return true;
		
	}
	
	/**
	 * withOut true suppresses the fallback login screen when no one-key numbers exist. This is the
	 * receiver-triggered path from onResume, which therefore does nothing in that case.
	 */
	private void openLogin(boolean withOut){
		
		
		if(oneKeyList == null||oneKeyList.isEmpty()){
			if(!withOut){
				StartLoginAndRegister();
			}
			
		}else{
			// Any exception while building the dialog is only printed, and no screen is opened.
			try {
				if(open.getText().toString().equals("一键开启M+")){
					String temp = "";
					// The last entry matching both province and operator wins; with no match, the
					// number stays the empty string.
					for(int i = 0;i<oneKeyList.size();i++){
						OneKeyNum num = oneKeyList.get(i);
						if(num.getProvice().equals(province)&&num.getProvider().equals(operName)){
							temp = num.getNumber();
						}
					}
					final String number= temp;
					String content = "您是否是"+province+operName+"用户？";
					CommonDialog dialog = DialogFactory.showMessagDialog(this, "一键开启", content, new CommonDialog.onExecListener() {
						
						@Override
						public void execSomething() {
							// The first one-key open is reported once, and the persisted flag
							// prevents repeat reports.
							if (!Constant2.getIsReportOneKey(HuaweiPlatformNoneCountActivity.this)) {
								UmengEventUtil.reportOneKeyOpen(HuaweiPlatformNoneCountActivity.this);
								Constant2.setIsReportOneKey(HuaweiPlatformNoneCountActivity.this, true);
							}
							
							// On a dual-SIM device, a slot is picked automatically when possible,
							// with the chooser dialog as fallback; otherwise the SMS goes out
							// directly with one key shared by sendMessage and oneKeyLogin.
							if (MySmsManager.doubleSimType != -1) {
								if(!choseWitch(number))
									DialogFactory.showChoseDialog(HuaweiPlatformNoneCountActivity.this,number);
							}else {
								String sha256pwd =OneKeyUtil.getHuaweiKey();
								SmsUtil.sendMessage(HuaweiPlatformNoneCountActivity.this,number,OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));
								OneKeyUtil.oneKeyLogin(HuaweiPlatformNoneCountActivity.this, sha256pwd);
							}
						
						}
					});
					
					// Answering no sends the user to the regular login/register screen with type
					// "0".
					dialog.setOnCancelListener(new CommonDialog.onCancelListener() {
						
						@Override
						public void execCancelSomething() {
							StartLoginAndRegister();
						}
					});
					
					dialog.setConfirmButtonText("是");
					dialog.setCancleButtonText("否");
					
				}else{
					StartLoginAndRegister();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	
	}
	
	public void setOnClickListen(){
		
		open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openLogin(false);
			}
		});
		
		
		// The existing-account row opens the login screen with type "1", while the main button's
		// fallback uses "0".
		login_already_account.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartLoginAndRegister("1");
			}
		});
	}
	
	private void StartLoginAndRegister(){
		StartLoginAndRegister("0");
	}
	
	private void StartLoginAndRegister(String type){
		
		Intent it = new Intent();
		it.putExtra("type", type);
		it.setClass(this, HuaweiRegisterAndLoginActivity.class);
		startActivity(it);
		
	}

	
	/**
	 * init must run before setOnClickListen, because the listeners are attached to views that init
	 * looks up.
	 */
	@Override
	public void initView() {
		init();
		setOnClickListen();
		initTopbar();
		initRes();
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Intent it = getIntent();
		if(it!=null){
			// The extra is removed once used, so only the first resume of an activity started
			// with it runs openLogin(true).
			if(it.getBooleanExtra("fromReceiver", false)){
				it.removeExtra("fromReceiver");
				openLogin(true);
			}
			
		}
		
	}
	
	@Override
	public void changeSkinRes() {
		super.changeSkinRes();
		initRes();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_none_count_plateform;
	}   

}
