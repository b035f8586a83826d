/*
 * Shows a dialog where the user picks one entry from a list of OneKeyNum and then confirms or
 * declines. The constructor styles the window, stores the list and calls initAfter. initAfter
 * inflates the layout, wires both buttons, and splits the list into pages of up to eight entries.
 * Each page is a GridView inside a ViewPager, with one indicator dot per page and its own
 * HuaweiOneKeyLoginAdapter held in adapters at the page's index. choosedOneKeyNum starts as the
 * first entry and drives the confirm label and the confirm callback. Confirm either hands the
 * number to DialogFactory.showChoseDialog or sends an SMS and calls OneKeyUtil.oneKeyLogin; cancel
 * opens HuaweiRegisterAndLoginActivity and finishes the owning activity.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.OneKeyNum;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaweiOneKeyLoginDialog extends Dialog{
	
	/**
	 * Optional listeners, null until their setters run; callBackConfirm and callBackCancle skip
	 * the call while they are null.
	 */
	private onExecConfirmListener myExecConfirmListener;
	private onExecCancleListener myExecCancleListener;
	/**
	 * The owning activity: it is the context for drawables, inflation and SMS sending, and
	 * cancleCallback finishes it.
	 */
	public HuaweiPlatformNoneCountActivity context;
	private Button confirm;
	private Button cancel;
	TextView tip;	
	TextView text_tip;
	TextView text_title;
	LinearLayout layout_buttom;
	LinearLayout layout_middle;
	RelativeLayout layout_top;
	private LinearLayout appskin_img_point_layout;// 指示图的线性view
	private LinearLayout huawei_layout_text;
	private LinearLayout layout_view_pager;
	private Drawable drawOne;// 指示图的两种图片
	private Drawable drawTwo;
	/**
	 * The current selection, set to element 0 of the list by initData. It is public, and each
	 * adapter receives this dialog; confirm does nothing while it is null.
	 */
	public OneKeyNum choosedOneKeyNum;
	
	int width = 0;
	List<OneKeyNum> oneKeyNumList = new ArrayList<>();
	
	//每页gridview最多显示的号码数
	private int maxCount = 8;
	// 中间界面ViewPager
	private ViewPager viewPager = null;
	
	/**
	 * One adapter per page, where the index equals the page number. loadProvinceData fills pages
	 * in order, so add(i, ...) always appends.
	 */
	public List<HuaweiOneKeyLoginAdapter> adapters = new ArrayList<HuaweiOneKeyLoginAdapter>();
	
	/**
	 * The list must hold at least one entry, because initData calls get(0); an empty list throws
	 * IndexOutOfBoundsException before the dialog is ever shown.
	 */
	public HuaweiOneKeyLoginDialog(HuaweiPlatformNoneCountActivity context,List<OneKeyNum> oneKeyNumList){
        super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    Window window = getWindow(); 
	    window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mm_trans));
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // Moves the window up by 5% of the value from Constant2.getHeight; for example, 1920 gives
	    // y = -96.
	    lp.y =(int) (0-Constant2.getHeight(MyApplication.getApplication())*0.05);
	    window.setAttributes(lp);
	    
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    int screenWidth = metrics.widthPixels;
	    int screenHeight = metrics.heightPixels;
	    width = screenWidth;
	    // A touch outside cancels the dialog without running cancleCallback, so the owning
	    // activity stays open.
	    setCanceledOnTouchOutside(true);
	    Log.i("HuaweiBaseDialog","screenWidth:"+screenWidth+"screenHeight:"+screenHeight); 
		this.context = context;
		this.oneKeyNumList = oneKeyNumList;
		// Runs last, because initData reads both context and oneKeyNumList.
		initAfter();
	}
	
	public void setOnExecConfirmListener(onExecConfirmListener listerner){
		
	   this.myExecConfirmListener = listerner;
	}
	
	 public interface onExecConfirmListener{

		 public void execSomething();
     }
	
	 public void setonExecCancleListener(onExecCancleListener listerner){
			
		   this.myExecCancleListener = listerner;
		}
		
	 public interface onExecCancleListener{

		 public void execCancleSomething();
	 }
	
	public interface onExecConfirmTwoListener{
		
		 public void execSomething();
    }
	 
	 
	public void callBackConfirm(){
		
		if(myExecConfirmListener != null){
			myExecConfirmListener.execSomething();
		}
	}
	 
	 
	public void callBackCancle(){
			
		if(myExecCancleListener != null){
			myExecCancleListener.execCancleSomething();
		}
	}

	
	/**
	 * setContentView must come first, since initUI looks up views in that layout. initUI must
	 * precede initData, which writes to confirm and viewPager.
	 */
	public void initAfter(){
		
		setContentView(R.layout.huawei_one_key_dialog);
		initUI();
		initData();
	}
	
	private void initUI() {
		tip = (TextView) findViewById(R.id.tip);
		text_tip = (TextView) findViewById(R.id.text_tip);
		text_title = (TextView) findViewById(R.id.text_title);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
		layout_middle = (LinearLayout) findViewById(R.id.layout_middle);
		layout_view_pager = (LinearLayout) findViewById(R.id.layout_view_pager);
		huawei_layout_text = (LinearLayout) findViewById(R.id.huawei_layout_text);
		viewPager = (ViewPager)findViewById(R.id.location_viewPager);
		appskin_img_point_layout = (LinearLayout)findViewById(R.id.appskin_img_point_layout);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);
		
		// Nine-patch backgrounds are loaded by asset path. The default and over pairs below are
		// handed to DuoquClick together with each button's callback.
		Drawable dialog_top = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_common_title.9.png",true);
		Drawable dialog_middle = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_body.9.png",true);
		Drawable dialog_buttom = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_toolbar.9.png",true);
		
		Drawable confirmDrawable_defalt = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_common_default_button.9.png",true);
		Drawable confirmDrawable_over = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_common_default_button_over.9.png",true);
		
		Drawable cancelDrawable_defalt = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_common_other_button.9.png",true);
		Drawable cancelDrawable_over = XyBitmapUtil.getDrawable_9(context,"drawable/prompt_common_other_button_over.9.png",true);
        
		layout_top.setBackgroundDrawable(dialog_top);
		layout_middle.setBackgroundDrawable(dialog_middle);
		layout_buttom.setBackgroundDrawable(dialog_buttom);
        
		// The DuoquClick objects are not kept; they only bind each button to its drawables and
		// callback.
		new DuoquClick(cancel, cancelDrawable_defalt,cancelDrawable_over, 1, cancleCallback);
		new DuoquClick(confirm, confirmDrawable_defalt,confirmDrawable_over,1, confirmCallback);
	 
		DisplayUtil.setTextSizeAndColor(text_tip, DisplayUtil.FONT_SMS_CONTENT, DisplayUtil.COLOR_NAME_CONTENT, false);
		DisplayUtil.setTextSizeAndColor(tip,DisplayUtil.FONT_NOTE,  DisplayUtil.COLOR_NOTE, false);
		DisplayUtil.setTextSizeAndColor(text_title,DisplayUtil.FONT_TITLE, DisplayUtil.COLOR_MAIN_TITLE, false);
		DisplayUtil.setTextColor(confirm, DisplayUtil.COLOR_BG_BUTTON, true);
		DisplayUtil.setTextColor(cancel, DisplayUtil.COLOR_BUTTON, true);
		DisplayUtil.setTextSize(confirm, DisplayUtil.FONT_TITLE_SMALL);
	    DisplayUtil.setTextSize(cancel, DisplayUtil.FONT_TITLE_SMALL);
		}
		
	/**
	 * Dismisses before acting. When MySmsManager.doubleSimType is not -1, the chosen number goes
	 * to the chooser dialog. Otherwise one key is fetched and used both to build the SMS text and
	 * for oneKeyLogin, so both calls share the same value.
	 */
	XyCallBack confirmCallback = new XyCallBack() {
		
		@Override
		public void execute(Object... obj) {
				//确定
			if(choosedOneKeyNum != null) {
				dismiss();
				if (MySmsManager.doubleSimType != -1) {
					DialogFactory.showChoseDialog(context,choosedOneKeyNum.getNumber());
				}else {
					String sha256pwd =OneKeyUtil.getHuaweiKey();
					SmsUtil.sendMessage(context,choosedOneKeyNum.getNumber(),OneKeyUtil.getHuaweiOnkeyContent(sha256pwd));
					OneKeyUtil.oneKeyLogin(context, sha256pwd);
				}
					
			}
			}
	  };
	  
	  
	  /**
	   * Starts the login/register screen with type "0", then finishes the owning activity, so Back
	   * does not return to it.
	   */
	  XyCallBack cancleCallback = new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
					//取消
				dismiss();
				
				Intent it = new Intent();
				it.putExtra("type", "0");
				it.setClass(context, HuaweiRegisterAndLoginActivity.class);
				context.startActivity(it);
				context.finish();
				}
		  };
		  
		  
		/**
		 * Refreshes the button label from the current selection; choosedOneKeyNum must be non-null
		 * here.
		 */
		public void setConfirmText(){
			
			confirm.setText("是 "+choosedOneKeyNum.getProvice());
		}
	
		private void initData() {
			// drawTwo marks the page being shown and drawOne marks every other page, both in the
			// initial loop and in MyListener.
			drawOne = XyBitmapServiceUtil.getSlidePoint(context, 0);
			drawTwo = XyBitmapServiceUtil.getSlidePoint(context, 1);
			
			choosedOneKeyNum = oneKeyNumList.get(0);
			confirm.setText("是 "+choosedOneKeyNum.getProvice());
			
			loadProvinceData();
		}
		
		
		/**
		 * 加载中间ViewPager内容
		 */
		private void loadProvinceData() {
			int length = oneKeyNumList.size();
			
			List<View> list = new ArrayList<View>();
			// Page count, e.g. 10 numbers give (10 + 7) / 8 = 2 pages (8 and 2), and 3 or 8 numbers
			// give 1 page.
			int viewNums = (length + maxCount - 1) / maxCount;
			// Left margin between dots, equal to 5 times the density, rounded; for example,
			// density 3.0 gives 15 px.
			int location = Math.round(5 * Constant2.getDensity(MyApplication.getApplication()));	
			
			// Clears old dots so the layout holds exactly viewNums children.
			appskin_img_point_layout.removeAllViews();
			for(int i = 0;i < viewNums; i++) {
				ImageView cyclePointTemp = new ImageView(context);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.leftMargin = location;//每个点的左边距
				cyclePointTemp.setLayoutParams(layout);
				if(i == 0) {
					cyclePointTemp.setImageDrawable(drawTwo);
				}else {
					cyclePointTemp.setImageDrawable(drawOne);
				}
				
				// The dot's id equals its page index, which lets MyListener find it with
				// findViewById(position).
				cyclePointTemp.setId(i);
				appskin_img_point_layout.addView(cyclePointTemp);
				
				HuaweiOneKeyLoginAdapter huaweiOneKeyLoginAdapter = null;//需要显示的
				// Example with 10 entries: on page 0, subList(0,10) has 10 entries, which is more
				// than 8, so entries 0 to 7 are taken; on page 1, subList(8,10) has 2, so entries
				// 8 to 9 are taken. With exactly 16 entries, page 1 has 8, which is not more than
				// 8, so the else branch takes entries up to length, which gives the same slice.
				if(oneKeyNumList.subList(maxCount * i,length).size() > maxCount) {//剩余超过一页时只取一页的数据
					// Copies each slice into a new ArrayList, so the adapter holds its own list
					// rather than a subList view of oneKeyNumList.
					List<OneKeyNum> oneKeyNum = new ArrayList<OneKeyNum>();
					oneKeyNum.addAll(oneKeyNumList.subList(maxCount * i, maxCount * (i + 1)));
					huaweiOneKeyLoginAdapter = new HuaweiOneKeyLoginAdapter(this,oneKeyNum,i);
				}else {
					List<OneKeyNum> oneKeyNum = new ArrayList<OneKeyNum>();
					oneKeyNum.addAll(oneKeyNumList.subList(maxCount * i,length));
					huaweiOneKeyLoginAdapter = new HuaweiOneKeyLoginAdapter(this,oneKeyNum,i);
				}
				
				// Each page gets its own inflated layout, because a View can belong to only one
				// parent in the pager.
				View gridView = LayoutInflater.from(context).inflate(R.layout.onekey_province_gridview, null);
				
				GridView provinceGrid = (GridView)gridView.findViewById(R.id.province);
				provinceGrid.setAdapter(huaweiOneKeyLoginAdapter);
				adapters.add(i, huaweiOneKeyLoginAdapter);
				
				list.add(gridView);
			}
			
			// With a single page, no dots are shown. INVISIBLE still keeps the row's space in the
			// layout.
			if(appskin_img_point_layout.getChildCount()<2){
				appskin_img_point_layout.setVisibility(View.INVISIBLE);
			}
			
			viewPager.setAdapter(new MyPageAdapter(list));
	        
	        viewPager.setOnPageChangeListener(new MyListener());
		}
		
	/**
	 * index must be a valid page number, from 0 to adapters.size() - 1, or get throws.
	 */
	public void notifyDataSetChanged(int index) {
			adapters.get(index).notifyDataSetChanged();
		}
	

		/**
		 * 页面切换时更新底部指示点
		 */
		class MyListener implements ViewPager.OnPageChangeListener {
					
					// 每个页面切换的时候调用
					@Override
					public void onPageSelected(int position) {
						// 设置底部小点选中状态
						for (int i = 0; i < appskin_img_point_layout.getChildCount(); i++) {
							// Highlights only the dot at the new position and resets all others.
							// It then refreshes that page's adapter so the grid now on screen
							// redraws.
							if (i==position){
								ImageView appskin_img_point = (ImageView) appskin_img_point_layout.findViewById(position);
								appskin_img_point.setImageDrawable(drawTwo);
							}else {
								ImageView appskin_img_point = (ImageView) appskin_img_point_layout.findViewById(i);
								appskin_img_point.setImageDrawable(drawOne);
								
							}
						}
						notifyDataSetChanged(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
							int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
		}	

}
