/*
 * Supports one-key login: it picks the login SMS numbers that match the operators of the inserted
 * SIM cards, decides from province, channel and operator whether the feature applies, builds the
 * uplink SMS text from a random SHA-256 key, and runs the login request. oneKeyLogin schedules the
 * request on a Timer, decodes and parses the reply, stores account and session fields in
 * HwServiceUtil statics, then opens the service screen. One particular error code reschedules the
 * request instead. The static tryTimes counter is shared by every attempt and reset by the
 * two-argument entry point, so concurrent logins would share one retry budget.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.MD5;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.UmengEventUtil;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneKeyUtil {

	/**
	 * Number of retries already scheduled for the current login. It is reset to 0 by
	 * oneKeyLogin(context, pwd) and raised before each retry, so with the limit of 3 one login
	 * makes at most four requests.
	 */
	public static int tryTimes=0;
	
	/**
	 * 从在线参数获取一键登录号码列表，并过滤掉当前SIM卡运营商以外的号码
	 */
	public static List<OneKeyNum> getOneKeyNumList(Context context) {
		// Stays null when the JSON text cannot be parsed, so callers must handle a null list as
		// well as an empty one.
		List<OneKeyNum> oneKeyNums = null;
		try {
			String onekey_login_num = UmengEventUtil.getConfigParams(context,
					"onekey_login_num");
			if (StringUtils.isNull(onekey_login_num)) {
				// Built-in fallback list, used when the online parameter is missing or empty.
				onekey_login_num = "[{\"provice\": \"广西\",\"provider\": \"联通\",\"number\": \"10655745\"},{\"provice\": \"四川\",\"provider\": \"移动\",\"number\": \"10655745\"}]";
			}
			try {
				if (StringUtils.isNull(onekey_login_num)) {
					return null;
				}
				JSONArray params_array = new JSONArray(onekey_login_num);
				int length = params_array.length();
				oneKeyNums = new ArrayList<OneKeyNum>();
				String s = null;
				for (int i = 0; i < length; i++) {
					try {
						// optJSONObject returns null for an element that is not an object, so
						// toString throws and the loop stops, keeping only the entries parsed
						// before it.
						s = params_array.optJSONObject(i).toString();
						// Objects missing any of the three keys come back null and are skipped,
						// while a non-object element ends the loop.
						OneKeyNum itemOneKeyNum = parseOneKeyNumItem(s);
						if (itemOneKeyNum != null) {
							oneKeyNums.add(itemOneKeyNum);
						}
					} catch (Exception e) {
						// 出错时保留已解析的号码并停止解析
						break;
					}
				}
			} catch (Exception e) {
				oneKeyNums=null;
			}
			
			if(oneKeyNums!=null){
				   StringBuffer buffer=new StringBuffer();
				   // -1 marks a single-SIM device. Otherwise the operator names of all SIM cards
				   // are joined, each followed by a comma, e.g. 移动,联通,
				   if (MySmsManager.doubleSimType != -1 ) {//如果是双卡
					   
					   ArrayList<SimInfo>  simInfos=SimInfoManager.querySimInfo();
					   if(simInfos!=null&&!simInfos.isEmpty()){
						     int count=simInfos.size();
						     for(int i=0;i<count;i++){
							   	  SimInfo simInfo=simInfos.get(i);
							   	  String opername=MySmsManager.getProvidersName(simInfo.getSubscriberid());
							   	  if(!StringUtils.isNull(opername)){
							   		buffer.append(opername+",");
							   	  }
						     }
					   }
					   
				   }else{//单卡
					   TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					   String subscriberId = telephonyManager.getSubscriberId();
					   String opername=MySmsManager.getProvidersName(subscriberId);
					   if(!StringUtils.isNull(opername)){
						     buffer.append(opername);
					   }
				   }
				   String opernames=buffer.toString();
				   // When no operator name was found, the list is returned unfiltered.
				   if(!StringUtils.isNull(opernames)){
					   //遍历删除列表中没有SIM卡的运营商code
					   Iterator<OneKeyNum> iterator = oneKeyNums.iterator();
			           while(iterator.hasNext()){
			        	   OneKeyNum one=iterator.next();
			        	  // Substring test on the joined names: an entry is kept when its provider
			        	  // text occurs anywhere in them, e.g. provider 联通 against 移动,联通, is kept.
			        	  if(opernames.indexOf(one.getProvider())==-1){
			        		  iterator.remove();
			        	  }
			           }
				   }
				   
			}
			
			
			
		} catch (Exception e) {
		}

		// Errors after parsing are swallowed, and the list is returned as far as filtering got.
		return oneKeyNums;
	}
	
	/**
	 * 获取省份和运营商名称，如 广西;联通
	 * @param context
	 * @return
	 */
	
	public static String returnOperName(Context context){
		
		// Only mode 2 reports a province and operator; any other mode yields an empty string.
		if(HuaWeiNetServerImpl.Mode!=2){
			LogManager.i("result", "HuaWeiNetServerImpl.Mode = " + HuaWeiNetServerImpl.Mode);
    		return "";
		}
		
		String channel = Constant2.getCHANNEL(context);
		LogManager.i("result", "channel = " + channel);
		// This channel gets a fixed answer without any SIM lookup.
		if(channel.equalsIgnoreCase("wo_gs")){
			return "广西;联通";
		}else{
		
			//其他渠道
		   ArrayList<SimInfo>  simInfos=SimInfoManager.querySimInfo();
		   // Without a saved province the result is empty, whatever SIMs are present.
		   String province=Constant2.getProvince(context);
		   if(!StringUtils.isNull(province)){
			   if (MySmsManager.doubleSimType != -1 ) {//如果是双卡		   
				   if(simInfos!=null&&!simInfos.isEmpty()){
					     int count=simInfos.size();
					     for(int i=0;i<count;i++){
						   	  SimInfo simInfo=simInfos.get(i);
						   	  
						   	  String opername=MySmsManager.getProvidersName(simInfo.getSubscriberid());
						   	  if(!StringUtils.isNull(opername)){
						   			// On dual-SIM devices the first SIM with a known operator
						   			// wins, whatever that operator is. The single-SIM branch below
						   			// accepts only 联通.
						   			return province+";"+opername;
						   	  }
					     }
				   }
				   	   
			   }else{//单卡
				   TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				   String subscriberId = telephonyManager.getSubscriberId();
				   String opername=MySmsManager.getProvidersName(subscriberId);
				   if(!StringUtils.isNull(opername) && opername.equals("联通")){
					   
					   return province+";"+opername;
					   
				   }

			   }
		   }	   
		}
		// The empty string covers every case with no match.
		return "";
		
	}

	/**
	 * 解析单个一键号码
	 * @param jsonString
	 * @return
	 */
	public static OneKeyNum parseOneKeyNumItem(String jsonString) {
		OneKeyNum oneKeyNum=null;
		try {
			// getString throws for a missing key, so any absent field makes the whole item null
			// rather than a partly filled object.
			JSONObject jsonObject = new JSONObject(jsonString);
			String provice = jsonObject.getString("provice");
			String provider = jsonObject.getString("provider");
			String number = jsonObject.getString("number");
			oneKeyNum=new OneKeyNum();
			oneKeyNum.setProvice(provice);
			oneKeyNum.setProvider(provider);
			oneKeyNum.setNumber(number);
		} catch (Exception e) {

		}
		return oneKeyNum;
	}
	
	/**
	 * 判断当前SIM卡是否支持一键登录
	 * @return
	 */
	public static boolean isOneKeyEnable(Context context) {
		
		   ArrayList<SimInfo>  simInfos=SimInfoManager.querySimInfo();
		   String provice=Constant2.getProvince(context);
		   // Enabled only for province 广西 with a 联通 SIM; on dual-SIM devices one matching card is
		   // enough.
		   if(!StringUtils.isNull(provice)&&provice.equals("广西")){
			   if (MySmsManager.doubleSimType != -1 ) {//如果是双卡		   
				   if(simInfos!=null&&!simInfos.isEmpty()){
					     int count=simInfos.size();
					     for(int i=0;i<count;i++){
						   	  SimInfo simInfo=simInfos.get(i);
						   	  String opername=MySmsManager.getProvidersName(simInfo.getSubscriberid());
						   	  if(!StringUtils.isNull(opername)&&opername.equals("联通")){
						   		return true;
						   	  }
					     }
				   }
					   
			   }else{//单卡
				   TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				   String subscriberId = telephonyManager.getSubscriberId();
				   String opername=MySmsManager.getProvidersName(subscriberId);
				   if(!StringUtils.isNull(opername)&&opername.equals("联通")){
					   return true;
				   }
			   }
		   }	   
		return false;	
	}

	public static void oneKeyLogin(HuaweiPlatformNoneCountActivity context,final String sha256pwd) {
		context.progressDialog(context, "正在登录...");
		// A new sign-in gets the full retries again.
		tryTimes = 0;
		// The first attempt waits 8 seconds; retries wait 3 seconds.
		oneKeyLogin(context,sha256pwd,8000);
	}
	
	public static void oneKeyLogin(final HuaweiPlatformNoneCountActivity context,final String sha256pwd,long delaytime) {
		
		LogManager.i("oneKeyLogin", "delaytime ="+delaytime/1000);
	
		// Each call creates its own Timer and a one-shot task. The request starts on that Timer's
		// thread, so dialog and activity changes are posted through runOnUiThread.
		TimerTask task = new TimerTask() {
            public void run() {
				XyCallBack xyCallBack = new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						// obj[0] carries the status. On status 0, obj[1] carries the reply text;
						// any other status shows the failure dialog.
						if (obj != null) {
							int status = (Integer) obj[0];
							if (status == 0) {
								String xmlMsg = (String) obj[1];
								try {
									LogManager.d("result", "解密前: "+xmlMsg);
									// The reply is decoded with the password hash as the key. If
									// decoding throws, the undecoded text is parsed instead.
									xmlMsg = MD5.decodeASE128(sha256pwd, xmlMsg);
								} catch (Exception e) {
									e.printStackTrace();
								}
								final LoginWithBmSuitePwdRes loginWithBmSuitePwdRes = ServerResposeParseUtil
										.parseLoginWithBmSuitePwdRes(xmlMsg);
								if (loginWithBmSuitePwdRes != null
										&& loginWithBmSuitePwdRes.getReturnCode() == 0) {
									// 保存用户信息
									String user = StringUtils.getPhoneNumberNo86(loginWithBmSuitePwdRes.getUser());
									// The same processed user number is used for the stored
									// account, the saved account number and msisdn.
									AccountManager.insertOrUpdateAccount(user,
											-1, loginWithBmSuitePwdRes.getUsrPwd(), loginWithBmSuitePwdRes.getUserid());
									Constant2.setAccountNumber(context, user);
									// 此用户信息后面需要用到的userid,msisdn,token,loginid
									HwServiceUtil.userid = loginWithBmSuitePwdRes.getUserid();
									HwServiceUtil.msisdn = user;
									HwServiceUtil.token = loginWithBmSuitePwdRes.getToken();
									HwServiceUtil.loginid = loginWithBmSuitePwdRes.getLoginid();
									// 保存userid
									HuaweiFirstInManager.insertOrUpdate2(HwServiceUtil.userid, "userid");
									LogManager.d("result", "HwServiceUtil.userid : "+HwServiceUtil.userid);
									LogManager.d("result", "HwServiceUtil.msisdn : "+HwServiceUtil.msisdn);
									LogManager.d("result", "HwServiceUtil.loginid : "+HwServiceUtil.loginid);
									MTest.requestGetServiceInfoByArea(HwServiceUtil.userid, HwServiceUtil.msisdn,HwServiceUtil.msisdn);
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											context.dimissDialog();
											Intent intent = new Intent();
											intent.setClass(context,HuaweiPlatformServiceActivity.class);
											context.startActivity(intent);
											// Finishing removes the login screen, so Back does not
											// return to it.
											context.finish();
										}
									});
								}
								else {
									// The error code is parsed from the same, possibly decoded,
									// text.
									int errorcode = ServerResposeParseUtil
											.parseResposeCode(xmlMsg);
									// Only this error code schedules another attempt; any other code, or the
									// retries used up, shows the failure.
									if(errorcode==200050500&&OneKeyUtil.tryTimes<3)
									{
										/**
										 * 如果一键登录,认证失败，稍后尝试登录
										 */
										OneKeyUtil.tryTimes++;
										// The progress dialog stays open across retries, because
										// only success or final failure dismisses it.
										OneKeyUtil.oneKeyLogin(context,sha256pwd,3000);
									}else{
										context.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												context.dimissDialog();
												HuaweiPlatformAcivity.showLoginFailedDialog(context, null);
											}
										});
									}
								}
							}
								else {
									context.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											context.dimissDialog();
											HuaweiPlatformAcivity.showLoginFailedDialog(context, null);
										}
									});
							}
						}
					}
				};
				// Only the password hash and the callback vary between calls; every other argument
				// is fixed.
				HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd(
						"", "", sha256pwd, "1.0", "2",
						"3", "0", "", "", "", "", "",
						"", "zh_CN", "", true, xyCallBack);
            }
        };
        Timer timer = new Timer();  
        timer.schedule(task, delaytime);  
	}
	
	/**
	 * 获取UUID+时间戳的SHA256值（大写）
	 * @return
	 */
	public static String getHuaweiKey(){
		// Stays empty if hashing throws.
		String key="";
		try {
			// A random UUID with the current milliseconds appended gives a fresh input on every
			// call, so each key differs. The hash is then uppercased.
			String strKey = UUID.randomUUID().toString()
			+System.currentTimeMillis();
			
			key=ShaUtil.toSha256String(strKey).toUpperCase();;
			
		} catch (Exception e) {
		}
		return key;
	}
	/**
	 * 获取上行发送短信的内容，发送内容是 DL+空格+key
	 * @param key
	 * @return
	 */
	public static String getHuaweiOnkeyContent(String key){
		// A key K becomes the text "DL K", with one space between.
		return "DL"+" "+key;
	}
}
