/*
 * Serves as the process-wide application object. On first creation it stores itself in a static
 * field, starts contact loading and file-path setup on background threads, and schedules init,
 * which opens the databases, loads base data and starts SmsService. A second onCreate in the same
 * process, counted by startCount, instead runs exitDuoquProgram, which updates a launch counter
 * and kills the process. addActivity collects activities in soft references so exit can finish
 * them. Static flags such as initComplete, permission and imageFlowScreen carry startup results to
 * the rest of the app.
 */
package com.xy.duanxinzhushou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xy.duanxinzhushou.contacts.ContactUitls;
import com.xy.duanxinzhushou.contactsapi.ContactAPI;
import com.xy.duanxinzhushou.db.DBManager;
import com.xy.duanxinzhushou.db.hw.SetParamsManager;
import com.xy.duanxinzhushou.db.hw.privates.HWDBManager;
import com.xy.duanxinzhushou.debug.TaskExecutorWriteLog;
import com.xy.duanxinzhushou.net.NetUtil;
import com.xy.duanxinzhushou.server.SmsService;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SalePromotionFileUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.ThreadPoolUtil;
import com.xy.duanxinzhushou.util.UmengEventUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {
	/**
	 * Set only by the first onCreate, so the static accessor getApplication returns null before
	 * that.
	 */
	static MyApplication application=null;
	public static boolean imageFlowScreen=false;//增加手机屏幕分辨率大小，设置是否大图展示，默认为false
	public static int startCount = 0;
	public static long start = 0;
	public static boolean initComplete = false;
	public static boolean loadAllSMSComplete = false;
	/**
	 * Holds the result of checkPermission once init finishes. -2 marks the value before that,
	 * since Context.checkPermission returns only 0 (granted) or -1 (denied).
	 */
	public static int permission=-2;
	/**
	 * -1 means initImageFlowScreen has not run yet. It then becomes 1 for the large-image layout
	 * or 0 otherwise.
	 */
	private int initImageFlowScreen=-1;//是否大图展示的初始化变量
	final static String TAG = "test27";
	public static MyApplication getApplication() {
		return application;
	}
	
	public static boolean getImageFlowScreen() {
		return imageFlowScreen;
	}
	
	public int getInitImageFlowScreen() {
		return initImageFlowScreen;
	}

	public void setInitImageFlowScreen(int initImageFlowScreen) {
		this.initImageFlowScreen = initImageFlowScreen;
	}

	public void initImageFlowScreen() {
		WindowManager wm = (WindowManager) getSystemService(
				Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenHeight = outMetrics.heightPixels;
		int screenWidth  = outMetrics.widthPixels;
		// Either dimension under its threshold selects large images. A 480x800 screen gives true
		// and 1, while 720x1280 gives false and 0.
		if (screenWidth < 720 || screenHeight < 1200) {
			imageFlowScreen=true;
			initImageFlowScreen=1;
		}else{
			imageFlowScreen=false;
			initImageFlowScreen=0;
		}
	}

	/**
	 * The garbage collector may clear soft references under memory pressure, so exit checks each
	 * get() for null before finishing it.
	 */
	private ArrayList<SoftReference<Activity>> avtivitys=new ArrayList<SoftReference<Activity>>();
	
	public void addActivity(Activity activity)
	{
		avtivitys.add(new SoftReference<Activity>(activity));
	}
	
	public void removeActivity(Activity activity){
		
		// the list holds soft references, so match on the referenced activity
		Iterator<SoftReference<Activity>> it = avtivitys.iterator();
		while (it.hasNext()) {
			if (it.next().get() == activity) {
				it.remove();
			}
		}
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		startCount++;
		LogManager.e("duoqu","startCount" + startCount);
		// startCount is static, so it counts only within one process. A second onCreate calls
		// exitDuoquProgram through the instance saved by the first.
		if (startCount > 1) {
			MyApplication.getApplication().exitDuoquProgram();
		}else{
			application=this;
			start = System.currentTimeMillis();
			try{
				// Constant2.initFilePath runs on the pool so onCreate does not wait for it, and
				// its failure is only printed.
				ThreadPoolUtil.executeRunnable(new Runnable() {

					@Override
					public void run() {
						try {
							Constant2.initFilePath(MyApplication
									.getApplication());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				loadAllContact(this);
				// A zero delay makes the timer thread fire at once; init itself then runs on a
				// further new thread.
				timeAfterStartLoadData(0);
			}catch(Exception e){
				e.printStackTrace();
				LogManager.d("smstest", "onCreate error : " + e.getMessage());
			}
			TaskExecutorWriteLog.executeDubugTask(MyApplication.start, "application oncreate");
			long end = System.currentTimeMillis();
			LogManager.d(TAG, "application oncreate take time: " + (end - start));
		}
	}
	
	
	Timer timeTask = null;
	boolean startLoad = false;
	/**
	 * Synchronized so two callers cannot both create timers. A call made before the pending timer
	 * fires cancels it and reschedules with the new delay. A call made after it fired does
	 * nothing, because startLoad is already true.
	 */
	public synchronized void timeAfterStartLoadData(long delayTime) {
		if (!startLoad) {
			try {
				if (timeTask != null) {
					timeTask.cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeTask = new Timer();
			timeTask.schedule(new TimerTask() {
				@Override
				public void run() {
					// Set before init starts so later calls to timeAfterStartLoadData skip
					// scheduling; exit clears it again.
					startLoad = true;
					
					Thread th = new Thread(){
						@Override
						public void run() {
							init();
						}
					};
					th.start();
				}

			}, delayTime);
		}
	}

	public void init(){
		final long start = MyApplication.start;
		LogManager.w(TAG, "start: " + MyApplication.start);
		try{
			DBManager.init(this);
			HWDBManager.init(this);
			UmengEventUtil.checkAndUpdateDuoquConfig(this);
			LogManager.w(TAG, "init MyApplication executeSql");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reset here and set back to true by the callback only after task1 finishes
		// Constant2.initBaseData, so readers see false while base data loads.
		initComplete = false;
		try{
			ContactAPI.getAPI().setCr(getContentResolver());
			final XyCallBack callBack = new XyCallBack() {
				int count = 0;

				@Override
				public void execute(Object... objects) {
					synchronized (this) {
						count++;
						// Becomes true on the first execute call, which task1 alone makes. Calls are
						// counted under the callback's own lock, so concurrent callers cannot skip 1.
						if (count == 1) {
							initComplete = true;
						}
					}
				}
			};
			// Runs on init's thread before task1 starts.
			Constant2.checkIsFirstLoad(application);
			Thread task1 = new Thread() {
				@Override
				public void run() {
					long s = System.currentTimeMillis();
					Constant2.initBaseData(MyApplication.getApplication());
					callBack.execute();
					TaskExecutorWriteLog.executeDubugTask(s, "init task1");
				}
			};
			task1.start();
			// Runs on init's thread while task1 is still loading, and the contact service is then
			// started without waiting for task1.
			SalePromotionFileUtil.RecoverSalePromotionList(this);
			
			startLoadContactService();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Computed even if the steps above threw, since each block catches its own exceptions.
		permission = checkPermission(this);
		long end = System.currentTimeMillis();
		LogManager.d(TAG, "init MyApplication End: " + (end - start));
		LogManager.d(TAG, "permission: " + permission);
		
	}
	
	
	/**
	 * 检查当前程序是否获得读短信的权限
	 */
	public static int checkPermission(Context context) {
		return context.checkPermission("android.permission.READ_SMS",
				android.os.Process.myPid(), android.os.Process.myUid());
	}
	// 退出多趣程序
	public void exitDuoquProgram(){
		try{
			LogManager.e(TAG,"exitDuoquProgram");
			// The stored value is the day of year, then "times:", then a count. Only the count
			// after the marker is parsed.
			String param = SetParamsManager.getStringParam(
						"CountLunchTime", "",this);
			Calendar c = Calendar.getInstance();
			int t = 0;
			// With no stored value a record with count 0 is written. t stays 0 and is then
			// decremented, so the final record holds -1.
			if(param.equals("")){
				SetParamsManager.setParam(
						"CountLunchTime",
						"" + c.get(Calendar.DAY_OF_YEAR)
								+ "times:0");
			}else{
				// For a stored "120times:3" the marker is at index 3 and the substring from 9 is
				// "3". t becomes 2, and today's day of year is stored with times:2. Any parse
				// failure is logged, and exit still runs from finally.
				int index = param.indexOf("times:");
				String s = param.substring(index+6,param.length());
				t = Integer.valueOf(s);
			}
			// A negative count is kept as it is rather than decremented further.
			if(t>=0){
				t--;
			}
			SetParamsManager.setParam(
					"CountLunchTime",
					"" + c.get(Calendar.DAY_OF_YEAR)
							+ "times:"+t);
		}catch (Exception e) {
			e.printStackTrace();
			LogManager.e(TAG,"exitDuoquProgram: error: " + e.getMessage());
		}finally{
			try {
				exit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setNetUrl()
	{
		// Each NetUtil URL is replaced only when StringUtils.isNull does not reject the config
		// value; otherwise the existing URL stays.
		String 	xy_analyticsUrl=UmengEventUtil.getConfigParams(getApplication(),"analyticsUrl");
		if(!StringUtils.isNull(xy_analyticsUrl))
		{
			NetUtil.analyticsUrl=xy_analyticsUrl;
		}
		
		String 	xy_feedbackUrl=UmengEventUtil.getConfigParams(getApplication(),"feedbackUrl");
		if(!StringUtils.isNull(xy_feedbackUrl))
		{
			NetUtil.feedbackUrl=xy_feedbackUrl;
		}
		
		String 	xy_feedbackBakupUrl=UmengEventUtil.getConfigParams(getApplication(),"feedbackBackupUrl");
		if(!StringUtils.isNull(xy_feedbackBakupUrl))
		{
			NetUtil.feedbackBackupUrl=xy_feedbackBakupUrl;
		}
		
		String 	xy_subservice_second_url=UmengEventUtil.getConfigParams(getApplication(),"subservice_second_url");
		LogManager.i("setNetUrl","subservice_second_url="+xy_subservice_second_url);
		if(!StringUtils.isNull(xy_subservice_second_url))
		{
			NetUtil.xy_subservice_second_url=xy_subservice_second_url;
		}
	}
	
	/**
	 * Cleanup runs first, and the process kill sits in finally so it happens even if finishing an
	 * activity throws.
	 */
	private void exit(){
		try {
			for(SoftReference<Activity> act:avtivitys){
				Activity temp=act.get();
				if(temp!=null){
					temp.finish();
				}
				
			}
			
			avtivitys.clear();
			if(timeTask!=null){
				timeTask.cancel();
			}
			// Reset so a later timeAfterStartLoadData could schedule again, though the process is
			// killed right after.
			startLoad = false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try{
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0); 
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads phone contacts and then SIM contacts on a minimum-priority thread. onCreate calls it
	 * directly, so it runs concurrently with init.
	 */
	public static void loadAllContact(final Context ctx){
		Thread thread = new Thread(){
			@Override
			public void run() {
				ContactAPI contactAPI = ContactAPI.getAPI();
				// The content resolver is set on the shared ContactAPI before loading, as init
				// also does.
				contactAPI.setCr(ctx.getContentResolver());
				ContactUitls.loadAllContact(contactAPI,true, null);		
				ContactUitls.loadAllSIMContact(contactAPI,true, null);		
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		
	}
	
	public void startLoadContactService(){
			// SmsService receives the action extra "xy_init_data_action" and is started through
			// the application context.
			Intent intent1 = new Intent(this, SmsService.class);
			intent1.putExtra("action", "xy_init_data_action");
			getApplicationContext().startService(intent1);
	}

}
