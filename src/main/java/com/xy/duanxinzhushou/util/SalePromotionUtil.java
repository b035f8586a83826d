/*
 * Runs a daily sweep that logs in stored accounts tied to sale promotions and reports those
 * promotions while the sweep is active. A timer fires at 23:00 each day. It gathers the distinct
 * phone numbers of promotions that need an update, then loads the stored account for each number
 * that has a password. It starts one login per account, spaced DELAY_TIME apart. A successful
 * login writes userid and msisdn, which queryAndReport later reads. queryAndReport does nothing
 * unless isScaning is true; isScaning is set when a sweep starts and cleared by changeTask 80
 * minutes later.
 */
package com.xy.duanxinzhushou.util;

import android.content.Context;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.AccountInfo;
import com.xy.duanxinzhushou.db.hw.privates.AccountManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.promotion.SalePromotion;
import com.xy.duanxinzhushou.db.promotion.SalePromotionManager;
import com.xy.duanxinzhushou.debug.TaskExecutorWriteLog;
import com.xy.duanxinzhushou.hwrespose.LoginWithBmSuitePwdRes;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.util.sha256.ShaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SalePromotionUtil {
	/**
	 * Lazily created shared instance, built by the first getSalePromotionUtil call and returned on
	 * every later call.
	 */
	static SalePromotionUtil salePromotionUtil;
	
	public static SalePromotionUtil getSalePromotionUtil(){
		if(salePromotionUtil==null){
			salePromotionUtil = new SalePromotionUtil();
		}
		return salePromotionUtil;
	}
	
	/**
	 * True from the start of each sweep until changeTask runs; queryAndReport only works while it
	 * is set.
	 */
	public static boolean isScaning=false;
	
	public void setScanSale(){
		TimerTask task = new TimerTask() {  
			
		    @Override  
		    public void run() {  
		    	try{
		    		isScaning = true;
		    	
		    		List<AccountInfo> accountInfoList = new ArrayList<AccountInfo>();
		    		List<String> phoneList = new ArrayList<String>();
		    		List<SalePromotion> saleList = SalePromotionManager.queryNeedUpdateSalePromotion();
		    		LogManager.i("SalePromotionUtil","saleList ="+saleList);
		    		if(saleList!=null&&!saleList.isEmpty()){
		    			int count = saleList.size();
		    			for(int i=0;i<count;i++){
		    				SalePromotion temp = saleList.get(i);
		    				String phone =temp.getPhone();
		    				// Numbers are de-duplicated, so an account with several promotions is
		    				// logged in once per sweep.
		    				if(temp!=null&& !StringUtils.isNull(phone)&&!phoneList.contains(phone)){
		    					phoneList.add(phone);
		    				}
		    			}
		    		}
		    		
		    		if(phoneList!=null&&!phoneList.isEmpty()){
		    			int count = phoneList.size();
		    			for(int i =0;i<count;i++){
		    				AccountInfo accountInfo = AccountManager.getAccountInfo(phoneList.get(i), -1);
		    				// Accounts without a stored password are skipped, since
		    				// loginMWithBMSuite needs it to build the request.
		    				if(accountInfo!=null&&! StringUtils.isNull(accountInfo.getAccount_pwd())){
		    					accountInfoList.add(accountInfo);
		    				}
		    			}
		    		}
		    		LogManager.i("SalePromotionUtil","phoneList ="+phoneList);
		    		if(accountInfoList!=null&&!accountInfoList.isEmpty()){
		    			int count = accountInfoList.size();
		    			for(int i =0;i<count;i++){
		    				AccountInfo accountInfo = accountInfoList.get(i);
		    				Timer timer = new Timer();
		    				// Each login gets its own Timer and starts DELAY_TIME*i after the
		    				// sweep: the first at once, the second after 10 minutes, the third
		    				// after 20.
		    				timer.schedule(new loginTask(accountInfo.getAccount_number(),accountInfo.getAccount_pwd()),
		    						DELAY_TIME*i);
		    			}
		    		}
		    		
		    		LogManager.i("SalePromotionUtil","accountInfoList ="+accountInfoList);
		    		Timer timer = new Timer();
		    		// The flag is cleared at a fixed 8*DELAY_TIME, which is 80 minutes, whatever
		    		// the number of accounts.
		    		timer.schedule(new changeTask(), DELAY_TIME*8);    		
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    }
		  
		};  
		  
		Timer timer = new Timer();  
		Date scheduledDate  =new Date();  
		Calendar cal = Calendar.getInstance();  
		// From 21:00 on, the first run moves to tomorrow's 23:00; at 14:00, for example, it stays
		// at today's 23:00.
		if(cal.get(Calendar.HOUR_OF_DAY)>20){
			cal.add(Calendar.DAY_OF_MONTH, 1);//明天
		}
		String date = cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DAY_OF_MONTH);
		LogManager.d("setScanSale", " date: "+date+" hour: "+cal.get(Calendar.HOUR_OF_DAY));
		date+=" 23:00:00";
		try {  
			// If parsing fails, scheduledDate keeps the current time set above, so Timer runs the
			// first sweep at once and then every 24 hours.
			scheduledDate = DateUtil.Y4M2D2H2M2S2.parse(date);  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		// repeat once a day
		timer.schedule(task, scheduledDate,86400000L);
	} 
	
	/**
	 * 600000 ms, the gap between staggered logins.
	 */
	public static long DELAY_TIME=10*60*1000;//10分钟
	
	/**
	 * Holds one account's number and stored password for a delayed login; any exception from the
	 * login is caught and printed.
	 */
	class  loginTask extends TimerTask {
		String phone;
		String password;
		
		public loginTask(String account, String pwd){
			this.phone =account;
			this.password = pwd;
		}

		@Override
		public void run() {
			try{
				loginMWithBMSuite(phone,password);
			}catch(Exception e){
				e.printStackTrace();
			}
		}				
	}
	
	/**
	 * Ends the sweep window that gates queryAndReport.
	 */
	class  changeTask extends TimerTask {
		@Override
		public void run() {
			isScaning=false;
		}				
	}
	
	public void saveDatabastToSDcard(){
		// Runs on the shared pool and waits one minute before writing promotion data to storage.
		ThreadPoolUtil.executeRunnable(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1*60*1000);
					SalePromotionFileUtil.saveSalePromotionToSD(MyApplication.getApplication());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	
	/***
	 * 查询上报数据
	 * @param context
	 */
	public void queryAndReport(Context context){
		try{
			// msisdn comes from the most recent successful login, so reports are made for that
			// number only.
			if(isScaning){
				List<String> subscribe_list = ServOrderationManager.queryServOrderByAccountNumber(msisdn);
				HashMap<String, String> product_list = ServProductManager.getOperatorProduct(msisdn);
				List<SalePromotion> salePromotionList = SalePromotionManager.querySalePromotionByPhone(msisdn);
				// Each key is reported only if the account subscribes to it and the operator
				// product map contains it; keys are checked in this fixed order.
				String[] productKeys = {"1","7","6","3","5","8","2","4"};
				String num = Constant2.getPromotersNum(context);
				// Without a promoter number, nothing is reported.
				if(!StringUtils.isNull(num)){
					for(int i=0;i<productKeys.length;i++){
						if(subscribe_list.indexOf(productKeys[i])!=-1){
							if(product_list!=null&&product_list.containsKey(productKeys[i])){
								// The key is parsed as an int to find the product id, which is
								// then used to pick the matching promotion from this number's
								// list.
								String pid = ServOrderationManager.getPID(msisdn, Integer.valueOf(productKeys[i].toString()));
								SalePromotion salePromotion=SalePromotionManager.getSalePromotionByProductId(salePromotionList, pid);
								SalePromotionManager.reportSalePromotion(context,salePromotion, num, msisdn, pid, product_list.get(productKeys[i]));
							}
						}
					}
				}
				LogManager.i("SalePromotionUtil","queryAndReport");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared across all logins; each successful login overwrites both.
	 */
	public static String userid;
	public static String msisdn;
	/***
	 * 根据手机号登陆 保存账号密码信息
	 */
	public void loginMWithBMSuite(String phoneNumber, String sha256pwd){
		HwServiceUtil.initMode(phoneNumber);
		
		try{
			TaskExecutorWriteLog.executeTaskHuawei(System.currentTimeMillis(),"loginMWithBMSuite reqeust pintype: "+0+" phoneNumber: "+phoneNumber);
        }catch(Exception e){
        	e.printStackTrace();
        }
		
		// obj[0] carries the status, and only on status 0 is obj[1] read as the XML response.
		XyCallBack callBack = new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				int status = -1;
				String xmlData = null;
				if (obj != null) {
					status = (Integer) obj[0];

					if (status== 0) {
						xmlData = (String) obj[1];
						
						try {
							LogManager.d("result", "\ufffd\ufffd\ufffd\ufffd\u01f0: " + (xmlData == null ? 0 : xmlData.length()));
                            try{
                            	TaskExecutorWriteLog.executeTaskHuawei(System.currentTimeMillis(), "loginMWithBMSuite request: \ufffd\ufffd\ufffd\ufffd\u01f0: "+(xmlData == null ? 0 : xmlData.length()));
                            }catch(Exception e){
                            	e.printStackTrace();
                            }
							// Outside mode 1, the response is passed through MD5.decodeASE128
							// keyed by sha256pwd before parsing; in mode 1 it is parsed as
							// received.
							if(HuaWeiNetServerImpl.Mode!=1){
								xmlData=  MD5.decodeASE128(sha256pwd, xmlData);
							}
							
							LogManager.d("result",  "\ufffd\ufffd\ufffd\u073a\ufffd: " + (xmlData == null ? 0 : xmlData.length()));
                            try{
                            	TaskExecutorWriteLog.executeTaskHuawei(System.currentTimeMillis(), "loginMWithBMSuite request: \ufffd\ufffd\ufffd\u073a\ufffd: "+(xmlData == null ? 0 : xmlData.length()));
                            }catch(Exception e){
                            	e.printStackTrace();
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}
						LoginWithBmSuitePwdRes loginWithBmSuitePwdRes= ServerResposeParseUtil.parseLoginWithBmSuitePwdRes(xmlData);
						
						if(loginWithBmSuitePwdRes!=null){
							// Only return code 0 is acted on; all other codes leave the stored
							// account and the static fields untouched.
							switch(loginWithBmSuitePwdRes.getReturnCode()){
							case 0://创建账号
								// Saves the returned password and user id under the same -1
								// argument the sweep uses when it looks accounts up.
								AccountManager.insertOrUpdateAccount(phoneNumber, -1,loginWithBmSuitePwdRes.getUsrPwd(),loginWithBmSuitePwdRes.getUserid());
								userid = loginWithBmSuitePwdRes.getUserid();
								msisdn =phoneNumber;
								LogManager.d("result",  "HwServiceUtil.userid : " + loginWithBmSuitePwdRes.getUserid());
								LogManager.d("result",  "HwServiceUtil.msisdn : " + phoneNumber);
								MTest.requestGetServiceInfoByArea(loginWithBmSuitePwdRes.getUserid(), phoneNumber, phoneNumber);
								break;
							}
						}
					}
				}
			}
		};
		
		// A six-character random string is sent with the request and, outside mode 1, mixed into
		// secinfo.
		String randomNum = StringUtils.getRandomString(6);
		String secinfo="";
		try {
			// Outside mode 1, secinfo is the upper-case SHA-256 string of number + password +
			// random string. In mode 1 the stored password is sent as is. If hashing throws,
			// secinfo stays empty.
			if(HuaWeiNetServerImpl.Mode!=1){
				secinfo=phoneNumber+sha256pwd+randomNum;
				secinfo = ShaUtil.toSha256String(secinfo).toUpperCase();
			}else{
				secinfo=sha256pwd;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		HuaWeiNetServerImpl.getInstance().loginWithBmSuitePwd(phoneNumber, randomNum, secinfo, "1.0", "2", "0","0","","","","","","","zh_CN","",true, callBack);

	}
	
}
