/*
 * Runs SIM detection and the sale-promotion scan when started with an Intent whose "action" extra
 * equals xy_init_data_action. Other actions, a missing extra or a null intent are only logged. The
 * work runs on a minimum-priority thread using the application context. initSimInfo is static and
 * synchronized, and it probes only while MySmsManager.doubleSimType is -1. The service cannot be
 * bound, because onBind returns null.
 */
package com.xy.duanxinzhushou.server;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.util.SalePromotionUtil;

public class SmsService extends Service {

	public static final String TAG = "test14";
	static boolean isInit = false;
	public static final String INIT_DATA = "xy_init_data_action";
	public static final String UPDATE_PLUGIN_VERSION_ACTION = "update_plugin_version_action";
	public static final String UPDATE_VERSION_ACTION = "update_version_action";
	public static final String DONWLOAD_START_POPUPSKIN = "download_start_popupskin";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		LogManager.d(TAG, "onStart SmsService startId" + startId);
		
		if (intent != null) {
			String action = intent.getStringExtra("action");
			
			LogManager.d(TAG, "onStart SmsService action: " + action);
			if (action != null) {
				if (INIT_DATA.equals(action)) {
					initDataCallOnlyOne();
				}
			}
		}else{
			LogManager.d(TAG, "otherservie intent is null");
		}
	}
	
	private void initDataCallOnlyOne(){
		// The application context from MyApplication is used rather than the service itself, so
		// the worker thread holds the application context.
		loadOtherData(MyApplication.getApplication());
	}
	
	public void loadOtherData(final Context ctx){
		// The SIM check and the scan run on a minimum-priority background thread so they do not
		// compete with the UI thread.
		Thread threadSim = new Thread() {
			public void run() {
				initSimInfo(ctx);
				SalePromotionUtil.getSalePromotionUtil().setScanSale();
			}
		};
		threadSim.setPriority(Thread.MIN_PRIORITY);
		threadSim.start();
	}

	/**
	 *  检测双卡种类
	 * @param ctx
	 */
	public static synchronized void initSimInfo(Context ctx){
		// When detection returns -1, SimInfoManager still receives -1, so
		// SimInfoManager.initSimInfo runs whichever result detection returns. Because the method
		// is synchronized, concurrent callers cannot probe at the same time.
		if (MySmsManager.doubleSimType == -1) {
			int simDoubleType = MySmsManager.initDoubleSimTelephone(ctx);
			if (simDoubleType != -1) {
				LogManager.d("simInfo", "initSimInfo is doubLe : " + simDoubleType);
				SimInfoManager.initSimInfo(simDoubleType);
			}else{
				LogManager.d("simInfo", "initSimInfo not doubLe");
				SimInfoManager.initSimInfo(-1);
			}
		}
		LogManager.d("test23", "MySmsManager.doubleSimType: " + MySmsManager.doubleSimType);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The default Service implementation calls onStart, so all start handling lives in
		// onStart.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * This returns the application context's resolver, not one tied to the service instance.
	 */
	public ContentResolver getContentResolvers() {
		return getApplicationContext().getContentResolver();
	}
}
