/*
 * An activity that lists stored accounts under a cover header and logs the user into the remote
 * service, either with saved credentials or with an account passed in the launching intent.
 * initView runs the steps in order: it finds the list, reads the routing extras, may start an
 * automatic login, loads the account list in the background, then builds and skins the toolbar.
 * The static requestLoginWithPwd method is shared with other activities. It builds the request
 * credentials and sends the login. Its callback parses the reply, stores the session in
 * HwServiceUtil's static fields and opens HuaweiPlatformServiceActivity, or routes to
 * loginFailedOption. The static forword_server and load are shared by every caller of the static
 * methods.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.debug.TaskExecutorWriteLog;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.MD5;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HuaweiPlatformAcivity extends BaseFragmentActivity{
	   /**
	    * Reset to -1 by forward on each initView and set from the "serverType" extra. A successful
	    * login reads it and passes it on as "serverType". Because it is static, a login started
	    * from another activity through LoginLastAccountExtend sends whatever value was last left
	    * here.
	    */
	   public static int forword_server = -1;
	   /**
	    * The loading dialog shared by the static login methods; progressDialog assigns it and
	    * dimissDialog dismisses and clears it.
	    */
	   private static LoadingUtil load = null;
       HuaWeiPlatformAdapter adapter;
	   ListView list;
       /**
        * Replaced by asyncLoadConfigData on a background thread and read in onPostExecute on the
        * UI thread; after loading it always has at least one entry.
        */
       List<AccountInfo> infos = new ArrayList<AccountInfo>();
       /**
        * Set by LoginLastAccount when launched with "fromTool" true and a saved account number
        * exists; while true, loadDate shows an empty list instead of the accounts.
        */
       boolean fromTool = false;
   	   TopToolbarFragment topToolTabFragment = null;
	   
       public void initTopbar(){
       	   XyCallBack callback = new XyCallBack(){

       		// The toolbar reports events through this callback; only a first argument whose string
       		// form is "1" closes the activity.
       		public void execute(Object... obj) {
       			if(obj != null){
       				if(obj[0].toString().equals("1")){
       					finish();
       				}
       			}
       		}
       		
       	   };
       	   TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
       	   setTopToolbarFragment(topToolTabFragment);
       }

       public void setTopToolbarFragment(TopToolbarFragment fragment) {
       	   // The old fragment is removed and the new one added in one transaction, so the
       	   // top_tool_bar container never holds two toolbars. commitAllowingStateLoss lets this
       	   // run after the state is saved without throwing.
       	   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
       	   if(topToolTabFragment != null) {
       		   ft.remove(topToolTabFragment);
       	   }
       	   topToolTabFragment = fragment;
       	   ft.add(R.id.top_tool_bar, topToolTabFragment);
       	   ft.commitAllowingStateLoss();
       }
       
       
       /** 更换皮肤资源 */
       public void initRes() {
       	   // Does nothing until initTopbar has stored a fragment, which is why initView calls
       	   // initTopbar before initRes.
       	   if(topToolTabFragment != null) {
       		    topToolTabFragment.changeSkinRes();
       		    topToolTabFragment.setCenterTitleText("米佳短信助手");
       		    
       		    boolean showReturnBtn = getIntent().getBooleanExtra("showReturnBtn",false);
       		    // The back button appears only when the caller passes "showReturnBtn" true;
       		    // setLeftBtnImg receives a default and an over-state drawable.
       		    if(showReturnBtn){
       			    Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8);
       				Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9);
       				topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
       				topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
       		    }
       		    
       	   }
       }
		
		
		
		
		public void LoginLastAccount(){
			   Intent intent = getIntent();
			   if(intent.hasExtra("fromTool")){
				   fromTool = intent.getBooleanExtra("fromTool", false);
			   		if(fromTool){
						String account = Constant2.getAccountNumber(this);
						if(!StringUtils.isNull(account)){
							AccountInfo accountInfo = AccountManager.getAccountInfo(account, -1);
							// An automatic login happens only when a password is stored; it
							// finishes this activity when it succeeds or fails, and marks the next
							// screen with fromPlatForm true.
							if(accountInfo != null && !StringUtils.isNull(accountInfo.getAccount_pwd())){
								requestLoginWithPwd(accountInfo.getAccount_number(),accountInfo.getAccount_pwd(),this,true,true,null);
							}
							// Stays true even when no password is stored and no login was sent, so
							// the list is still shown empty.
							fromTool = true;
						}else{
							fromTool = false;
						}
			   		}
			   }
		}
		
		/**
		 * Returns true only when a login request was sent, not when it succeeded; the outcome
		 * arrives later in requestLoginWithPwd's callback.
		 */
		public static boolean LoginLastAccountExtend(Activity activity,boolean needFinishActivity,boolean fromPlatForm,Bundle data){
			String account = Constant2.getAccountNumber(MyApplication.getApplication());
			if(!StringUtils.isNull(account)){
				AccountInfo accountInfo = AccountManager.getAccountInfo(account, -1);
				if(accountInfo != null && !StringUtils.isNull(accountInfo.getAccount_pwd())){
					requestLoginWithPwd(accountInfo.getAccount_number(),accountInfo.getAccount_pwd(),activity,needFinishActivity,fromPlatForm,data);
					return true;
				}
			}
			return false;
		}
       
       
       
       
       public void forward(){
    	   forword_server = -1;
    	   Intent intent = getIntent();
    	   if(intent.hasExtra("fromReceiver")){
    		   boolean isFromReceiver = intent.getExtras().getBoolean("fromReceiver");
    		   if(isFromReceiver){
    			   // Both branches read "serverType"; Bundle.getInt gives 0 if it is absent. With
    			   // "needTochose" the activity stays open so the user can choose. Otherwise it
    			   // logs in at once with the passed AccountInfo, or opens the register/login
    			   // screen.
    			   if(intent.hasExtra("needTochose")){//需要跳转到选择服务
    				   forword_server = intent.getExtras().getInt("serverType");
    			   }else{
    				   forword_server = intent.getExtras().getInt("serverType");
    				   AccountInfo accountInfo = (AccountInfo)intent.getSerializableExtra("AccountInfo");
    				   if(accountInfo != null && !StringUtils.isNull(accountInfo.getAccount_pwd())){
    					   requestLoginWithPwd(accountInfo.getAccount_number(),accountInfo.getAccount_pwd(),this,true,true,null);
    				   }else{
    					   // A null AccountInfo sends a null account number to the register/login
    					   // screen.
    					   forwardToHuaweiRegisterAndLoginActivity(this, accountInfo == null ? null : accountInfo.getAccount_number(),true,true);	
    				   }
    			   }
    		   }
    	   }
       }
       
       public static void progressDialog(String tipsText,Activity activity){
    	   try {
    		   load = new LoadingUtil(activity);
    		   load.loadingDialog(R.layout.huawei_loading, tipsText, null);	
			} catch (Exception e) {
				e.printStackTrace();
			}
       }
       
       /**
        * load is cleared even if dismissing throws, so a later call never touches the old dialog.
        */
       public static void dimissDialog(){
    	   try {
    		   if(load != null){
        		   load.dismissDialog();
        	   }
			} catch (Exception e) {
				e.printStackTrace();
			}
    	   load = null;
       }
       
	   /**
	    * initMode runs before HuaWeiNetServerImpl.Mode is read, both for the credential choice
	    * below and for the decrypt choice in the callback. needFinish decides whether the calling
	    * activity closes after navigation, and data adds extra values to the service screen's
	    * intent.
	    */
	   public static void  requestLoginWithPwd(final String MSISDN,final String pwd,final Activity activity,final boolean needFinish,final boolean fromPlatForm,final Bundle data){
    		HwServiceUtil.initMode(MSISDN);
    		progressDialog("正在登录...", activity);
    	   	XyCallBack callBack = new XyCallBack(){
				public void execute(Object... obj) {
					// The loading dialog is dismissed on every callback. If obj is null, nothing
					// else happens and no screen is opened.
					dimissDialog();
					if(obj != null){
						// A status of 0 means obj[1] holds the response body; any other status
						// goes straight to loginFailedOption.
						int status = (Integer)obj[0];
						if(status == 0){
							String xml = (String)obj[1];
		    				try {
		    					LogManager.d("result","解密前: " + xml);
		    					try {
		    						TaskExecutorWriteLog.executeTaskHuawei(System.currentTimeMillis(), "result 解密前: " + xml);
								} catch (Exception e) {
									e.printStackTrace();
								}
		    					// When Mode is not 1, the body is decrypted with the plain
		    					// password. If decryption throws, the catch leaves xml as the raw
		    					// body, and that body is what the parser receives.
		    					if(HuaWeiNetServerImpl.Mode != 1){
		    						xml = MD5.decodeASE128(pwd, xml);
		    					}
		    					try {
		    						// Only the length of the decrypted text is logged, never its
		    						// content.
		    						TaskExecutorWriteLog.executeTaskHuawei(System.currentTimeMillis(), "result 解密后: " + (xml == null ? 0 : xml.length()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
		    				
			    			LoginWithBmSuitePwdRes loginWithBmSuitePwdRes = ServerResposeParseUtil.parseLoginWithBmSuitePwdRes(xml);
			    			// Success needs both a parsed reply and a return code of 0. The
			    			// account is then saved with the password from the reply, and its
			    			// number becomes the current one, so LoginLastAccount finds it next
			    			// time.
			    			if(loginWithBmSuitePwdRes != null && loginWithBmSuitePwdRes.getReturnCode() == 0){
			    				AccountManager.insertOrUpdateAccount(MSISDN, -1, loginWithBmSuitePwdRes.getUsrPwd(),loginWithBmSuitePwdRes.getUserid());
			    				Constant2.setAccountNumber(MyApplication.getApplication(), MSISDN);
			    				// These static session fields must be filled before the service
			    				// screen starts, because they are the only place this code hands
			    				// the session on.
			    				HwServiceUtil.userid = loginWithBmSuitePwdRes.getUserid();
			    				HwServiceUtil.msisdn = MSISDN;
								HwServiceUtil.token = loginWithBmSuitePwdRes.getToken();
								HwServiceUtil.loginid = loginWithBmSuitePwdRes.getLoginid();
								MTest.requestGetServiceInfoByArea(HwServiceUtil.userid, HwServiceUtil.msisdn, HwServiceUtil.msisdn);
							    // runOnUiThread keeps startActivity and finish on the UI thread,
							    // whichever thread delivers the callback.
							    activity.runOnUiThread(new Runnable(){
								   public void run(){					   
									   Intent intent = new Intent();
									   intent.setClass(activity, HuaweiPlatformServiceActivity.class);
									   intent.putExtra("serverType", forword_server);
									   // serverType is put before data and fromPlatForm after it,
									   // so data can override serverType but never fromPlatForm.
									   if(data != null){
										   intent.putExtras(data);
									   }
									   intent.putExtra("fromPlatForm", fromPlatForm);
									   activity.startActivity(intent);
									   if(needFinish){
										   finish(activity);
									   }
								   }
			    				});
			    			}else{
			    				loginFailedOption(MSISDN,activity,needFinish,fromPlatForm);
			    			}
						}else{
							loginFailedOption(MSISDN,activity,needFinish,fromPlatForm);
						}
					}
					
				}
    		};
    		// When Mode is not 1, the proof sent is the upper-cased SHA-256 string of number,
    		// password and random in that order. For example, MSISDN "138", pwd "ab" and random
    		// "xyz123" hash "138abxyz123". When Mode is 1, the password itself is sent. If hashing
    		// throws, secinfo stays empty and the request is still sent.
    		String random = StringUtils.getRandomString(6);//六位随机数
    		String secinfo = "";
    		try {
    			if(HuaWeiNetServerImpl.Mode != 1){
    				secinfo = MSISDN + pwd + random;
    				secinfo = ShaUtil.toSha256String(secinfo).toUpperCase();
    			}else{
    				secinfo = pwd;
    			}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd(MSISDN, random, secinfo, "1.0", "2",
	    			"0", "0", "","","","","","","zh_CN","", true, callBack);
       }
       
       
       
       /**
        * Shows the failure dialog only when the stored account has both a password and a user id
        * and checkNetWork returns -1; in every other case it opens the register/login screen. The
        * dialog branch never finishes the activity.
        */
       private static void loginFailedOption(final String MSISDN,final Activity activity,final boolean needFinish,final boolean fromPlatForm){
    	   AccountInfo accountInfo = AccountManager.getAccountInfo(MSISDN, -1);
			if( accountInfo != null  && !StringUtils.isNull(accountInfo.getAccount_pwd())
					  && !StringUtils.isNull(accountInfo.getUserId()) && XyUtil.checkNetWork(activity) == -1){
				activity.runOnUiThread(new Runnable(){
					public void run(){
						showLoginFailedDialog(activity,null);
					}
				});
							
			}else{//注册登录页面
				activity.runOnUiThread(new Runnable(){
					public void run(){
						forwardToHuaweiRegisterAndLoginActivity(activity, MSISDN,needFinish,fromPlatForm);
					}
				});
			}
       }
       
       
       public static void forwardToHuaweiRegisterAndLoginActivity(Activity activity,String MSISDN,boolean needFinish,boolean fromPlatForm){
    	   Intent intent = new Intent();
			intent.setClass(activity, HuaweiRegisterAndLoginActivity.class);
			// The register/login screen is always opened with type "2". Here accountNumber may be
			// null.
			intent.putExtra("type", "2");
			intent.putExtra("accountNumber", MSISDN);
			intent.putExtra("fromPlatForm", fromPlatForm);
			activity.startActivity(intent);
			if(needFinish){
				finish(activity);
			}
       }
       
       
       /** 登录异常提示框 */
	   public static void showLoginFailedDialog(Activity activity,final XyCallBack callBack)
	   {
		   try {
			    // The loading dialog is dismissed first so it does not stay behind the message.
			    // The optional callBack runs with no arguments from the dialog's exec listener.
			    dimissDialog();
				String content = 
								 "登录失败可能是以下原因导致的:\r\n" 
								+"1、手机没有连接网络，或者网络不稳定；\r\n" 
								+"2、当地运营商尚未开通米佳短信服务；\r\n"
								+"3、双卡双待手机同时使用多个运营商网络；\r\n"
								+"排查原因后，可使用手工登录重试。";
				CommonDialog dialog = DialogFactory.showMessagDialog(activity, "登陆失败", content);
				dialog.setCloseButtonText("知道了");
				dialog.setOnExecListener(new CommonDialog.onExecListener(){
					public void execSomething()
					{
						if(callBack != null)
						{
							callBack.execute();
						}

					}
										
				});
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
       }
	   
	   
       
	   /**
	    * Instance-bound variant of requestLoginWithPwd that always finishes this activity and
	    * sends no fromPlatForm or extra data. On failure it resets fromTool. It offers offline
	    * login only when the stored account has a password and user id and checkNetWork returns
	    * -1; otherwise it opens the register/login screen.
	    */
	   public void  requestLoginWithPwdBak(final String MSISDN,final String pwd,final Activity activity){
   		  	HwServiceUtil.initMode(MSISDN);
   		    progressDialog("正在登录...", activity);
   	   		XyCallBack callBack = new XyCallBack(){
				public void execute(Object... obj) {
					dimissDialog();
					if(obj != null){
						int status = (Integer)obj[0];
						if(status == 0){
							String xml = (String)obj[1];
		    				try {
		    					LogManager.d("result","解密前: " + xml);
		    					if(HuaWeiNetServerImpl.Mode != 1){
		    						xml = MD5.decodeASE128(pwd, xml);
		    					}
		    					LogManager.d("result","解密后: " + (xml == null ? 0 : xml.length()));
							} catch (Exception e) {
								e.printStackTrace();
							}
			    			LoginWithBmSuitePwdRes loginWithBmSuitePwdRes = ServerResposeParseUtil.parseLoginWithBmSuitePwdRes(xml);
			    			if(loginWithBmSuitePwdRes != null && loginWithBmSuitePwdRes.getReturnCode() == 0){
			    				AccountManager.insertOrUpdateAccount(MSISDN, -1, loginWithBmSuitePwdRes.getUsrPwd(),loginWithBmSuitePwdRes.getUserid());
			    				// Uses this activity as the context where the static method uses
			    				// the application.
			    				Constant2.setAccountNumber(HuaweiPlatformAcivity.this, MSISDN);
			    				HwServiceUtil.userid = loginWithBmSuitePwdRes.getUserid();
			    				HwServiceUtil.msisdn = MSISDN;
								HwServiceUtil.token = loginWithBmSuitePwdRes.getToken();
								HwServiceUtil.loginid = loginWithBmSuitePwdRes.getLoginid();
								MTest.requestGetServiceInfoByArea(HwServiceUtil.userid, HwServiceUtil.msisdn, HwServiceUtil.msisdn);
							    runOnUiThread(new Runnable(){
								   public void run(){					   
									   Intent intent = new Intent();
									   intent.setClass(HuaweiPlatformAcivity.this, HuaweiPlatformServiceActivity.class);
									   intent.putExtra("serverType", forword_server);
									   startActivity(intent);
									   finish(false);
								   }
			    				});
			    			}else{
			    				// Clearing fromTool lets a later loadDate show the real account
			    				// list again.
			    				fromTool = false;
			    				final AccountInfo accountInfo = AccountManager.getAccountInfo(MSISDN, -1);
			    				if( accountInfo != null  && !StringUtils.isNull(accountInfo.getAccount_pwd())
										  && !StringUtils.isNull(accountInfo.getUserId()) && XyUtil.checkNetWork(HuaweiPlatformAcivity.this) == -1){
		    				
			    					runOnUiThread(new Runnable(){
										public void run(){
											dimissDialog();
											String content = "登录失败，是否离线登录";
											CommonDialog.onExecListener listent = new CommonDialog.onExecListener(){
												public void execSomething(){
													// Offline login fills the session from the stored
													// account only, with no token or loginid, and
													// switches HwServiceUtil to mode 3 before starting
													// the service screen.
													HwServiceUtil.userid = accountInfo.getUserId();
								                    HwServiceUtil.msisdn = accountInfo.getAccount_number();
						            				Intent intent = new Intent();
								    			    // Only this offline branch adds the "model" extra of
								    			    // 3 and calls finish() rather than finish(false).
								    			    intent.putExtra("model", 3);
								    			    intent.setClass(HuaweiPlatformAcivity.this, HuaweiPlatformServiceActivity.class);
								    			    HwServiceUtil.setMode(3);
								    			    startActivity(intent);
								    				finish();
												}
											};
		
											DialogFactory.showMessagDialog(HuaweiPlatformAcivity.this, "提示", "确定", "取消", content, listent);
										}
									});
			    				}else{//注册登录页面
			    					 runOnUiThread(new Runnable(){
										   public void run(){
											   Intent intent = new Intent();
											   intent.setClass(HuaweiPlatformAcivity.this, HuaweiRegisterAndLoginActivity.class);
											   intent.putExtra("type", "2");
											   intent.putExtra("accountNumber", MSISDN);
											   startActivity(intent);
											   finish(false);
										   }
									   });
			    				}
			    			}
						}else{
							// A non-zero status takes the same failure path as a rejected reply,
							// but its offline branch omits the "model" extra.
							fromTool = false;
							final AccountInfo accountInfo = AccountManager.getAccountInfo(MSISDN, -1);
		    				if( accountInfo != null && !StringUtils.isNull(accountInfo.getAccount_pwd())
									  && !StringUtils.isNull(accountInfo.getUserId()) && XyUtil.checkNetWork(HuaweiPlatformAcivity.this) == -1){
	    				
								runOnUiThread(new Runnable(){
									public void run(){
										dimissDialog();
										String content = "登录失败，是否离线登录";
										CommonDialog.onExecListener listent = new CommonDialog.onExecListener(){
											public void execSomething(){
							            		HwServiceUtil.userid = accountInfo.getUserId();
							            		HwServiceUtil.msisdn = accountInfo.getAccount_number();
					            				Intent intent = new Intent();
							    			    intent.setClass(HuaweiPlatformAcivity.this, HuaweiPlatformServiceActivity.class);
							    			    HwServiceUtil.setMode(3);
							    			    startActivity(intent);
							    				finish(false);
											}
										};

										DialogFactory.showMessagDialog(HuaweiPlatformAcivity.this, "提示", "确定", "取消", content, listent);
									}
								});
		    				}else{//注册登录页面
		    					 runOnUiThread(new Runnable(){
									   public void run(){
										   Intent intent = new Intent();
										   intent.setClass(HuaweiPlatformAcivity.this, HuaweiRegisterAndLoginActivity.class);
										   intent.putExtra("type", "2");
										   intent.putExtra("accountNumber", MSISDN);
										   startActivity(intent);
										   finish(false);
									   }
								   });
		    				}
						}
					}
					
				}
    		};
    		String random = StringUtils.getRandomString(6);//六位随机数
    		String secinfo = "";
    		try {
    			if(HuaWeiNetServerImpl.Mode != 1){
    				secinfo = MSISDN + pwd + random;
    				secinfo = ShaUtil.toSha256String(secinfo).toUpperCase();
    			}else{
    				secinfo = pwd;
    			}
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd(MSISDN, random, secinfo, "1.0", "2",
	    			"0", "0", "","","","","","","zh_CN","", true, callBack);
       }
	   
	   @Override
	protected void onResume() {
		// Reloads the account list on each resume, so accounts saved on other screens appear when
		// the user returns.
		loadDate();
		super.onResume();
	   }
       
       
       public void init(){
    	   // The list must exist before loadDate's onPostExecute sets its adapter. The header is
    	   // added before any setAdapter call, which older ListView versions require.
    	   list = (ListView)findViewById(R.id.list);
    	   list.addHeaderView(head());
       }
       
       
       public void asyncLoadConfigData(){
    	   // Runs on a background thread. A null or empty result is replaced by a one-item list
    	   // holding a placeholder account numbered "temp", so the list always shows one row.
    	   infos = AccountManager.getAccount();
    	   if(infos == null || infos.size() <= 0){//默认加一个
    		   if(infos == null){
    			   infos = new ArrayList<AccountInfo>();
    		   }
    		   AccountInfo info = new AccountInfo();
        	   info.setAccount_number("temp");
        	   infos.add(info);
    	   }
       }
       
       
    public void loadDate(){
    	AsyncTask task = new AsyncTask(){

			@Override
			protected Object doInBackground(Object... params) {
				asyncLoadConfigData();
				return null;
			}
				
			@Override
			protected void onPostExecute(Object result) {
				if(!fromTool){
				 adapter = new HuaWeiPlatformAdapter(HuaweiPlatformAcivity.this,infos);
		    	 list.setAdapter(adapter);
		    	 adapter.notifyDataSetChanged();
		    	 // Scrolls to position infos.size() - 1; with three accounts, that is position 2.
		    	 list.setSelection(infos.size() - 1);
				}else{
				    // With fromTool set, an empty adapter is shown while the automatic login runs.
				    adapter = new HuaWeiPlatformAdapter(HuaweiPlatformAcivity.this,new ArrayList<AccountInfo>());
		    	    list.setAdapter(adapter);
				}
				
			}
			
		};
		task.execute();
    }
       
       public View head(){
    	   RelativeLayout layout = new RelativeLayout(this);
    	   Drawable mplus_main_cover = XyBitmapUtil.getDrawable(this, "drawable/mplus_main_cover.jpg", false);
    	   // The cover image fills the header and the logo sits centered over it at its own size.
    	   layout.setBackgroundDrawable(mplus_main_cover);
    	   
    	   ImageView img = new ImageView(this);
    	   Drawable mplus_logo_big = XyBitmapUtil.getDrawable(this, "drawable/mplus_logo_big.png", false);
    	   img.setBackgroundDrawable(mplus_logo_big);
    	   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    	   params.addRule(RelativeLayout.CENTER_IN_PARENT);
    	   layout.addView(img);
    	   img.setLayoutParams(params);
    	   // AbsListView.LayoutParams is used because the view becomes a ListView header.
    	   AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
    	   layout.setLayoutParams(lp);
    	   return layout;
       }
    	   
       
       
       /**
        * Null is ignored and exceptions are swallowed. A BaseFragmentActivity is closed through
        * its finish(false), and any other activity through the plain finish.
        */
       public static void finish(Activity activity){
    	   if(activity != null){
    		   try{
    			   if(activity instanceof BaseFragmentActivity){
    				   ((BaseFragmentActivity)activity).finish(false);
    			   }else{
    				   activity.finish();
    			   }
    		   }catch (Exception e) {
				   e.printStackTrace();
			   }
    	   }
       }

	@Override
	public void initView() {
		// Order matters: forward resets and sets forword_server before any login reads it, and
		// LoginLastAccount sets fromTool before loadDate's result reads it. The toolbar is created
		// before initRes applies skin and title.
		init();
		forward();
		LoginLastAccount();
		loadDate();
		initTopbar();
		initRes();
	}
	
	@Override
    public void changeSkinRes() {
        // Re-applies the toolbar skin, title and back button after the base class updates its own
        // resources.
        super.changeSkinRes();
        initRes();
    }

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_many_account;
	}
       
}
