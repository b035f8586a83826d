/*
 * Shows the messaging services offered for the current account number, marks the subscribed ones,
 * and sends each tap either into that service's screen or into an order confirmation. Sync results
 * arrive as "SYNFinish_ACTION" broadcasts, which SYNFinishReceiver hands to updateHandler; it
 * refreshes the product and subscription rows and can resume the private-box password flow.
 * Network callbacks post Messages to myHandle, keyed by arg1, which routes them to setPasswords,
 * handleLogin or handleCheckPassword; those feed countPwdHandler and exceptionRstCode. The
 * private-box flow runs on shared flags (isPopOut, loginStartting, loginPrivate_logining,
 * isTouchEnter, isChecking, ifCompleteCheckPassword, ifHasMinXiPassowrd, countPwd), and
 * loginPrivateBox resets them before each attempt. Static helpers at the end log in with stored
 * credentials and start this screen before the login result is known.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.promotion.SalePromotion;
import com.xy.duanxinzhushou.db.promotion.SalePromotionManager;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.IHuaWeiServer;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.net.HttpHeaderDto;
import com.xy.duanxinzhushou.receiver.HuaWeiUpdateTokenReceiver;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog.onCancelListener;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog.onExecListener;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.ListItemClick;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.MD5;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built on BaseFragmentActivity's hooks: initView builds the screen and getLayoutResId supplies
 * the layout, so the fields below stay null until initView has run.
 */
public class HuaweiPlatformServiceActivity extends BaseFragmentActivity {

	private LinearLayout phone_info_linear,phone_type_linear;
	private RelativeLayout huawei_sync_layout,huawei_logoff_layout,huawei_enter_cloud_layout,
		huawei_change_account_layout,huawei_sms_transfer_layout,huawei_sms_firewall_layout,
		huawei_sms_calling_return_layout,huawei_sms_called_return_layout,huawei_sms_private_box_layout,
		huawei_sms_auto_return_layout;
	private RelativeLayout huawei_sms_signature_layout,huawei_sms_storehouse_layout,huawei_menu_layout;
	private LinearLayout huawei_main_blank;
	private TextView huawei_text_sms_transfer,huawei_text_transfer_subscribe,huawei_text_sms_firewall,
			  huawei_text_firewall_subscribe,huawei_text_sms_calling_return,huawei_text_calling_return_subscribe,
			  huawei_text_sms_called_return,huawei_text_called_return_subscribe,huawei_text_sms_private_box,
			  huawei_text_private_box_subscribe,huawei_text_sms_signature,huawei_text_sms_signature_subscribe,
			  huawei_text_sms_storehouse,huawei_text_sms_storehouse_subscribe,huawei_text_sms_auto_return,
			  huawei_text_sms_auto_return_subscribe;
	private TextView phone_text,phone_type_text,text_private_info,text_store_info,text_firewall_info,
			  text_calling_info,text_signature_info,text_called_info,text_transfer_info,
			  text_auto_info;
	private ScrollView huawei_scroll=null;
	private Intent intent;
	private String huaweiTitle=null;
	private ImageView phone_type;
	ImageView arrows0,arrows1,arrows2,arrows3,arrows4,arrows5,arrows6,arrows7;
	ImageView menue_dive_one,menue_dive_two,menue_dive_three,menue_dive_four;
	ImageView huawei_imgview_private_box,huawei_imgview_sms_storehouse,huawei_imgview_transfer;
	ImageView huawei_imgview_sms_signature,huawei_imgview_firewall,huawei_imgview_calling_return;
	ImageView huawei_imgview_called_return,huawei_imgview_sms_auto_return;
	ImageView huawei_img_sync,huawei_img_logoff,huawei_img_change_account,huawei_img_enter_m;
	RelativeLayout mplus_account_banner;
	ImageView huawei_small_logo;
	/**
	 * Key of the service being opened or ordered; -1 until a row is tapped or forwarded. It is
	 * read later by startSubstriptionPop and copied into the launch intents.
	 */
	private int product_key=-1;
	/**
	 * Product keys the account has subscribed to, reloaded by every initSubstription call. It
	 * stays null until the first onResume, which is why the cloud menu entry checks it for null.
	 */
	private List<String> subscribe_list=null;
	/**
	 * Maps product key to the display name the operator offers; a key missing from this map hides
	 * that service's row.
	 */
	private HashMap<String, String> product_list=null;
	/**
	 * These arrays are filled by initGroups in one shared order, so index i of
	 * subscribeViewGroups, productViewGroups, servicename and productKeys all describe the same
	 * service.
	 */
	private TextView[] subscribeViewGroups=null;
	private RelativeLayout[] productViewGroups=null;
	/**
	 * Holds one separator fewer than there are rows, because separator i sits under row i and the
	 * last row has none.
	 */
	private ImageView[] spliteLineViewGroups=null;
	private TextView [] servicename=null;
	private String[] productKeys=null;
    /**
     * Left by initProduct as the index of the last visible row, so the separator under it can be
     * hidden.
     */
    private int count=0;
	/**
	 * Set by startSubstriptionPop: 0 for product key 1 and -1 for every other key, then passed to
	 * the order screen.
	 */
	private int accout_type;
	/**
	 * Created lazily by progressDialog; dimissDialog does nothing until the first progressDialog
	 * call.
	 */
	private LoadingUtil load=null;
	String password=null;
	String title;
	String dialogTitle;

    TopToolbarFragment topToolTabFragment=null;
	
	
	private boolean from_order=false;
	/**
	 * Defaults to true and is overwritten by initData only when the launching intent carries
	 * "fromPlatForm".
	 */
	private boolean fromPlatForm=true;
	
	EditText pwrEdText;
	
	private ImageView five_split_line,four_split_line,three_split_line,two_split_line,seven_split_line,six_split_line,one_split_line;
	
	
	/**
	 * First six-digit entry from showPwdDialog. requestLoginPwdMinxi and requestSetPwdMinxi send
	 * this value, never pwdTwo.
	 */
	String pwdOne;
	/**
	 * Confirmation entry, compared with pwdOne when countPwd is 2.
	 */
	String pwdTwo;
	/**
	 * 1 while the first password entry is expected, 2 while the confirmation entry for a new
	 * password is expected. showPwdDialog picks its hint and title from it.
	 */
	int countPwd=1;
	/**
	 * The open password dialog, replaced by each showPwdDialog call; handleCheckPassword retitles
	 * it and countPwdHandler dismisses it.
	 */
	CommonDialog dialogPwd=null;
	
    private SYNFinishReceiver synFinishReceiver;
	
	Drawable arrows;
	Drawable line;
	Drawable rightDrw,rightDrwOver;
	
	/**
	 * Encoded password sent in the set-password request, kept so setPasswords can store it and
	 * pass it to the list screen.
	 */
	String setPassword = null;
	
	/**
	 * Built at field initialisation, so it is bound to the looper of the thread that constructs
	 * the activity; network callbacks post here so their results are handled in one place.
	 */
	MyHandler myHandle=new MyHandler();
	
	/**
	 * True while the top menu is slid out. The animation end listener reads it to decide whether
	 * the menu entries stay clickable.
	 */
	private boolean isMenuOut=false;
	
	/**
	 * Both are filled by loadCamouflage; handleLogin compares a failed login's encoded password
	 * with camouflagePasswrod.
	 */
	boolean ifCamouflageOpen=false;
    String  camouflagePasswrod="";
    
    boolean firstIn=true;
    /**
     * localfirstIn and netfirstIn make forwarding by the "serverType" extra happen at most once
     * per initAfter call.
     */
    boolean localfirstIn=true;
    boolean netfirstIn=true;
    
    
    /**
     * Result codes are checked before request codes: resultCode 3 opens the private-box list in
     * camouflage mode whatever the request was, then request 2 and requests 0 and 1 are handled
     * below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogManager.d("test12","requestCode: "+requestCode+" resultCode: "+resultCode);
    	if(resultCode == 3){
    		Intent intent = new Intent();
			intent.setClass(this, HuaweiPrivateBoxListActivity.class);
			intent.putExtra("camouflageLogin", true);
			startActivity(intent);
    	}
    	// Request 2 comes from the order screen started by showOrderDialog for key 1. On success
    	// the row is marked subscribed locally first, so loginPrivateBox sees the marker and opens
    	// the password flow.
    	if (requestCode==2) {
    		if (resultCode == Activity.RESULT_OK) {
    		   huawei_text_private_box_subscribe.setVisibility(View.VISIBLE);
    		   huawei_text_private_box_subscribe.setText("(已订购)");
    		   loginPrivateBox();
    		   return;		
    		}
		}
    	
    	// Requests 0 and 1 carry the entered password in the "editContent" extra; 0 sets a new
    	// password (arg1 1) and 1 logs in with it (arg1 2).
    	if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				progressDialog("正在初始化密码中...");
				// obj[0] is the status code; obj[1] holds the response XML, which is attached only
				// on status 0 with exactly two arguments. MyHandler reads msg.obj only when arg2
				// is 0.
				XyCallBack callback = new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						Message msg = new Message();
						int result = Integer.valueOf(obj[0].toString());
						Log.i("text", "初始化密码：" + result);
						if (result == 0&&obj.length==2) {
							String xml = obj[1].toString();
							Log.i("text", "初始化密码："+result  + "xml" + xml);

							msg.obj = xml;
						}
						msg.arg1=1;
						msg.arg2 = result;
						myHandle.sendMessage(msg);
					}
				};	
				setPassword=data.getExtras().getString("editContent");
				Log.i("text", "初始化密码后onActivityResult");
				try {
					// The password is encoded before sending, and the encoded value stays in
					// setPassword for setPasswords to store.
					setPassword=HttpHeaderDto.encodePrivateBoxPwd(setPassword);
					HuaWeiNetServerImpl.getInstance().setPrivateBoxPwd(HwServiceUtil.msisdn,ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
							"1.0",setPassword, "",true, callback);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				break;
			case 1:
				progressDialog("正在登录中...");
				XyCallBack callback2 = new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						Message msg = new Message();
						int result = Integer.valueOf(obj[0].toString());
						if (result == 0&&obj.length==2) {
							String xml = obj[1].toString();
							msg.obj = xml;
						}
						msg.arg1=2;
						msg.arg2 = result;
						Bundle bd=new Bundle();
						// The callback reads and encodes the password from data itself and passes
						// it in the Message bundle under "password2", which is where handleLogin
						// looks for it.
						String password2=data.getExtras().getString("editContent");
						password2=HttpHeaderDto.encodePrivateBoxPwd(password2);
						bd.putString("password2", password2);
						msg.setData(bd);
						
						myHandle.sendMessage(msg);
					}
				};
				
				String password2=data.getExtras().getString("editContent");
				try {					
					password2=HttpHeaderDto.encodePrivateBoxPwd(password2);
					HuaWeiNetServerImpl.getInstance().loginPrivateBoxWithPwd(HwServiceUtil.msisdn, password2,"", callback2);		
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		  }
	   }	   
   }
    
    /**
     * Handles a set-password response. Code 0 stores the password as the type-0 account and opens
     * the private-box list; any other code goes to exceptionRstCode with arg2 1, so its error text
     * is shown in a dialog.
     */
    public void setPasswords(String erronInfo,String xml)
    {
				int resultCode = ServerResposeParseUtil.parseSetServicePwdResult(xml);
				if(resultCode==0)
				{
				  Log.i("text", "初始化密码后");
				  // Encodes setPassword only when it is exactly six characters long, the length
				  // showPwdDialog accepts for a raw password.
				  if (setPassword.length()==6) {
					setPassword=HttpHeaderDto.encodePrivateBoxPwd(setPassword);
				  }
				  int res= AccountManager.insertOrUpdateAccount(HwServiceUtil.msisdn, 0, setPassword);
			  
				  // A negative result from insertOrUpdateAccount stops here and nothing is opened.
				  if (res>=0) {
				
					 // Reuses the intent field, which initData set to getIntent() or
					 // startSubstriptionPop replaced, so extras already on it are carried along
					 // with the ones added here.
					 intent.setClass(this, HuaweiPrivateBoxListActivity.class);
					 intent.putExtra("surePassword", setPassword);
					 intent.putExtra("product_key", product_key);
					 intent.putExtra("from_order", true);
					 intent.putExtra("huawei_title", huawei_text_sms_private_box.getText().toString());
					 startActivity(intent);
				 
				  } 	 
				}
				else
				{
					Message msg=new Message();
					msg.arg1=resultCode;
					msg.arg2=1;
					 exceptionRstCode.sendMessage(msg);
				}		
	}
    
    /**
     * Result text of the last password check. The exact string "成功" means success to
     * countPwdHandler; any other non-empty text is shown as a toast.
     */
    String returnCheckPwdInfoss="成功";
    /**
     * Set once a password-query response or error has arrived; countPwdHandler does nothing until
     * it is true.
     */
    boolean ifCompleteCheckPassword=false;
    /**
     * True when the server reports that a password exists, which picks login over set.
     */
    boolean ifHasMinXiPassowrd=false;
    /**
     * True when the user confirmed the password dialog while the account login was still running,
     * so the status-7 broadcast must pick up the flow.
     */
    boolean loginPrivate_logining=false;
    /**
     * True when a password check was started as the private box was opened.
     */
    boolean loginStartting=false;
    
    /**
     * Set by loginPrivateBox; updateHandler acts on status 7 only while it is true.
     */
    boolean isPopOut=false;
    /**
     * True once the user has pressed confirm with a valid password.
     */
    boolean isTouchEnter=false;
    /**
     * True while a password query is in flight, which stops a second checkPassword call.
     */
    boolean isChecking=false;
    
    /**
     * Parses the password-query response. On code 0 it records whether a password exists. If the
     * user has already confirmed, it continues through countPwdHandler; otherwise it only sets the
     * open dialog's title to login or to initialise. A non-zero code goes to exceptionRstCode with
     * arg2 0.
     */
    public void handleCheckPassword(String xml)
    {
    	Map<String, String> map=ServerResposeParseUtil.parsequeryServicePwdResponse(xml);
    	
    	// Both values are parsed from the map with Integer.valueOf, so the response must contain
    	// "resultCode" and "pwdIsExist" as numbers.
    	int resultCode=Integer.valueOf(map.get("resultCode"));
    	int pwdIsExist=Integer.valueOf(map.get("pwdIsExist"));
    	
    	// Marking the check complete before branching lets countPwdHandler act when it is
    	// triggered below.
    	ifCompleteCheckPassword=true;
    	isChecking=false;
    	 
    	if(resultCode==0)
    	{
    		
    		if(pwdIsExist==1)
    		{
    			LogManager.d("login", "pwdIsExist:已设置密码");
    			ifHasMinXiPassowrd=true;
    			returnCheckPwdInfoss="成功";
    			
    			// The user confirmed during the account login, so the entered password is acted on
    			// at once.
    			if(loginPrivate_logining)
    			{
    				countPwdHandler.sendEmptyMessage(0);
    			}
    			else if(loginStartting)
    			{
    				// Check started when the box was opened: proceed if the user already
    				// confirmed, else just retitle the dialog.
    				if(isTouchEnter)
					 {
						 countPwdHandler.sendEmptyMessage(0); 
					 }
    				else
    				{
	    				if(dialogPwd!=null)
						{
	    					dialogPwd.setTitle("登录");
	    				}
    				}
    			}
    			else
    			{
    				if(dialogPwd!=null)
					{
    					dialogPwd.setTitle("登录");
    				}
    			}
				
			}else
				
			{
				ifHasMinXiPassowrd=false;
				returnCheckPwdInfoss="成功";
				
				LogManager.i("login", "loginPrivate_logining = "+loginPrivate_logining);
				LogManager.i("login", "loginStartting = "+loginStartting);
				LogManager.i("login", "isTouchEnter = "+isTouchEnter);
				LogManager.i("login", "isChecking = "+isChecking);
				
				// Same dispatch as above, but an open dialog is titled for initialising a new
				// password.
				if(loginPrivate_logining)
				{
					countPwdHandler.sendEmptyMessage(0);
				}
				else if(loginStartting)
				{
					if(isTouchEnter)
					 {
						 countPwdHandler.sendEmptyMessage(0); 
					 }
					else
					{
						if(dialogPwd!=null)
						{
							dialogPwd.setTitle("初始化密码");
						}
					}
				}
				else
				{
					if(dialogPwd!=null)
					{
						dialogPwd.setTitle("初始化密码");
					}
				}
    		}
    	}
    	else
    	{
    		// Failure leaves returnCheckPwdInfoss as a non-success text, so a later
    		// countPwdHandler run shows it as a toast instead of continuing.
    		ifHasMinXiPassowrd=false;
    		returnCheckPwdInfoss="登录失败";	
    		
    		
    		Message msg=new Message();
			msg.arg1=resultCode;
			msg.arg2=0;
			exceptionRstCode.sendMessage(msg);
    	}
 
    	
    	LogManager.d("test", "returnCheckPwdInfo:"+returnCheckPwdInfoss);
    }
    
    /**
     * Runs once both the check result and the user's entry are known. With an existing password it
     * logs in with pwdOne; without one, the first entry reopens the dialog for confirmation and
     * the second sends the set request; a failed check dismisses everything and shows its text.
     */
    Handler countPwdHandler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            LogManager.d("login", "returnCheckPwdInfo2"+returnCheckPwdInfoss+"ifCompleteCheckPassword:"+ifCompleteCheckPassword
            );
            LogManager.i("login", "检查密码环节是否成功");
            
            if(ifCompleteCheckPassword&&!StringUtils.isNull(returnCheckPwdInfoss)&&returnCheckPwdInfoss.equals("成功"))
            {
            	if(dialogPwd!=null)
            	{
            		dialogPwd.dismiss();
            	}
            	
            	if(ifHasMinXiPassowrd)
            	{
            		LogManager.i("login", "已经存在有密码，直接进入密信界面");
            		requestLoginPwdMinxi();
            	}else
            	{
            		// Example: the user enters 123456 with countPwd 1, so countPwd becomes 2 and
            		// the dialog reopens; a matching second 123456 reaches the else branch and
            		// requestSetPwdMinxi sends it.
            		if(countPwd==1)
            		{
            			LogManager.i("login", "直接进来初始化密码,第二次输入");
            			countPwd++;
            			dimissDialog();
    				    showPwdDialog();
            		}else{
            			LogManager.i("login", "第二次输入之后直接发送请求");
        				requestSetPwdMinxi();
            		}
            	}
            }else if(ifCompleteCheckPassword&&!StringUtils.isNull(returnCheckPwdInfoss)){
            	  if(dialogPwd!=null){
	                 dialogPwd.dismiss();
	             }
            	  
            	  dimissDialog();
                  Toast.makeText(HuaweiPlatformServiceActivity.this, returnCheckPwdInfoss, Toast.LENGTH_SHORT).show();
            }
            
          
        }
    }; 
    
    
    
   /**
    * Logs into the private box with pwdOne, encoded. The callback tags its Message with arg1 2,
    * which MyHandler routes to handleLogin.
    */
   public void requestLoginPwdMinxi()
   {
	     XyCallBack callback2 = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				Message msg = new Message();
				int result = Integer.valueOf(obj[0].toString());
				if (result == 0&&obj.length==2) {
					String xml = obj[1].toString();
					msg.obj = xml;
				}
				msg.arg1=2;
				msg.arg2 = result;
				Bundle bd=new Bundle();
				// The encoded password goes in the bundle because handleLogin stores exactly this
				// value and compares it with the camouflage password.
				String password2=pwdOne;
				password2=HttpHeaderDto.encodePrivateBoxPwd(password2);
				bd.putString("password2", password2);
				msg.setData(bd);
				
				myHandle.sendMessage(msg);
			 }
		 };
		
		String password2=pwdOne;
		try {					
			password2=HttpHeaderDto.encodePrivateBoxPwd(password2);
			HuaWeiNetServerImpl.getInstance().loginPrivateBoxWithPwd(HwServiceUtil.msisdn, password2,"", callback2);		
		} catch (Exception e) {
			e.printStackTrace();
		}
   }
   
   
   /**
    * Sends pwdOne as the new private-box password; arg1 1 routes the response to setPasswords,
    * which reads the encoded value from setPassword.
    */
   public void requestSetPwdMinxi()
   {
	  XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				Message msg = new Message();
				int result = Integer.valueOf(obj[0].toString());
				Log.i("text", "初始化密码：" + result);
				if (result == 0&&obj.length==2) {
					String xml = obj[1].toString();
					Log.i("text", "初始化密码："+result  + "xml" + xml);

					msg.obj = xml;
				}
				msg.arg1=1;
				msg.arg2 = result;
				myHandle.sendMessage(msg);
			}
		};
			
			setPassword=pwdOne;
			try {
				setPassword=HttpHeaderDto.encodePrivateBoxPwd(setPassword);
				HuaWeiNetServerImpl.getInstance().setPrivateBoxPwd(HwServiceUtil.msisdn,ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
						"1.0",setPassword, "",true, callback);
			} catch (Exception e) {
				e.printStackTrace();
			}	
   }
    		
    /**
     * Handles a login response. "0" stores the password as the type-0 account and opens the list
     * in a new task. A failure with camouflage on and a matching camouflage password opens the
     * list in camouflage mode; any other failure goes to exceptionRstCode with arg2 2.
     */
    public void handleLogin(String xml,Message msg)
    {
    	String password2=msg.getData().getString("password2");
		String resultCode=ServerResposeParseUtil.parseLoginPrivateBoxWithPwd(xml);
		Log.i("text", "登录" + resultCode  + xml);
		if(resultCode.equals("0"))
		{	        
            AccountManager.insertOrUpdateAccount(HwServiceUtil.msisdn, 0, password2);
            Intent intents=new Intent();
			intents.setClass(this, HuaweiPrivateBoxListActivity.class);
			intents.putExtra("surePassword", password2);
			intents.putExtra("product_key", product_key);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intents.putExtra("huawei_title", huawei_text_sms_private_box.getText().toString());
			startActivity(intents);
			
		}
		else
		{
			
			// loadCamouflage encodes a six-character stored camouflage password, so this compares
			// two encoded values.
			if(ifCamouflageOpen&&camouflagePasswrod.equals(password2))
			{
				
				Intent intent=new Intent();
				intent.setClass(this, HuaweiPrivateBoxListActivity.class);
				intent.putExtra("camouflageLogin", true);
				startActivity(intent);
			}else
			 {
			  Message msgs=new Message();
			  msgs.arg1=Integer.valueOf(resultCode);
		      msgs.arg2=2;
			  exceptionRstCode.sendMessage(msgs);
			 }
		}
    }
    
    /**
     * Shown for sync status 4, which requestLoginWithPwd broadcasts for two specific login return
     * codes.
     */
    private void showLoginFailedDialog(){
    	 DialogFactory.showMessagDialog(this,  "登录失败", "当前M+密码已过期。");
    }
    
   
    /**
     * Maps error codes from the password flow. 100000 is ignored. 101007 and 101040 reopen the
     * password dialog at the first entry, as set or as login, without an error dialog because
     * errorInfo stays null. Other codes get text from XyUtil.getMErrorInfo.
     */
    Handler exceptionRstCode=new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		String errorInfo=null;
    		int code=msg.arg1;
    		int arg2=msg.arg2;
    		
			switch (code) {
			case 100000:
				break;
			case 101007:
				// The reset makes a confirm in the reopened dialog go straight to countPwdHandler
				// and its set-password path.
				ifCompleteCheckPassword=true;
				ifHasMinXiPassowrd=false;
				countPwd=1;
				returnCheckPwdInfoss="成功";
                showPwdDialog();
				break;
			case 101040:
				// Same reset, but with a password recorded as existing, so confirming leads to the
				// login request.
				ifCompleteCheckPassword=true;
				ifHasMinXiPassowrd=true;
				countPwd=1;
				returnCheckPwdInfoss="成功";
				showPwdDialog();
				break;
				
			default:
				String error=XyUtil.getMErrorInfo(String.valueOf(code));
				errorInfo=error;
				Log.i("text", "错误码:" + code+error);	
				
				
			}	
			if (errorInfo!=null) {
				// arg2 0, used for password-check failures, suppresses the dialog; setPasswords
				// (1) and handleLogin (2) get it.
				if (arg2!=0) {
					DialogFactory.showMessagDialog(HuaweiPlatformServiceActivity.this, "提示", errorInfo);
				}
			}
   	 }
    };
    
	
	
	/**
	 * Receives the sync broadcast; msg.obj must be the broadcast Intent. Status 1 reloads
	 * products, 2 and 5 refresh subscriptions, 4 also reports an expired password, and 7 (login
	 * succeeded) continues the private-box flow when it is waiting.
	 */
	private Handler updateHandler=new Handler(){
		public void handleMessage(Message msg) {
			// The spinner is kept when the user has already confirmed a password, since that
			// spinner covers the pending private-box request.
			if(!isTouchEnter)
			{
				dimissDialog();
			}
			
			// Refreshes the title because a sync usually follows a change in Mode or in the login
			// state.
			setTitle(false);
			LogManager.i("result", "updateHandler");
			if (msg!=null) {
				Intent intent = (Intent) msg.obj;
				
				if(intent.hasExtra("status"))
				{
					int status = intent.getExtras().getInt("status");
					if(status==1)
					{
						initProduct();
						// Passing true makes netforwardServer skip all forwarding, so a sync
						// result never opens a service screen.
						netforwardServer(true);
					}
					else if(status==2)
					{
						LogManager.i("result", "isFristLocalOrder=false");
						// true keeps initSubstription from forwarding by "serverType"; only the
						// subscription markers are refreshed.
						initSubstription(true);
					}else if(status==4)
					{
	                    showLoginFailedDialog();
	                    initSubstription(true);
					}else if(status==5){
						initSubstription(true);					
					}
					else if(status == 7){
					if(isPopOut)
					{
						if(loginPrivate_logining)
						{
				    		LogManager.i("login", "收到登录成功的通知");
				    		
				    		// Starts the check if it has neither finished nor started; otherwise
				    		// countPwdHandler re-evaluates, acting if the result is in and waiting
				    		// if not.
				    		if(!ifCompleteCheckPassword&&!isChecking)
				    		{
				    			isChecking=true;
				    			checkPassword();
				    		}else{
				    			countPwdHandler.sendEmptyMessage(0);
				    		}
						}else{
							LogManager.i("login", "isTouchEnter = "+isTouchEnter);
							LogManager.i("login", "ifCompleteCheckPassword = "+ifCompleteCheckPassword);
							LogManager.i("login", "isChecking = "+isChecking);
							
							// Without a confirm yet, only the check is started so its result can
							// title the dialog.
							if(!isTouchEnter)
							{
								if(!ifCompleteCheckPassword&&!isChecking)
								{
					    			isChecking=true;
									checkPassword();
								}
							}
						}
					}
				}		
				}
	        }
		 }	   
    };
	
	/**
	 * Reads the camouflage switch for the current number and, when it is on, the stored camouflage
	 * password. A raw six-character value is encoded, and an empty or "未设置" value or a switch that
	 * is off leaves the fixed filler "xxx". It runs from initAfter and onResume so changes made
	 * elsewhere are picked up.
	 */
	public void loadCamouflage(){
    	try{
    		ifCamouflageOpen=Constant2.getHuaweiCamouflageSwitch(this, HwServiceUtil.msisdn);
    		if(ifCamouflageOpen)
    		{
    			camouflagePasswrod=HuaweiFirstInManager.queryFirst(HwServiceUtil.msisdn,HuaweiPrivateBoxSetActivity.CAMOUFLAGE_PASSWORD);
    			if(!StringUtils.isNull(camouflagePasswrod)&&!camouflagePasswrod.equals("未设置")){
    			 
    				if(camouflagePasswrod.length()==6)
    				{
    					camouflagePasswrod=HttpHeaderDto.encodePrivateBoxPwd(camouflagePasswrod);
    				}
    			}else{
    				camouflagePasswrod="xxx";
    			}
    		}else{
    			camouflagePasswrod="xxx";
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
	
	 /**
	  * The order matters: initUI binds views before initGroups copies them into arrays,
	  * initProduct needs those arrays, listeners need the views, and initData registers the sync
	  * receiver last. Resetting both one-shot flags lets forwarding happen again after a restore.
	  */
	 public void initAfter() {	
    	 long start=System.currentTimeMillis();
    	 localfirstIn=true;
    	 netfirstIn=true;
		 initUI();
		 initGroups();
		 initProduct();		
		 initListener();	
		 loadCamouflage();
		 initData();
		 long end=System.currentTimeMillis();
	 	  LogManager.i("result", "界面加载数据需要的时间：end1 - start1 = " +(end - start));
    }
	 
	 
	/**
	 * In local mode (Mode 1), honours the "serverType" extra once: 3 private box, 4 store, 5
	 * calling return, 6 firewall. If the service is marked subscribed (visible, tag "1"), the
	 * forward method has started its screen, so this screen closes with finish(false).
	 */
	public synchronized void localforwardServer()
	{
	   if (localfirstIn) {
		Intent intent = getIntent();
		if (intent.hasExtra("serverType")) {
			int serverType = intent.getExtras().getInt("serverType");
			LogManager.i("serverType", "" + serverType);
			if (serverType == 3) {
				forwardPrivateBox();
			} else if (serverType == 4) {
				forwardStore();
				// The tag is concatenated onto "" so a null tag becomes "null", which fails the
				// "1" test instead of throwing.
				String tag = "" + huawei_text_sms_storehouse_subscribe.getTag();
				if ((huawei_text_sms_storehouse_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
					finish(false);
				}
			} else if (serverType == 5) {
				forwardCallingReturn();
				String tag = "" + huawei_text_calling_return_subscribe.getTag();
				if ((huawei_text_calling_return_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
					finish(false);
				}
			} else if (serverType == 6) {
				forwardSmsFirewall();
				String tag = "" + huawei_text_firewall_subscribe.getTag();
				if ((huawei_text_firewall_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
					finish(false);
				}
			}
		}
		localfirstIn=false;
		}

   }
	 
	/**
	 * Non-local version of localforwardServer, with serverType 7 also handled. When sysFinish is
	 * true nothing happens and netfirstIn stays true, so a later call with false can still
	 * forward.
	 */
	public synchronized void netforwardServer(boolean sysFinish)
	{
		LogManager.d("test27", "sysFinish: "+sysFinish+" netfirstIn:"+netfirstIn);
		if(!sysFinish&&netfirstIn)
		{
			Intent intent = getIntent();
			if (intent.hasExtra("serverType")) {
			    LogManager.d("test27", "netforwardServer: has serverType ");
				int serverType = intent.getExtras().getInt("serverType");
				LogManager.i("serverType", "serverType:"+serverType);
				if (serverType == 3) {
					forwardPrivateBox();
				} else if (serverType == 4) {
					forwardStore();
					String tag = "" + huawei_text_sms_storehouse_subscribe.getTag();
					if ((huawei_text_sms_storehouse_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
						finish(false);
					}
				} else if (serverType == 5) {
					forwardCallingReturn();
					String tag = "" + huawei_text_calling_return_subscribe.getTag();
					if ((huawei_text_calling_return_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
						finish(false);
					}

				} else if (serverType == 6) {
					forwardSmsFirewall();
					String tag = "" + huawei_text_firewall_subscribe.getTag();
					if ((huawei_text_firewall_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
						finish(false);
					}
				} else if (serverType == 7) {
					String province_operation = HwServiceUtil.getProvinceOperationByNumber(HwServiceUtil.msisdn);
					// Signature forwarding happens only when the province and operator lookup
					// returns exactly this string; any other number gets a long toast.
					if (!StringUtils.isNull(province_operation) && province_operation.equals("四川；移动")) {
						forwardSmsSignatrue();
						String tag = "" + huawei_text_sms_signature_subscribe.getTag();
						if ((huawei_text_sms_signature_subscribe.getVisibility() == View.VISIBLE) && (!StringUtils.isNull(tag)) && "1".equals(tag)) {
							finish(false);
						}
					} else {
						Toast.makeText(this, "没有你想要的业务", Toast.LENGTH_LONG).show();
					}
				}else
				{
					 getAwardInfo(this, HwServiceUtil.msisdn);
				}
			}else
			{
				LogManager.d("test27", "netforwardServer: not has serverType ");
				 getAwardInfo(this, HwServiceUtil.msisdn);
			}
			// Cleared only after a call with sysFinish false, whatever serverType held.
			netfirstIn=false;
		}
	}
	 
	 
	/**
	 * Builds the index-aligned arrays. Example: index 1 is the storehouse row, its marker, its
	 * name view and key "7", which matches forwardStore's product_key 7 and case 7 in
	 * showOrderDialog.
	 */
	private void initGroups() {
		subscribeViewGroups = new TextView[] { huawei_text_private_box_subscribe, huawei_text_sms_storehouse_subscribe, huawei_text_firewall_subscribe,
				huawei_text_calling_return_subscribe, huawei_text_sms_signature_subscribe, huawei_text_called_return_subscribe,
				huawei_text_transfer_subscribe, huawei_text_sms_auto_return_subscribe };
		productViewGroups = new RelativeLayout[] { huawei_sms_private_box_layout, huawei_sms_storehouse_layout, huawei_sms_firewall_layout,
				huawei_sms_calling_return_layout, huawei_sms_signature_layout,
				huawei_sms_called_return_layout, huawei_sms_transfer_layout,
				huawei_sms_auto_return_layout };
		spliteLineViewGroups = new ImageView[] { one_split_line, two_split_line,three_split_line,four_split_line,
				five_split_line,six_split_line,seven_split_line};
		
		// product keys in the same order as the view groups above
		productKeys=new String[]{"1","7","6","3","5","8","2","4"};

		initServiceName();

	}
	/**
	 * In Mode 2, removes keys "4" through "7" from the given list in place; other modes leave it
	 * unchanged.
	 */
	public void FiterList(List<String>product_list)
	{	
		if(HuaWeiNetServerImpl.Mode==2)
		{
			List<String>list=new ArrayList<String>();
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			product_list.removeAll(list);
		}
	}

	/**
	 * Shows rows whose key the operator offers, with the operator's name, and hides the rest along
	 * with their separators. count ends on the last visible index. Example: offered keys "1", "7"
	 * and "6" show indices 0 to 2, count is 2, and three_split_line is hidden.
	 */
	private void initProduct() {
		product_list = ServProductManager.getOperatorProduct(HwServiceUtil.msisdn);
		if (product_list != null) {
            LogManager.d("test17","product_list size: "+product_list.size());
		}else{
			LogManager.d("test17","product_list is null.");
		}
         
		for (int i = 0; i < productViewGroups.length; i++) {
			// product_list comes from getOperatorProduct and is used here without a null check, so
			// that call must return a map.
			if (product_list.containsKey(productKeys[i])) {
				productViewGroups[i].setVisibility(View.VISIBLE);
				// Row 7 has no separator entry, so the bound check skips it.
				if(i<spliteLineViewGroups.length)
				spliteLineViewGroups[i].setVisibility(View.VISIBLE);

				String serviceName = product_list.get(productKeys[i]);
				if (!StringUtils.isNull(serviceName)) {
					servicename[i].setText(serviceName);
				}
				LogManager.i("result", "product1 i = "+i);
				count = i;
			} else {
				productViewGroups[i].setVisibility(View.GONE);
				if(i<spliteLineViewGroups.length)
				spliteLineViewGroups[i].setVisibility(View.GONE);
				LogManager.i("result", "product2 i = "+i);
			}
		}
		
		// hide the split line under the last visible product
		if(count<spliteLineViewGroups.length)
		spliteLineViewGroups[count].setVisibility(View.GONE);
	}

	/**
	 * Name views in the same order as productKeys, so product_list names land on the right rows.
	 */
	private void initServiceName() {
		servicename = new TextView[] { huawei_text_sms_private_box, huawei_text_sms_storehouse, huawei_text_sms_firewall,
				huawei_text_sms_calling_return, huawei_text_sms_signature,
				huawei_text_sms_called_return, huawei_text_sms_transfer,
				huawei_text_sms_auto_return };
	}
	
    /**
     * Marks each subscribed key with the subscribed text, tag "1" and VISIBLE, and clears the rest
     * to tag "0" and GONE; the forward methods test this tag and visibility. With sysnFinish false
     * it then forwards by "serverType": local in Mode 1, network otherwise. Example: subscribed
     * ["6"] marks index 2, the firewall row.
     */
    private void initSubstription(boolean sysnFinish)
    {	
    	LogManager.i("service", "HuaWeiNetServerImpl.Mode = "+HuaWeiNetServerImpl.Mode);
    	
    	 subscribe_list = ServOrderationManager.queryServOrderByAccountNumber(HwServiceUtil.msisdn);
         for (int i = 0; i < productKeys.length; i++) {
			if (subscribe_list.indexOf(productKeys[i])!=-1) {
				subscribeViewGroups[i].setText("(已订购)");
				subscribeViewGroups[i].setTag("1");
				subscribeViewGroups[i].setVisibility(View.VISIBLE);
			} else {
				subscribeViewGroups[i].setText("");
				subscribeViewGroups[i].setVisibility(View.GONE);
				subscribeViewGroups[i].setTag("0");
			}
		 }
         if(!sysnFinish)
         {
	         if(HuaWeiNetServerImpl.Mode==1)
	         {
	             localforwardServer();	
	             LogManager.d("test27", "initSubstription:localforwardServer ");
	         }
	         else
	         {
		        netforwardServer(sysnFinish);
		        LogManager.d("test27", "initSubstription:netforwardServer ");
	         }
         }
         
    }


	/**
	 * Chooses the title from Mode: 3 gives the offline title, or on the first call with
	 * "kuaiLogin" (default true) the update title, but a failed login forces offline again. Mode 1
	 * gives the local title. The plain title has 6 characters and each suffixed one 10, so only
	 * suffixed titles take the sized call.
	 */
	public void setTitle(boolean first) {
		setPhoneInfo();


		if (HuaWeiNetServerImpl.Mode == 3) {
			title = "米佳短信助手(离线)";
			if (first) {
				Intent it = getIntent();
				if (it != null) {
					boolean kuaiLogin = it.getBooleanExtra("kuaiLogin", true);
					if (kuaiLogin) {
						title = "米佳短信助手(更新)";
					}
				}
			}
			// Checked after the kuaiLogin branch so that a failed login overrides the update
			// title.
			if (!HwServiceUtil.loginSucceed) {
				title = "米佳短信助手(离线)";
			}

		} else if (HuaWeiNetServerImpl.Mode == 1) {
			title = "米佳短信助手(本地)";
		} else {
			title = "米佳短信助手";
		}
		
		 if(topToolTabFragment!=null)
		 { 
			 if(title.length()>6)
			 {
			   topToolTabFragment.setCenterTitleText_Size_Color(title, 3, 1);
			 }
			 else
			 {
				 topToolTabFragment.setCenterTitleText(title);
			 }		    	
			 topToolTabFragment.commitChange();
		 }
	}
	
	/**
	 * Shows the account number and, for phone types 1, 2 and 3 from StringUtils.getPhoneType, an
	 * operator name and logo. Any other type, or no number, hides both.
	 */
	public void setPhoneInfo() {
		LogManager.d("test17","HwServiceUtil.msisdn: "+HwServiceUtil.msisdn);
		if (StringUtils.isNull(HwServiceUtil.msisdn)) {
			phone_type.setVisibility(View.GONE);
			phone_type_text.setVisibility(View.GONE);
		    phone_text.setText("");
		} else {
			phone_text.setText(HwServiceUtil.msisdn);
			int type = StringUtils.getPhoneType(HwServiceUtil.msisdn);
			Drawable logo;
			if (type == 1) {
				logo = XyBitmapServiceUtil.getRootTelopBiglogo(this,1);
				phone_type_text.setText("中国电信");
				phone_type.setVisibility(View.VISIBLE);
				phone_type.setBackgroundDrawable(logo);
				phone_type_text.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				logo = XyBitmapServiceUtil.getRootTelopBiglogo(this,7);
				phone_type_text.setText("中国联通");
				phone_type.setBackgroundDrawable(logo);
				phone_type.setVisibility(View.VISIBLE);
				phone_type_text.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				logo = XyBitmapServiceUtil.getRootTelopBiglogo(this,4);
				phone_type.setBackgroundDrawable(logo);
				phone_type_text.setText("中国移动");
				phone_type.setVisibility(View.VISIBLE);
				phone_type_text.setVisibility(View.VISIBLE);
			} else {
				phone_type.setVisibility(View.GONE);
				phone_type_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds every view; initGroups and initServiceName copy these references, so it must run
	 * first. A long press on the phone row starts the promoter-number report.
	 */
	private void initUI() {
		
		
		text_private_info=(TextView)findViewById(R.id.text_private_info);
		text_store_info=(TextView)findViewById(R.id.text_store_info);
		text_firewall_info=(TextView)findViewById(R.id.text_firewall_info);
		text_calling_info=(TextView)findViewById(R.id.text_calling_info);
		text_signature_info=(TextView)findViewById(R.id.text_signature_info);
		text_called_info=(TextView)findViewById(R.id.text_called_info);
		text_transfer_info=(TextView)findViewById(R.id.text_transfer_info);
		text_auto_info=(TextView)findViewById(R.id.text_auto_info);
		menue_dive_four=(ImageView)findViewById(R.id.menue_dive_four);
		
		huawei_img_sync=(ImageView)findViewById(R.id.huawei_img_sync);
		huawei_img_logoff=(ImageView)findViewById(R.id.huawei_img_logoff);
		huawei_img_change_account=(ImageView)findViewById(R.id.huawei_img_change_account);
		huawei_img_enter_m=(ImageView)findViewById(R.id.huawei_img_enter_m);
		
		menue_dive_three=(ImageView)findViewById(R.id.menue_dive_three);
		menue_dive_two=(ImageView)findViewById(R.id.menue_dive_two);
		menue_dive_one=(ImageView)findViewById(R.id.menue_dive_one);
		
		arrows0=(ImageView)findViewById(R.id.arrows0);
		arrows1=(ImageView)findViewById(R.id.arrows1);
		arrows2=(ImageView)findViewById(R.id.arrows2);
		arrows3=(ImageView)findViewById(R.id.arrows3);
		arrows4=(ImageView)findViewById(R.id.arrows4);
		arrows5=(ImageView)findViewById(R.id.arrows5);
		arrows6=(ImageView)findViewById(R.id.arrows6);
		arrows7=(ImageView)findViewById(R.id.arrows7);
		
		huawei_imgview_private_box=(ImageView)findViewById(R.id.huawei_imgview_private_box);
		huawei_imgview_sms_storehouse=(ImageView)findViewById(R.id.huawei_imgview_sms_storehouse);
		huawei_imgview_transfer=(ImageView)findViewById(R.id.huawei_imgview_transfer);
		huawei_imgview_sms_signature=(ImageView)findViewById(R.id.huawei_imgview_sms_signature);
		huawei_imgview_firewall=(ImageView)findViewById(R.id.huawei_imgview_firewall);
		huawei_imgview_calling_return=(ImageView)findViewById(R.id.huawei_imgview_calling_return);
		huawei_imgview_called_return=(ImageView)findViewById(R.id.huawei_imgview_called_return);
		huawei_imgview_sms_auto_return=(ImageView)findViewById(R.id.huawei_imgview_sms_auto_return);
		
		mplus_account_banner=(RelativeLayout)findViewById(R.id.mplus_account_banner);
		huawei_small_logo=(ImageView)findViewById(R.id.huawei_small_logo);
		
		huawei_menu_layout=(RelativeLayout)findViewById(R.id.huawei_menu_layout);
		huawei_logoff_layout=(RelativeLayout)findViewById(R.id.huawei_logoff_layout);
		huawei_sync_layout=(RelativeLayout)findViewById(R.id.huawei_sync_layout);
		huawei_change_account_layout=(RelativeLayout)findViewById(R.id.huawei_change_account_layout);
		huawei_enter_cloud_layout=(RelativeLayout)findViewById(R.id.huawei_enter_cloud_layout);
		
		huawei_scroll=(ScrollView)findViewById(R.id.huawei_scroll);
		huawei_main_blank=(LinearLayout)findViewById(R.id.huawei_main_blank);
		
		huawei_sms_transfer_layout=(RelativeLayout)findViewById(R.id.huawei_sms_transfer_layout);
		huawei_text_sms_transfer=(TextView)findViewById(R.id.huawei_text_sms_transfer);
		huawei_text_transfer_subscribe=(TextView)findViewById(R.id.huawei_text_transfer_subscribe);
		
		huawei_sms_firewall_layout=(RelativeLayout)findViewById(R.id.huawei_sms_firewall_layout);
		huawei_text_sms_firewall=(TextView)findViewById(R.id.huawei_text_sms_firewall);
		huawei_text_firewall_subscribe=(TextView)findViewById(R.id.huawei_text_firewall_subscribe);
		
		huawei_sms_calling_return_layout=(RelativeLayout)findViewById(R.id.huawei_sms_calling_return_layout);
		huawei_text_sms_calling_return=(TextView)findViewById(R.id.huawei_text_sms_calling_return);
		huawei_text_calling_return_subscribe=(TextView)findViewById(R.id.huawei_text_calling_return_subscribe);
		
		huawei_sms_called_return_layout=(RelativeLayout)findViewById(R.id.huawei_sms_called_return_layout);
		huawei_text_sms_called_return=(TextView)findViewById(R.id.huawei_text_sms_called_return);
		huawei_text_called_return_subscribe=(TextView)findViewById(R.id.huawei_text_called_return_subscribe);
		
		huawei_sms_private_box_layout=(RelativeLayout)findViewById(R.id.huawei_sms_private_box_layout);
		huawei_text_sms_private_box=(TextView)findViewById(R.id.huawei_text_sms_private_box);
		huawei_text_private_box_subscribe=(TextView)findViewById(R.id.huawei_text_private_box_subscribe);
		
		huawei_sms_signature_layout=(RelativeLayout)findViewById(R.id.huawei_sms_signature_layout);
		huawei_text_sms_signature=(TextView)findViewById(R.id.huawei_text_sms_signature);
		huawei_text_sms_signature_subscribe=(TextView)findViewById(R.id.huawei_text_sms_signature_subscribe);
		
		huawei_sms_storehouse_layout=(RelativeLayout)findViewById(R.id.huawei_sms_storehouse_layout);
		huawei_text_sms_storehouse=(TextView)findViewById(R.id.huawei_text_sms_storehouse);
		huawei_text_sms_storehouse_subscribe=(TextView)findViewById(R.id.huawei_text_sms_storehouse_subscribe);
		
		huawei_sms_auto_return_layout=(RelativeLayout)findViewById(R.id.huawei_sms_auto_return_layout);
		huawei_text_sms_auto_return=(TextView)findViewById(R.id.huawei_text_sms_auto_return);
		huawei_text_sms_auto_return_subscribe=(TextView)findViewById(R.id.huawei_text_sms_auto_return_subscribe);
		
		one_split_line=(ImageView)findViewById(R.id.one_split_line);
		two_split_line=(ImageView)findViewById(R.id.two_split_line);
		three_split_line=(ImageView)findViewById(R.id.three_split_line);
		four_split_line=(ImageView)findViewById(R.id.four_split_line);
		five_split_line=(ImageView)findViewById(R.id.five_split_line);
		six_split_line=(ImageView)findViewById(R.id.six_split_line);
		seven_split_line=(ImageView)findViewById(R.id.seven_split_line);
		
		        phone_type_linear=(LinearLayout)findViewById(R.id.phone_type_linear);
		
				phone_type = (ImageView) findViewById(R.id.phone_type);
				phone_type_text=(TextView)findViewById(R.id.phone_type_text);
				phone_text = (TextView) findViewById(R.id.phone_text);
				
				initSizeAndColor();
				
				phone_type_linear.setOnLongClickListener(reportListner);
	}
	
	
	
	/**
	 * Reports each product that is both subscribed and offered, using its PID and the matching
	 * promotion record and the given promoter number. subscribe_list must already be loaded by
	 * initSubstription.
	 */
	public void reporeMsg(String num){
		String reportService="";
		List<SalePromotion> salePromotionList=SalePromotionManager.querySalePromotionByPhone(HwServiceUtil.msisdn);
		
		for (int i = 0; i < productKeys.length; i++) {
			if (subscribe_list.indexOf(productKeys[i])!=-1&&product_list!=null&&product_list.containsKey(productKeys[i])) {
				
				String pid=ServOrderationManager.getPID(HwServiceUtil.msisdn, Integer.valueOf(productKeys[i].toString()));						
				LogManager.i("reportPP", "sale:"+num+"phone:"+HwServiceUtil.account+"service:"+reportService);
				
				SalePromotion salePromotion=SalePromotionManager.getSalePromotionByProductId(salePromotionList, pid);
				SalePromotionManager.reportSalePromotion(this,salePromotion, num,HwServiceUtil.msisdn,pid, product_list.get(productKeys[i]));
			}
		 }
	}

    /**
     * Prompts for a promoter number only when none is stored; with a stored number the long press
     * does nothing here. Returning false leaves the event unconsumed.
     */
    View.OnLongClickListener reportListner=new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			String num=Constant2.getPromotersNum(HuaweiPlatformServiceActivity.this);
			
			if(StringUtils.isNull(num)){
			    DialogFactory.showEditTextDialog(HuaweiPlatformServiceActivity.this, "促销提示", "请输入促销员编号", "", 3, reportCallback);
			}
			return false;
		}
	};
	
	/**
	 * Expects obj to hold the dialog, its edit field and its tip view, in that order. Accepts 4 to
	 * 6 characters: "123" shows the too-short tip, "12345" is saved and reported.
	 */
	XyCallBack reportCallback=new XyCallBack() {
		
		@Override
		public void execute(Object... obj) {
			 
			 if(obj!=null&&obj.length==3){
				 final CommonDialog  dialog=(CommonDialog)obj[0];
				 final EditText et=(EditText)obj[1];
				 final TextView text=(TextView)obj[2];
				 
				 dialog.setOnExecListener(new onExecListener() {
					
					@Override
					public void execSomething() {
						String num=et.getText().toString();
						LogManager.i("reportpp", "ed:"+num);
						if(StringUtils.isNull(num)){
							text.setVisibility(View.VISIBLE);
							text.setText("促销员编号输入不能为空");
						}else if(num.length()<4){
							text.setVisibility(View.VISIBLE);
							text.setText("促销员编号长度不能小于四位");
						}else if(num.length()>6){
							text.setVisibility(View.VISIBLE);
							text.setText("促销员编号长度不能大于六位");
						}else{
							dialog.dismiss();
							Constant2.setPromotersNum(HuaweiPlatformServiceActivity.this, num);
						    reporeMsg(num);
						}
					}
				});
				 
				 dialog.setOnCancelListener(new onCancelListener() {
					
					@Override
					public void execCancelSomething() {
						dialog.dismiss();
						
					}
				});
				 
			 }
			
		}
	};

	/**
	 * Service names use the main list font; subscribe markers and info texts share the note style.
	 */
	public void initSizeAndColor(){
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_transfer,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false); 
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_firewall,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_calling_return,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_called_return,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_private_box,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_signature,DisplayUtil.FONT_LIST_MAIN,DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_storehouse,DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_auto_return,DisplayUtil.FONT_LIST_MAIN,DisplayUtil.COLOR_NAME_CONTENT,false);
		
		DisplayUtil.setTextSizeAndColor(huawei_text_transfer_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false); 
		DisplayUtil.setTextSizeAndColor(huawei_text_firewall_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_calling_return_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_called_return_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_private_box_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_signature_subscribe,DisplayUtil.FONT_NOTE,DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_storehouse_subscribe,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(huawei_text_sms_auto_return_subscribe,DisplayUtil.FONT_NOTE,DisplayUtil.COLOR_NOTE,false);
		
		DisplayUtil.setTextSizeAndColor(text_private_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false); 
		DisplayUtil.setTextSizeAndColor(text_store_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(text_firewall_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(text_calling_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(text_signature_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(text_called_info,DisplayUtil.FONT_NOTE,DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(text_transfer_info,DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_NOTE,false);
		DisplayUtil.setTextSizeAndColor(text_auto_info,DisplayUtil.FONT_NOTE,DisplayUtil.COLOR_NOTE, false);
	}
	
	/**
	 * Loads the service logos by fixed index, which differs from the row order of the arrays, then
	 * the shared separator drawable, the arrows and the menu artwork.
	 */
	public void initLayoutDrawable()
	{
		Drawable log=XyBitmapServiceUtil.getMplusSvrLogo(this, 0);
		huawei_imgview_private_box.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 1);
		huawei_imgview_sms_storehouse.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 2);
		huawei_imgview_transfer.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 3);
		huawei_imgview_sms_signature.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 4);
		huawei_imgview_firewall.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 5);
		huawei_imgview_calling_return.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 6);
		huawei_imgview_called_return.setImageDrawable(log);
		log=XyBitmapServiceUtil.getMplusSvrLogo(this, 7);
		huawei_imgview_sms_auto_return.setImageDrawable(log);	
		
		line=XyBitmapUtil.getDrawable(this, "drawable/list_sep.png", false);
		
		// One Drawable instance backs all separators.
		for(int i=0;i<spliteLineViewGroups.length;i++)
		{
			spliteLineViewGroups[i].setBackgroundDrawable(line);
		}
		
		arrows=XyBitmapServiceUtil.getSettingArrow(this, 1);
		arrows0.setBackgroundDrawable(arrows);
		arrows1.setBackgroundDrawable(arrows);
		arrows2.setBackgroundDrawable(arrows);
		arrows3.setBackgroundDrawable(arrows);
		arrows4.setBackgroundDrawable(arrows);
		arrows5.setBackgroundDrawable(arrows);
		arrows6.setBackgroundDrawable(arrows);
		arrows7.setBackgroundDrawable(arrows);
		
		Drawable menuebg=XyBitmapUtil.getDrawable_9(this, "drawable/newsms_cat_bj.9.png", false);
		huawei_menu_layout.setBackgroundDrawable(menuebg);
		
		Drawable menueimg=XyBitmapServiceUtil.getMplusAccountBtn(this, 0);
		huawei_img_sync.setImageDrawable(menueimg);
		
		menueimg=XyBitmapServiceUtil.getMplusAccountBtn(this, 1);
		huawei_img_logoff.setImageDrawable(menueimg);
		
		menueimg=XyBitmapServiceUtil.getMplusAccountBtn(this, 2);
		huawei_img_change_account.setImageDrawable(menueimg);
		
		menueimg=XyBitmapServiceUtil.getMplusAccountBtn(this, 3);
		huawei_img_enter_m.setImageDrawable(menueimg);
		
		menuebg=XyBitmapUtil.getDrawable_9(this, "drawable/root_titlebar_vert_sep.9.png", false);
		menue_dive_one.setBackgroundDrawable(menuebg);
		menue_dive_two.setBackgroundDrawable(menuebg);
		menue_dive_three.setBackgroundDrawable(menuebg);
		menue_dive_four.setBackgroundDrawable(menuebg);
		
	}
	
	/**
	 * Creates the top bar with a callback: flag "1" closes the screen, and flag "2" toggles the
	 * menu, making it visible and sliding it in (what 0) or sliding it out (what 1).
	 */
	public void initTopbar() {
		XyCallBack callback=new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				 
				if(obj!=null){
					String flag=obj[0].toString();
					
					if(flag.equals("1"))
					{
						finish();
					}else if(flag.equals("2"))
					{
						if(!isMenuOut)
						{
							isMenuOut=true;
							huawei_menu_layout.setVisibility(View.VISIBLE);
							handlerAnimation.sendEmptyMessage(0);
						}else
						{
							isMenuOut=false;
							handlerAnimation.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		
		// This local shadows the field; setTopToolbarFragment stores it in the field.
		TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
		
				
		this.setTopToolbarFragment(topToolTabFragment);
		
	}
	
	
	/**
	 * Runs after initTopbar so the field is set. title is null until setTitle runs, which happens
	 * later in onResume, so the short branch is taken with null here.
	 */
	public void initRes() {
		LogManager.i("text15", "title"+title);
		
		if(topToolTabFragment!=null)
		{
		topToolTabFragment.changeSkinRes();
		if(title!=null&&title.length()>6)
		 {
		   topToolTabFragment.setCenterTitleText_Size_Color(title, 3, 3);
		 }
		 else
		 {
			 topToolTabFragment.setCenterTitleText(title);
		 }
		 
		 rightDrw=XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 2);
		 rightDrwOver=XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 3);
		 topToolTabFragment.setRightBtnImg(rightDrw, rightDrwOver, true);
		 topToolTabFragment.setRightText("菜单");
		}
			
		Drawable dr=XyBitmapUtil.getDrawable(this, "drawable/mplus_account_banner.jpg", false);
		mplus_account_banner.setBackgroundDrawable(dr);
		dr=XyBitmapUtil.getDrawable(this, "drawable/mplus_logo_big _mid.png", false);
		huawei_small_logo.setBackgroundDrawable(dr);
		
		initLayoutDrawable();
	}
	
	/**
	 * initAfter builds views and data, initTopbar adds the fragment, and initRes then styles both,
	 * so this order is required.
	 */
	@Override
	public void initView() {			
		initAfter();
	    initTopbar();	   
	    initRes();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_platform_service;
	}
	
	/**
	 * Shared failure path for order requests: closes the spinner and shows a network retry
	 * message.
	 */
	Handler subServiceSecondHandler=new Handler(){
		public void handleMessage(Message msg) {
			dimissDialog();
			String content="网络不给力呀，请重试一次吧";
			DialogFactory.showMessagDialog(HuaweiPlatformServiceActivity.this, "多趣提示", content).setCloseButtonText("知道了");
		}
	};
	
    /**
     * Builds a confirmation text from the product key, using the same key numbers as productKeys.
     * On confirm it sends requestSubServiceSecond for the product found by existing PID or else by
     * key. A parsed value of "0" opens the order screen (key 1 with request code 2); every other
     * outcome goes to subServiceSecondHandler.
     */
    public void showOrderDialog(final int key)
    {	
    	
    	String content="您现在正在订购";
    	
    	switch (key) 
         {  
             case 1:  
            	 content+="超级隐私短信";
             break;  
             case 3:
            	 content += "短信送达提醒";
             break;
             case 8:
            	 content+="被叫回执";
             break;
             case 6:
            	 content += "短信防火墙";
             break;
             case 5:
            	 content += "短信签名";
             break;
             case 7:
            	 content += "短信云收藏";
             break;
             case 2:
            	 content += "短信转移";
             break;
             case 4:
            	 content+="短信自动回复";
             break;  
             default:  
             break;  
         } 
    	content+="业务，请问您是否确认订购此业务？";
		
    	 String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn,key);
    	 ServProduct servProduct;
    	 // A PID already recorded for this key takes priority; without one the product is looked
    	 // up by key.
    	 if (StringUtils.isNull(pid)){
    		 servProduct = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, key);
    	 }else{
    		 servProduct = ServProductManager.getServProductByPid(HwServiceUtil.msisdn, pid);
    	 }
    	
    	// Final copy so the confirm listener can capture it.
    	final ServProduct product=servProduct;
    	
    	 CommonDialog dialog=DialogFactory.showMessagDialog(this, "多趣提示", content, 
         		 
                 new onExecListener() {
     @Override
             public void execSomething() {
    	 progressDialog("正在订购中...");
    XyCallBack callback = new XyCallBack() {
   @Override
   public void execute(Object... obj) {	
    if(obj!=null&&obj.length==2)
	{
      // Both the transport status and the parsed response value must be "0" for the order to count
      // as placed.
      if (obj[0].toString().equals("0")) 
      {
	   String xml = obj[1].toString();
	   String value = null;
	   value = ServerResposeParseUtil.parseSubServiceSecond(xml);
	   if (value.equals("0")) 
	   {
		 dimissDialog();
    	 intent = startSubstriptionPop();
    	 intent.putExtra("product_key",key);
		 // Only the private box waits for a result, so onActivityResult can mark it subscribed and
		 // log in at once.
		 if (key==1)
		 startActivityForResult(intent, 2);
		 else startActivity(intent);
		} 
		else
		{
		   subServiceSecondHandler.sendEmptyMessage(0);	    	
		}
      }
	  else
	  {
		subServiceSecondHandler.sendEmptyMessage(0);	    	
	  }
    }else
    {
    	subServiceSecondHandler.sendEmptyMessage(0);	
    }
}
 };
 try {
		 HuaWeiNetServerImpl.getInstance().requestSubServiceSecond(HwServiceUtil.msisdn,
		product.getpID(), ""+key,callback);
		}
  catch (Exception e) {
		e.printStackTrace();
	}
    	  }
         });
    	 
    	 dialog.setConfirmButtonText("订购");
    	 dialog.setCancleButtonText("取消");

    }
	
	/**
	 * Reuses one LoadingUtil per activity.
	 */
	public void progressDialog(String tipsText) {
        if (load==null) load=new LoadingUtil(this);
        load.loadingDialog(R.layout.huawei_loading, tipsText, null);
	}
	public void dimissDialog() {
        if (load!=null){
        	LogManager.i("login", "dimissDialog");
        	load.dismissDialog();
        }
	}
	/**
	 * product_key 1. loginPrivateBox returns false when the box is not marked subscribed, and then
	 * the order dialog is shown.
	 */
	public void forwardPrivateBox() {
		product_key = 1;
		LogManager.d("test12","loginPrivateBox product_key");
		if(!loginPrivateBox())
	   	{
	        huaweiTitle = huawei_text_sms_private_box.getText().toString();
	        showOrderDialog(product_key);
	   	}
	}
	
	/**
	 * Opens the storage list when subscribed, otherwise asks to order. Because && binds tighter
	 * than ||, the test passes on visible with the subscribed text, or on tag "1" alone.
	 */
	public void forwardStore()
	{
		product_key = 7;
		if ((huawei_text_sms_storehouse_subscribe.getVisibility()==View.VISIBLE)&&
		    huawei_text_sms_storehouse_subscribe.getText().toString().trim().equals("(已订购)")||
		    (huawei_text_sms_storehouse_subscribe.getTag()!=null&&huawei_text_sms_storehouse_subscribe.getTag().toString().equals("1"))) 
		{
			
			// Mutates the shared intent field, so putExtra overwrites any product_key or title
			// left from a previous launch.
			intent.setClass(this, HuaweiStorageContactListActivity.class);
			intent.putExtra("product_key", product_key);
			intent.putExtra("huawei_title", huawei_text_sms_storehouse.getText().toString());
			startActivity(intent);
				
		}
		else
		{
	        huaweiTitle = huawei_text_sms_storehouse.getText().toString();
		    showOrderDialog(product_key);
		}
	}
	
	/**
	 * Subscribed means a visible marker and tag "1", the pair initSubstription sets together.
	 */
	public void forwardCallingReturn()
	{
		LogManager.i("serverType", "come to forwardCallingReturn");
		LogManager.i("serverType", ""+huawei_text_calling_return_subscribe.getVisibility());
		product_key = 3;
		String tag=""+huawei_text_calling_return_subscribe.getTag();
		if ((huawei_text_calling_return_subscribe.getVisibility()==View.VISIBLE)&&
				(!StringUtils.isNull(tag))&&"1".equals(tag)) 
		{
			
			intent.setClass(this, HuaweiCallingReturnActivity.class);
			intent.putExtra("product_key", product_key);
			intent.putExtra("huawei_title", huawei_text_sms_calling_return.getText().toString());
			startActivity(intent);	
		}
		else
		{
	        huaweiTitle = huawei_text_sms_calling_return.getText().toString();
	        showOrderDialog(product_key);
		}
		LogManager.i("startSubstriptionPop", "forwardCallingReturn ＝"+product_key);
	}
	
	/**
	 * Needs a visible marker plus either the subscribed text or tag "1".
	 */
	public void forwardSmsFirewall()
	{
		product_key = 6;
		if ((huawei_text_firewall_subscribe.getVisibility()==View.VISIBLE)&&
		    (huawei_text_firewall_subscribe.getText().toString().trim().equals("(已订购)")||
		    (huawei_text_firewall_subscribe.getTag()!=null&&huawei_text_firewall_subscribe.getTag().toString().equals("1"))))
		{
			intent.setClass(this, HuaweiSmsFireWallActivity.class);
			intent.putExtra("product_key", product_key);
			intent.putExtra("huawei_title", huawei_text_sms_firewall.getText().toString());
			startActivity(intent);	
		}
		else
		{
	        huaweiTitle = huawei_text_sms_firewall.getText().toString();
	        showOrderDialog(product_key);
		}
	}
	
	/**
	 * Only the marker's visibility is tested here.
	 */
	public void forwardSmsSignatrue()
	{
		product_key = 5;
		
		if (huawei_text_sms_signature_subscribe.getVisibility()==View.VISIBLE) 
		{
			intent.setClass(this, HuaweiSmsSignatureActivity.class);
			intent.putExtra("product_key", product_key);
			intent.putExtra("huawei_title", huawei_text_sms_signature.getText().toString());
			startActivity(intent);	
		}
		else
		{
			huaweiTitle = huawei_text_sms_signature.getText().toString();
	        showOrderDialog(product_key);
		}
	}
	
	/**
	 * Shows the six-digit password dialog. On confirm it validates the input, records pwdOne or
	 * checks pwdTwo against it, sets isTouchEnter, then continues according to whether the account
	 * login or the password check is still pending.
	 */
	public void showPwdDialog(){
		
		try {	
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.input_password_dialog, null);
			
			Drawable dr=XyBitmapUtil.getDrawable_9(this, "drawable/list_text.9.png", true);
			textEntryView.setBackgroundDrawable(dr);
			
			pwrEdText=(EditText)textEntryView.findViewById(R.id.password_text);

			final TextView tip=(TextView)textEntryView.findViewById(R.id.tip);
            DisplayUtil.setTextSizeAndColor(tip, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_FONT_WARN, false);
			if(countPwd==2)
			{
				pwrEdText.setHint("请再次输入密码");
			}else{
				pwrEdText.setHint("请输入密码");
		   }
		
		    dr=XyBitmapUtil.getDrawable_9(this, "drawable/thread_edit_text.9.png", true);
		     pwrEdText.setBackgroundDrawable(dr);
		     // The number input type limits the keyboard to digits, and the transformation masks
		     // them.
		     pwrEdText.setInputType(InputType.TYPE_CLASS_NUMBER);  
		     pwrEdText.setTransformationMethod(PasswordTransformationMethod.getInstance());  
		    // Only the confirmation step is titled for initialising; both other branches use the
		    // login title, which handleCheckPassword may change later.
		    if(countPwd==2)
		    {
		      dialogTitle="初始化密码";
		    }else if(ifCompleteCheckPassword)
		    {
			  dialogTitle="登录";
		    }else{
			  dialogTitle="登录";
		    }
		     pwrEdText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{
					  // delay so the soft keyboard opens after the dialog is shown
					  Timer timer = new Timer();
			          timer.schedule(new TimerTask(){
			            public void run() {
			             InputMethodManager inputManager =
				         (InputMethodManager)pwrEdText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		                 inputManager.showSoftInput(pwrEdText, 0);
				        }
			           }, 300);
					}
				}
	         });
		    
		    dialogPwd=DialogFactory.showMessagDialog(this, dialogTitle, "确定", "取消", "", null);
			// Auto-close is off so validation failures leave the dialog open; valid branches
			// dismiss it themselves or leave that to countPwdHandler.
			dialogPwd.setAutoColseDialog(false);
			dialogPwd.addContentView(textEntryView);
		    
		    dialogPwd.setOnCancelListener(new onCancelListener() {
				
				@Override
				public void execCancelSomething() {
					dialogPwd.dismiss();
				}
			});
		    
		    dialogPwd.setOnExecListener(new onExecListener() {			
				@Override
				public void execSomething() {
					
					
					String num=pwrEdText.getText().toString();
					if(StringUtils.isNull(num)){
						tip.setVisibility(View.VISIBLE);
						tip.setText("密码不能为空");
					}else{
						// Example: "12345" shows the six-digit tip and returns, keeping the dialog
						// and countPwd unchanged.
						if(num.length()!=6)
						{
							tip.setVisibility(View.VISIBLE);
							tip.setText("密码只能为6位数");
							return;
						}
						tip.setVisibility(View.GONE);
						if(countPwd==1){
							pwdOne=pwrEdText.getText().toString();
						}else
						{
							pwdTwo=pwrEdText.getText().toString();
							
							// A mismatch clears the field but keeps pwdOne, so the user retries
							// only the confirmation.
							if(!pwdOne.equals(pwdTwo))
							{
								tip.setVisibility(View.VISIBLE);
								tip.setText("两次密码输入不一致");
								pwrEdText.setText("");
								return;
							}
						}
						
						isTouchEnter=true;
						// Account login still running: the status-7 broadcast will start or reuse
						// the check, since loginPrivate_logining is now true.
						if(HwServiceUtil.isLogining())
						{
							LogManager.i("login", "还在登录中");
							 dialogPwd.dismiss();
							 loginPrivate_logining=true;
							 progressDialog("正在处理中...");
						}
						else{
							LogManager.i("login", "已经登录成功");
							LogManager.i("login", "loginStartting = "+loginStartting);
							LogManager.i("login", "ifCompleteCheckPassword = "+ifCompleteCheckPassword);
							
							// The check was meant to start at open but has not finished; it is
							// started here unless already in flight.
							if(loginStartting&&!ifCompleteCheckPassword)
							{
								 dialogPwd.dismiss();
							     progressDialog("正在处理中...");
								 if(!isChecking)
								 {
									 isChecking=true;
								     checkPassword();
								 }
							}else if(isChecking){
								dialogPwd.dismiss();
							    progressDialog("正在处理中...");
							}
							else
							{
								// Check already finished: countPwdHandler acts on its stored
								// result now and dismisses the dialog.
								loginPrivate_logining=false;
								progressDialog("正在处理中...");
								countPwdHandler.sendEmptyMessage(0);
							}
							
						}
					}
				}
			});
		    
		    dialogPwd.show();
		       
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the private box is marked subscribed, after resetting all flow flags. In
	 * Mode 3 it opens the dialog as a login when a local password is stored, waits for a running
	 * account login, or reports that offline mode cannot set a password. Other modes start the
	 * password check and open the dialog together.
	 */
	private boolean loginPrivateBox()
	{  
        if ((huawei_text_private_box_subscribe.getVisibility()==View.VISIBLE)&&(huawei_text_private_box_subscribe.getText().toString().trim().equals("(已订购)")||
            (huawei_text_private_box_subscribe.getTag()!=null&&huawei_text_private_box_subscribe.getTag().toString().equals("1"))))
        {
        	
        	 isPopOut=true;
        	 loginPrivate_logining=false;
        	 loginStartting=false;
        	 isTouchEnter=false;
        	 isChecking=false;
        	
        	if (HuaWeiNetServerImpl.Mode == 3)
        	{
                    
               // A stored type-0 password lets offline mode skip the query by treating the check
               // as done with a password present.
               AccountInfo info = AccountManager.getAccountInfo(HwServiceUtil.msisdn,0);  
               
               if (info != null && !StringUtils.isNull(info.getAccount_pwd())) {
            	   
            	   countPwd=1;
      		       ifCompleteCheckPassword=true;
      		       ifHasMinXiPassowrd=true;
      		       returnCheckPwdInfoss="成功";
      		       
      		       showPwdDialog();
            	   
               }else if(HwServiceUtil.isLogining())
               {
            	     countPwd=1;
            	     loginStartting=true;
            	     showPwdDialog();
              }
               else {
            	   try {
            			 final HuaweiBaseDialog dialog=HuaweiDialogFactory.errorInfoDialog("离线模式不能初始化密码",this);
            			
            			 dialog.setOnExecConfirmListener(new onExecListener() {
               				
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
               
        	}else{
        		
        	   loginPrivate_logining=false;
    		   LogManager.i("login", "进入输入密码阶段");
    		   countPwd=1;
    		   ifCompleteCheckPassword=false;
    		   // The dialog and the query run at the same time; whichever finishes second
    		   // continues the flow through countPwdHandler.
    		   loginStartting=true;
    		   isChecking=true;
    		   checkPassword();
    		   showPwdDialog();
    		     
        	}   	
        	return true;
        }
        else
        {
        	 
        	return false;
       }
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 
		// Back is consumed and closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
		  backToList();
		  return true;
		}else
		{
			return super.onKeyDown(keyCode, event);	
		}
	}
	
	public void backToList(){
		this.finish();
	}
	
	/**
	 * Asks whether a private-box password exists. arg1 4 routes the response to
	 * handleCheckPassword, and errors stay inside the check flow in MyHandler.
	 */
	public void checkPassword(){
		XyCallBack callback = new XyCallBack() 
		{
		    @Override
			public void execute(Object... obj) {
		    	Message msg=new Message();
				// obj[0] is cast to Integer directly, so this callback expects a boxed int as the
				// status.
				int result=(Integer)obj[0];
				if (result == 0&&obj.length==2&&obj[1]!=null) 
				{
						String xml = (String) obj[1];
						msg.obj=xml;
				}
				msg.arg1=4;
				msg.arg2 = result;
				myHandle.sendMessage(msg);
			}
		};
			
        try {
			HuaWeiNetServerImpl.getInstance().requestqueryServicePwd(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", true, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	
	// arg1: 1 = set password, 2 = login, 3 = wrong password, 4 = password check; arg2: request result
	class MyHandler extends Handler {
		/**
		 * Turns transport status into text: -8 and -7 mean no network, -6 a timeout, OFFLINE
		 * produces text only for set requests, and unknown codes get a generic message. Status 0
		 * dispatches the XML by kind. Example: kind 2 with -6 shows a timeout dialog, while kind 4
		 * with -6 stores the timeout text as the check result.
		 */
		@Override
		public void handleMessage(Message msg) {
			int kind=msg.arg1;	
			String erronInfo=null;
            if(kind==1||kind==2||kind==4)
            {
               int result = msg.arg2;
			   switch(result)
			   {		  
			   case -8:
			   case -7:
				   erronInfo = " 无法连接网络";				
				   break;
				   
			    case -6:
			       erronInfo = " 连接超时";
			    break;
			    case 0:
			    	
					String xml = msg.obj.toString();
				    if(kind==1)
				    {		
				    	    dimissDialog();
			    			setPasswords(erronInfo, xml);
			    	
				    }
				    else if(kind==2)
				    {
		                    dimissDialog();
				            handleLogin(xml,msg);
				    }
				    else if(kind==4)
				    {
				    	handleCheckPassword(xml);
				    }
				    break;
			    // For login or check requests the spinner closes with no text, so no dialog
			    // follows.
			    case HuaWeiNetServerImpl.OFFLINE:
			    	 dimissDialog();
			    	 if(kind==1)
			    	 {
			    		 erronInfo="离线状态下不可初始化密码";
			    	 }
			    	 break;
			    default:
	   			    
	   			 erronInfo=result+"未知名错误";
			   } 
			}
            
            if(kind==3)
            {
            	erronInfo="密码错误";
            }
           
           // A check failure is recorded rather than shown; if the user already confirmed,
           // countPwdHandler reports it as a toast.
           if(kind==4&&!StringUtils.isNull(erronInfo))
           {
        	   returnCheckPwdInfoss=erronInfo;
        	   ifCompleteCheckPassword=true;
        	   isChecking=false;
        	   ifHasMinXiPassowrd=false;
        	   
        	   if(pwrEdText!=null)
        	   {
        	     pwrEdText.setHint("请输入密码");
        	   }
        	   if(isTouchEnter)
        	   {
        	     countPwdHandler.sendEmptyMessage(0);
        	   }
           }
            
			// Errors from set and login requests close the spinner and appear in a dialog.
			if(erronInfo!=null&&kind!=4)
			{
				dimissDialog();
				
				try {
        			 final HuaweiBaseDialog dialog=HuaweiDialogFactory.errorInfoDialog(erronInfo,HuaweiPlatformServiceActivity.this);
        			
        			 dialog.setOnExecConfirmListener(new onExecListener() {
           				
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
			super.handleMessage(msg);
		}
    }
	

	/**
	 * Replaces the intent field with a fresh one, so later forward methods no longer carry the
	 * launching intent's extras.
	 */
	private Intent startSubstriptionPop() {
		intent = new Intent();
		intent.setClass(this, HuaweiOrderPopActivity.class);
		
		intent.putExtra("huawei_title", huaweiTitle);
		if(product_key==1)
		    accout_type = 0;
		else
			accout_type = -1;
		intent.putExtra("hasOrder", false);
		intent.putExtra("accout_type", accout_type);
		return intent;
	}
	
	/**
	 * Ends the session: sends logout, removes the sync receiver registered in initData, stops
	 * token updates, and resets two static flags for the next entry.
	 */
	@Override
	protected void onDestroy() {
		
        super.onDestroy();
        
        logout();
        if (synFinishReceiver!=null) {
        	 unregisterReceiver(synFinishReceiver);
        }
        HuaWeiUpdateTokenReceiver.stopUpdateToken(HuaweiPlatformServiceActivity.this);
        HwServiceUtil.firstInM=true;
        HwServiceUtil.loginSucceed=true;
	}
	
	/**
	 * The callback clears the static userid and token whatever the logout outcome.
	 */
	public void logout() {
		XyCallBack callback = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				if (obj != null&&obj.length==2) {
					LogManager.d("result", "statu: " + obj[0].toString());
					LogManager.d("result", "response: " + obj[1]);
				}
	            HwServiceUtil.userid=null;
                HwServiceUtil.token=null;
			}
		};
		HuaWeiNetServerImpl.getInstance().requestLogout(HwServiceUtil.msisdn, HwServiceUtil.userid, HwServiceUtil.token, HwServiceUtil.loginid, callback);
	}


	/**
	 * Takes the launching intent into the shared intent field, registers updateHandler for
	 * "SYNFinish_ACTION" broadcasts, and starts the token refresh.
	 */
	private void initData() {
		intent=getIntent();
		if(intent!=null&&intent.hasExtra("fromPlatForm"))
		{
			fromPlatForm=intent.getBooleanExtra("fromPlatForm", true);
		}
		synFinishReceiver=new SYNFinishReceiver(updateHandler);
		registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
		HwServiceUtil.updateToken(this);
	}
	
	/**
	 * Touching the list or the blank area hides the menu; returning false lets the touch scroll as
	 * usual.
	 */
	private void initListener() {
		
		huawei_scroll.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 LogManager.i("result", "isMenuOut scroll = "+isMenuOut);
				 hideMenu();
				return false;
			}
		});
		
		huawei_main_blank.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 LogManager.i("result", "isMenuOut scroll22 = "+isMenuOut);
				 hideMenu();
				return false;
			}
		});
		
		huawei_sync_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Mode 3 blocks this entry with a dialog; other modes open the about screen.
				if (HuaWeiNetServerImpl.Mode == 3) {
					try {
						HuaweiBaseDialog dialog = HuaweiDialogFactory.errorInfoDialog("离线状态下不可同步",
								HuaweiPlatformServiceActivity.this);
						dialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intent = new Intent(HuaweiPlatformServiceActivity.this, HuaweiAboutActivity.class);			
					startActivity(intent);
				}
			}

		});
		
		huawei_logoff_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					DialogFactory.showHuaweiDialog(HuaweiPlatformServiceActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		huawei_change_account_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(HuaweiPlatformServiceActivity.this, HuaweiPlatformAcivity.class);
				intent.putExtra("showReturnBtn", true);
				startActivity(intent);
			}
		});
		
		huawei_enter_cloud_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the cloud list only when at least one subscription is loaded.
				if(subscribe_list!=null&&subscribe_list.size()>0){
					Intent intent = new Intent(HuaweiPlatformServiceActivity.this,HuaweiCloudContactListActivity.class);
					startActivity(intent);	
				}
				
			}
		});
		
		
		ListItemClick.setListItemClick(huawei_sms_transfer_layout);
		huawei_sms_transfer_layout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				  // Transfer, called return and auto reply test only the marker's visibility,
				  // unlike the forward methods.
				  product_key = 2;
		    	  if ((huawei_text_transfer_subscribe.getVisibility()==View.VISIBLE) )
		    	  {			
			        intent.setClass(HuaweiPlatformServiceActivity.this, HuaweiSmsTransferActivity.class);
				    intent.putExtra("product_key", product_key);
				    intent.putExtra("huawei_title", huawei_text_sms_transfer.getText().toString());
				    startActivity(intent);
		    	  }
		    	  else
		    	  {
					  huaweiTitle = huawei_text_sms_transfer.getText().toString();
					  showOrderDialog(product_key);
		    	  }		    	  
			}
		});
		 ListItemClick.setListItemClick(huawei_sms_firewall_layout);
		 huawei_sms_firewall_layout.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					forwardSmsFirewall();
				}
			});
		 
		 ListItemClick.setListItemClick(huawei_sms_calling_return_layout);
		 huawei_sms_calling_return_layout.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				
				forwardCallingReturn();
				
			}
		 });
		 
		   ListItemClick.setListItemClick(huawei_sms_called_return_layout);
			 huawei_sms_called_return_layout.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
	                    product_key = 8;
	                    if ((huawei_text_called_return_subscribe.getVisibility()==View.VISIBLE) )
	                    {			
	    	                intent.setClass(HuaweiPlatformServiceActivity.this, HuaweiCalledReturnActivity.class);
	    		            intent.putExtra("product_key", product_key);
	    		            intent.putExtra("huawei_title", huawei_text_sms_called_return.getText().toString());
	    		            startActivity(intent);
	                    }
	                    else
	                    {
	                    	huaweiTitle = huawei_text_sms_called_return.getText().toString();
							showOrderDialog(product_key);
	                    }	
				}
			 });
			 
			 ListItemClick.setListItemClick(huawei_sms_private_box_layout);
			 huawei_sms_private_box_layout.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					LogManager.i("result", "huawei_text_private_box_subscribe.getText().toString() = "+huawei_text_private_box_subscribe.getText().toString());
					forwardPrivateBox();
				}
			 });
			 
			 ListItemClick.setListItemClick(huawei_sms_signature_layout);
			 huawei_sms_signature_layout.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
	                 forwardSmsSignatrue();
				}
			 });
			 
			 ListItemClick.setListItemClick(huawei_sms_storehouse_layout);
			 huawei_sms_storehouse_layout.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					forwardStore();
				}
			});
			
			ListItemClick.setListItemClick(huawei_sms_auto_return_layout);
			huawei_sms_auto_return_layout.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
		    	    product_key = 4;
		    	    if ((huawei_text_sms_auto_return_subscribe.getVisibility()==View.VISIBLE) )
		    	    {
		    			intent.setClass(HuaweiPlatformServiceActivity.this, HuaweiAutoReplyActivity.class);
		    			intent.putExtra("product_key", product_key);
		    			intent.putExtra("huawei_title", huawei_text_sms_auto_return.getText().toString());
		    			startActivity(intent);
		    	    }
		    	    else
		    	    {
		    	    	huaweiTitle = huawei_text_sms_auto_return.getText().toString();
						showOrderDialog(product_key);
		    	    }
				}
		    });
		}

	@Override
	protected void onPause() {
		super.onPause();   
		// Slides the menu away so it is not left open when the user returns.
		hideMenu();
		LogManager.d("test12","onPause");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		LogManager.d("test12","onResume");
		// Runs on every return: the title is refreshed, subscriptions are reloaded (which may
		// forward by "serverType" once), and the camouflage settings are reloaded.
		setTitle(true);
		LogManager.i("result", "onResume212");
		initSubstription(false);
		loadCamouflage();
	}
	
	/**
	 * Session values live in static fields, which do not survive the process being recreated, so
	 * they are copied into the saved state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userid", HwServiceUtil.userid);
		outState.putString("msisdn", HwServiceUtil.msisdn);
		outState.putString("token", HwServiceUtil.token);
		outState.putString("loginid", HwServiceUtil.loginid);
		outState.putInt("Mode", HuaWeiNetServerImpl.Mode);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LogManager.i("result", "HwServiceUtil.userid = "+HwServiceUtil.userid);
		LogManager.i("result", "HwServiceUtil.msisdn = "+HwServiceUtil.msisdn);
		LogManager.i("result", "HwServiceUtil.loginid = "+HwServiceUtil.loginid);
		LogManager.i("result", "HuaWeiNetServerImpl.Mode = "+HuaWeiNetServerImpl.Mode);
		// Puts the static session back before initAfter rebuilds views and data.
		if(savedInstanceState!=null)
		{
			HwServiceUtil.userid=savedInstanceState.getString("userid");
			HwServiceUtil.msisdn=savedInstanceState.getString("msisdn");
			HwServiceUtil.token=savedInstanceState.getString("token");
			HwServiceUtil.loginid=savedInstanceState.getString("loginid");
			HuaWeiNetServerImpl.Mode=savedInstanceState.getInt("Mode");
		}
		initAfter();
	}
	
	Intent i=null;
	/**
	 * what 0 slides the menu from one own-height above into place; anything else slides it up by
	 * its height. fillAfter holds the end position, but a view animation does not move the hit
	 * area, so the end listener toggles clickability.
	 */
	Handler handlerAnimation=new Handler(){
		public void handleMessage(Message msg) {

			 TranslateAnimation animation = null;
			 if(msg.what==0)
			 {
	     		 animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				    		Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
			 }else
			 {
        		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				    		Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
			 }
			animation.setAnimationListener(new AnimationListener() {
        		 
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					LogManager.i("result", "isMenu = "+isMenuOut);
					if(!isMenuOut)
					{
						
						huawei_sync_layout.setClickable(false);
						huawei_logoff_layout.setClickable(false);
						huawei_change_account_layout.setClickable(false);
						huawei_enter_cloud_layout.setClickable(false);
					}else
					{
						
						huawei_sync_layout.setClickable(true);
						huawei_logoff_layout.setClickable(true);
						huawei_change_account_layout.setClickable(true);
						huawei_enter_cloud_layout.setClickable(true);
					}

				}
			});

        	  animation.setFillAfter(true);		
        	  animation.setDuration(200);
        	  huawei_menu_layout.startAnimation(animation);
		}       
	};
	
	/**
	 * Swaps the top bar fragment into top_tool_bar; commitAllowingStateLoss lets it commit even
	 * after state has been saved.
	 */
	public void setTopToolbarFragment(
			TopToolbarFragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (topToolTabFragment != null) {
			ft.remove(topToolTabFragment);
		}
		this.topToolTabFragment = fragment;
		ft.add(R.id.top_tool_bar, topToolTabFragment);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Does nothing when the menu is hidden; otherwise slides it out and restores the right button
	 * image.
	 */
	private void hideMenu()
	{
		LogManager.i("result", "isMenuOut = "+isMenuOut);
		if(isMenuOut)
		{
			isMenuOut=false;
			handlerAnimation.sendEmptyMessage(1);
			if(topToolTabFragment!=null)
			{
				topToolTabFragment.recoveryRightBtnImg();
			}
		}
	}
	
	/**
	 * Looks up the last used account number and its type -1 record, starts a login with the stored
	 * password, and returns true; false when either is missing.
	 */
	public static boolean LoginLastAccountExtend(Activity activity,boolean needFinishActivity,boolean fromPlatForm,Bundle data)
	{
		String account=Constant2.getAccountNumber(MyApplication.getApplication());
		if(!StringUtils.isNull(account))
		{
			AccountInfo accountInfo=AccountManager.getAccountInfo(account, -1);
			if(accountInfo!=null)
			{
				String account_number=accountInfo.getAccount_number();
				String account_pwd=accountInfo.getAccount_pwd();
				requestLoginWithPwd(account_number, account_pwd, activity, needFinishActivity, fromPlatForm, data);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Logs in with a number and password and starts this screen without waiting. The screen learns
	 * the result from "SYNFinish_ACTION" broadcasts: 7 after a success or after either of the two
	 * listed codes, 4 for those codes, and 5 otherwise.
	 */
	public static void requestLoginWithPwd(final String MSISDN,final String pwd,Activity activity,boolean needFinish,boolean fromPlatForm,Bundle data)
	{
		// initMode's result is kept so success handling can skip the mode switch for mode 1.
		final int mode=HwServiceUtil.initMode(MSISDN);
		HwServiceUtil.msisdn=MSISDN;
		XyCallBack callBack=new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				// Starts true and is cleared on success or on the two listed codes; it picks
				// broadcast 5 or 7.
				boolean unhandled=true;
				if(obj!=null)
				{
					int status=(Integer)obj[0];
					if(status==0)
					{
						String xml=(String)obj[1];
						try {
							LogManager.d("result", "解密前: "+xml);
							// Mode is read when the callback runs; for non-local logins it is 3 by
							// then, so the response is decrypted with pwd.
							if(HuaWeiNetServerImpl.Mode!=1)
							{
								xml=MD5.decodeASE128(pwd, xml);
							}
							LogManager.d("result", "解密后: "+(xml == null ? 0 : xml.length()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						LoginWithBmSuitePwdRes loginWithBmSuitePwdRes=ServerResposeParseUtil.parseLoginWithBmSuitePwdRes(xml);
						if(loginWithBmSuitePwdRes!=null&&loginWithBmSuitePwdRes.getReturnCode()==0)
						{
							if(mode!=1)
							{
								HwServiceUtil.loginSucceed=true;
								HwServiceUtil.setMode(2);
							}
							AccountManager.insertOrUpdateAccount(MSISDN, -1, loginWithBmSuitePwdRes.getUsrPwd(), loginWithBmSuitePwdRes.getUserid());
							Constant2.setAccountNumber(MyApplication.getApplication(), MSISDN);
							HwServiceUtil.userid=loginWithBmSuitePwdRes.getUserid();
							HwServiceUtil.msisdn=MSISDN;
							HwServiceUtil.account=MSISDN;
							HwServiceUtil.token=loginWithBmSuitePwdRes.getToken();
							HwServiceUtil.loginid=loginWithBmSuitePwdRes.getLoginid();
							MTest.requestGetServiceInfoByArea(HwServiceUtil.userid, HwServiceUtil.msisdn, HwServiceUtil.msisdn);
							unhandled=false;
						}
						else if(loginWithBmSuitePwdRes!=null&&(loginWithBmSuitePwdRes.getReturnCode()==200049432
								||loginWithBmSuitePwdRes.getReturnCode()==200050401))
						{
							// stored password rejected by the server
							Intent intent=new Intent("SYNFinish_ACTION");
							intent.putExtra("status", 4);
							MyApplication.getApplication().sendBroadcast(intent);
							AccountManager.updateAccountPwd(HwServiceUtil.msisdn, -1, "");
							unhandled=false;
						}
					}
				}
				LogManager.i("result", "M+登录结果:bl = "+unhandled);
				if(unhandled)
				{
					HwServiceUtil.loginSucceed=false;
					Intent intent=new Intent("SYNFinish_ACTION");
					intent.putExtra("status", 5);
					MyApplication.getApplication().sendBroadcast(intent);
				}else{
					Intent syncIntent=new Intent("SYNFinish_ACTION");
					syncIntent.putExtra("status", 7);
					MyApplication.getApplication().sendBroadcast(syncIntent);
				}
			}
		};
		// The six-character random value goes with the hash so the server can recompute it;
		// example: number N, password P and random R hash as SHA-256 of N+P+R, upper-cased.
		String random=StringUtils.getRandomString(6);
		String secinfo="";
		try {
			if(HuaWeiNetServerImpl.Mode!=1)
			{
				secinfo=MSISDN+pwd+random;
				secinfo=ShaUtil.toSha256String(secinfo).toUpperCase();
			}else{
				secinfo=pwd;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		IHuaWeiServer server=HuaWeiNetServerImpl.getInstance();
		// Non-local logins start in Mode 3 and switch to 2 only on success.
		if(mode!=1)
		{
			HwServiceUtil.setMode(3);
		}
		server.loginWithBmSuitePwd(MSISDN, random, secinfo, "1.0", "2", "0", "0", "", "", "", "", "", "", "zh_CN", "", true, callBack);
		Intent intent=new Intent();
		intent.setClass(activity, HuaweiPlatformServiceActivity.class);
		if(data!=null)
		{
			intent.putExtras(data);
		}
		// kuaiLogin true makes setTitle show the update title on its first call in Mode 3.
		intent.putExtra("kuaiLogin", true);
		intent.putExtra("fromPlatForm", fromPlatForm);
		activity.startActivity(intent);
		if(needFinish)
		{
			finish(activity);
		}
	}
	
	/**
	 * BaseFragmentActivity instances get finish(false), others the plain finish; exceptions are
	 * printed and swallowed.
	 */
	public static void finish(Activity activity)
	{
		if(activity!=null)
		{
			try {
				if(activity instanceof BaseFragmentActivity)
				{
					((BaseFragmentActivity)activity).finish(false);
				}else{
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void getAwardInfo(Activity activity,String account)
	{
	}
	
}
