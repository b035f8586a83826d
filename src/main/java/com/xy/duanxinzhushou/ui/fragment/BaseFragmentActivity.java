/*
 * Abstract base activity whose onCreate registers the instance with MyApplication, locks portrait,
 * inflates getLayoutResId() into the public view field and runs beforeInitView, initView and
 * afterInitView in that order before configuring statistics in the background. Lifecycle callbacks
 * write debug entries through TaskExecutorWriteLog and swallow exceptions rather than rethrow
 * them. Static state is shared by every subclass: currentActivity tracks the resumed instance, and
 * three flags make DuoquMobclickAgent setup and its resume and pause reporting happen once per
 * process. onResume also clears the global unread SMS counters in Constant2 unless
 * cancelNotification is turned off. skinChangeHandler turns messages into the skin hooks.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.xy.duanxinzhushou.Constant1;
import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.analyse.DuoquMobclickAgent;
import com.xy.duanxinzhushou.debug.TaskExecutorWriteLog;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.ThreadPoolUtil;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * 所有扩展FragmentActivity的页面的基类。
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	/**
	 * Static and private, so it is shared by all subclasses; only the background task in
	 * initUmengData sets it, and only when checkNetWork returns something other than -1.
	 */
	private static boolean isInitUmeng = false;
	/**
	 * Private and only ever set to true, so DuoquMobclickAgent.onResume is scheduled from the
	 * first resumes in the process only.
	 */
	private static boolean isResumeStart = false;
	/**
	 * Same pattern as isResumeStart, limiting DuoquMobclickAgent.onPause to the first pause in the
	 * process.
	 */
	private static boolean isPauseStart = false;
	public abstract int getLayoutResId();

	public abstract void initView();
	/**
	 * Holds the resumed instance; onResume sets it and onPause clears it, so it is null while no
	 * subclass is in the foreground.
	 */
	public static BaseFragmentActivity currentActivity = null;
	
	public static BaseFragmentActivity getCurrentActivitys(){
        return currentActivity;
    }
	public void initDebugTime() {
		
	}
	public String getTag1(){
		return "duoqu";
	}
	
	public String getTag(){
		return "BaseActivity";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step shares one try, so a throw at any point skips the rest (an initView failure
		// skips afterInitView and initUmengData); the error is printed and logged, not rethrown.
		try {
			super.onCreate(savedInstanceState);
			initDebugTime();
			MyApplication.getApplication().addActivity(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// initImageFlowScreen is only called while getInitImageFlowScreen reports -1.
			if (MyApplication.getApplication().getInitImageFlowScreen() == -1) {
				MyApplication.getApplication().initImageFlowScreen();
			}
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1oncreate " + this.getClass().getName());
			beforeInitView();
			// Inflated with a null parent and stored in view before setContentView, so initView
			// can already use the field.
			view = LayoutInflater.from(this).inflate(getLayoutResId(), null, false);
			setContentView(view);
			initView();
			afterInitView();
			initUmengData();
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "10oncreate " + this.getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
			try {
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "11oncreate " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestart() {
		try {
			// The entry is written before super.onRestart, so it is logged even when the super
			// call throws.
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onRestart " + this.getClass().getName());
			super.onRestart();
		} catch (Exception e) {
			e.printStackTrace();
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1onRestart " + this.getClass().getName() + " error: " + e.getMessage());
		}
	}

	@Override
	protected void onResumeFragments() {
		try {
			super.onResumeFragments();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		try {
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onStart " + this.getClass().getName());
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1onStart " + this.getClass().getName() + " error: " + e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		try {
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onStop " + this.getClass().getName());
			super.onStop();
		} catch (Exception e) { 
			e.printStackTrace();
			try {
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onStop " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * True only when the launching intent exists and StringUtils.isNull rejects its action.
	 */
	public boolean hasActionIntent(){
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			if (!StringUtils.isNull(action)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 在后台初始化统计组件
	 */
	public void initUmengData() {
		// Both branches apply the same DuoquMobclickAgent settings (session length 1000 * 60 * 2 =
		// 120000 ms, report policy 0, IMSI, app key); a checkNetWork result of -1 leaves
		// isInitUmeng false, so the setup runs again on the next onCreate.
		AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {
			protected Object doInBackground(Object... params) {
				if (XyUtil.checkNetWork(BaseFragmentActivity.this) == -1) {
					if (!isInitUmeng) {
						MyApplication.setNetUrl();
						// 设置session时长2分钟
						DuoquMobclickAgent.setSessionContinueMillis(1000 * 60 * 2);
						DuoquMobclickAgent.setDefaultReportPolicy(0);
						DuoquMobclickAgent.setImsi(Constant2.getIMSI(BaseFragmentActivity.this));
						DuoquMobclickAgent.setApp_id(Constant1.getDUOQU_APPKEY(BaseFragmentActivity.this));
					}
				} else {
					if (!isInitUmeng) {
						isInitUmeng = true;
						MyApplication.setNetUrl();
						DuoquMobclickAgent.setSessionContinueMillis(1000 * 60 * 2);
						DuoquMobclickAgent.setDefaultReportPolicy(0);
						DuoquMobclickAgent.setImsi(Constant2.getIMSI(BaseFragmentActivity.this));
						DuoquMobclickAgent.setApp_id(Constant1.getDUOQU_APPKEY(BaseFragmentActivity.this));
						
					}
				}
				return null;
			}
		};
		task.execute();
	}

	/**
	 * Per instance and true by default; subclasses switch it off through setCancelNotification to
	 * keep the unread counters during onResume.
	 */
	private boolean cancelNotification = true;

	@Override
	protected void onResume() {
		try {
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onResume " + this.getClass().getName());
			super.onResume();
			// Set after super.onResume succeeds; an exception there leaves the previous value.
			currentActivity = this;
			notifySkinFontChange();
			// The report runs on ThreadPoolUtil's pool and the flag is set inside the runnable,
			// not at scheduling time; an OutOfMemoryError is caught and sent through reportError.
			if (!isResumeStart) {
				ThreadPoolUtil.executeRunnable(new Runnable() {
					public void run() {
						LogManager.i("test14", "isResumeStart onResume");
						isResumeStart = true;
						try {
							long st = System.currentTimeMillis();
							DuoquMobclickAgent.onResume(BaseFragmentActivity.this);
							long end = System.currentTimeMillis();
							LogManager.d("test14", "12base MobclickAgent onResume take time: " + (end - st));
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							DuoquMobclickAgent.reportError(BaseFragmentActivity.this, "duoqu Umeng onResume :" + e.getLocalizedMessage());
						}
					}
				});
			}
			// These counters and collections are global in Constant2, so resuming any subclass
			// with the flag on clears them for the whole app.
			if (cancelNotification) {
				// 清除未读短信的计数和记录
				if (Constant2.unReadSmsCount != 0) {
					Constant2.unReadSmsCount = 0;
				}
				if (Constant2.unReadSmsPhoneNumber != null && Constant2.unReadSmsPhoneNumber.size() > 0) {
					Constant2.unReadSmsPhoneNumber.clear();
				}

				if (Constant2.unReadContactMap != null && Constant2.unReadContactMap.size() > 0) {
					Constant2.unReadContactMap.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1onResume " + this.getClass().getName() + " error: " + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		try {
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onPause " + this.getClass().getName());
			super.onPause();
			// Cleared right after super.onPause, before the once-only report.
			currentActivity = null;
			LogManager.d("test1", "base onPause");
			if (!isPauseStart) {
				LogManager.i("test14", "isPauseStart onPause");
				isPauseStart = true;
				try {
					// Unlike onResume, this report runs synchronously on the calling thread.
					DuoquMobclickAgent.onPause(this);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					DuoquMobclickAgent.reportError(this, "duoqu Umeng onPause :" + e.getLocalizedMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1onPause " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void beforeInitView() {

	}

	public void afterInitView() {

	}

	/**
	 * Activity的根视图
	 */
	public View view;

	public boolean needFinishAnim() {
		return true;
	}

	/**
	 * 当false时和普通的startActivity完全一样
	 * 
	 * @param intent
	 * @param needAnim
	 */
	public void startActivity(Intent intent, boolean needAnim) {
		// False goes straight to super.startActivity, skipping any subclass override of
		// startActivity(Intent); true dispatches virtually, so such an override applies.
		if (!needAnim) {
			super.startActivity(intent);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 当false时和普通的finish完全一样
	 * 
	 * @param needAnim
	 */
	public void finish(boolean needAnim) {
		// True goes through the overridden finish() and its try/catch; false calls super.finish
		// directly, bypassing that wrapper and any subclass override.
		if (needAnim) {
			finish();
		} else {
			super.finish();
		}
	}

	@Override
	public void finish() {
		try {
			super.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The transition override follows the start call so it applies to this launch; returning
		// false from needFinishAnim keeps the default transition.
		super.startActivityForResult(intent, requestCode);
		try {
			if (needFinishAnim()) {
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// removeActivity has its own try, so its failure is printed without skipping the outer
			// logging; the finally block makes sure super.onDestroy always runs.
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "onDestroy " + this.getClass().getName());
			try {
				MyApplication.getApplication().removeActivity(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "1onDestroy " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				super.onDestroy();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 子类重写以实现换肤
	 */
	public void changeSkinRes() {

	}

	/**
	 * 释放资源，由子类重写
	 */
	public void destroyRes() {

	}

	/**
	 * Calls only destroyRes, unlike the fragment version, which also calls destroyData; onDestroy
	 * here does not call it.
	 */
	public void finalDestroyRes() {
		destroyRes();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Logs every finalization with the class name before delegating to super.finalize.
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "finalize " + this.getClass().getName());
			super.finalize();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "finalize " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Created during field initialisation with the no-argument Handler constructor, so it is bound
	 * to the looper of the constructing thread; what 1 calls changeSkinRes, 2 calls
	 * notifySkinFontChange, and any other value is ignored.
	 */
	public Handler skinChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				changeSkinRes();
			} else if (msg.what == 2) {
				notifySkinFontChange();
			}
		}
	};

	public void notifySkinFontChange() {
	}

	public boolean cancelNotification() {
		return cancelNotification;
	}

	public void setCancelNotification(boolean needCancel) {
		cancelNotification = needCancel;
	}

	@Override
	public void onLowMemory() {
		try {
			// The entry is logged before super.onLowMemory so the event is recorded even if the
			// super call throws.
			TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "activity onLowMemory " + this.getClass().getName());
			super.onLowMemory();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				TaskExecutorWriteLog.executeDubugTask(System.currentTimeMillis(), "activity onLowMemory " + this.getClass().getName() + " error: " + e.getMessage());
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}
	
	 /**
	  * Logs the action, the type and each extra through Bundle.getString, which gives null for
	  * values that are not Strings; an intent with no extras ends in the catch block after the
	  * action line is logged.
	  */
	 public void printIntent() {
	        try {
	            Intent intent = getIntent();
	            if (intent != null) {
	                String action = intent.getAction();
	                String type = intent.getType();
	                LogManager.e("test28", "action: " + action + " type: " + type);
	                Bundle bundle = intent.getExtras();
	                Set<String> keys = bundle.keySet();
	                if (keys != null) {
	                    Iterator<String> iterator = keys.iterator();
	                    while (iterator != null && iterator.hasNext()) {
	                        String key = iterator.next();
	                        LogManager.d("test28", "key: " + key + " value: " + bundle.getString(key));
	                    }
	                }
	            } else {
	                LogManager.e("intent", "intent is null.");
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    } 
}
