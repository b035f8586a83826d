/*
 * Shows the stored private-cloud messages exchanged with one phone number, and lets the user
 * delete a message or send a new one. initView runs initData and initListener through initAfter,
 * then builds the toolbar, sets its texts and applies backgrounds. This order matters: the
 * listeners, title and backgrounds all use views or the name that initData sets up.
 * privateConversationDetailList is the list the adapter shows, so every add or remove is followed
 * by notifyDataSetChanged. Sending goes sendMessage, optional SIM chooser, sendIt, sendSMS,
 * addMessage, and a successful delete goes server request, local delete, list removal. When
 * HuaWeiNetServerImpl.Mode is 3, both actions stop with an offline-mode dialog.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorageManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactInfo;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.dialog.SimOperationChooseAdapter;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 私密云会话详情列表
 */
public class HuaweiPrivateCloudDetailActivity extends BaseFragmentActivity{
    /**
     * Labels for the long-press menu, cleared and refilled on each long press; initContextMenu
     * swaps in a fresh list that then backs its own adapter.
     */
    private List<String> contextMenuItem = new ArrayList<String>();
    protected ListView talkView = null;
    /**
     * Built in initData on the same list object as privateConversationDetailList, so changes to
     * that list show up once notifyDataSetChanged is called.
     */
    private HuaweiPrivateClouDetailAdpter smsDetailAdapter = null;
    /**
     * Starts empty; initData replaces it with the stored messages only when a phone number came in
     * the Intent.
     */
    private List<MessageStorage> privateConversationDetailList = new ArrayList<MessageStorage>();
    private PrivateContactInfo contact = null;
    private Button send = null;
    private EditText edit_sms = null;
    TopToolbarFragment topToolTabFragment =  null;
    View chidView = null;
    FrameLayout sms_detail_layout = null;
	private RelativeLayout layout_sms_send;
    /**
     * The last long-pressed message; both the long-press menu and MenuClickListener pass it to
     * showDelWarnDialog.
     */
    PrivateMessageStorage privateSmsInfo;
    String phoneNumber;
    String name;
    String userid;
    SimOperationChooseAdapter simOperationChooseAdapter;
    /**
     * SIM list loaded in initData only on dual-SIM setups; whenHasTwoSims shows its chooser only
     * when this holds exactly two entries.
     */
    ArrayList<SimInfo> result = new ArrayList<SimInfo>();
    String[] twoSims = new String[0];
    int[] sims_colors = new int[0];
    
    /**
     * initData must run first: it finds talkView and send, and initListener attaches listeners to
     * them.
     */
    public void initAfter() {
        this.initData();
        this.initListener();
    }
    
	public void setSkinDrawable() {
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initListener() {
        talkView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view also takes a list position, so with 3 messages a press on
                // position 3 fails this check and is ignored.
                if (privateConversationDetailList.size() > position){
                    try {
                        // The pressed message is kept in a field so the delete menu and
                        // MenuClickListener both act on this item. A dialog error
                        // is caught and only printed.
                        privateSmsInfo = privateConversationDetailList.get(position);
                        contextMenuItem.clear();
                        contextMenuItem.add("删除");
                        DialogFactory.showMenuDialog(HuaweiPrivateCloudDetailActivity.this, "选择", contextMenuItem, new DialogFactory.OnItemClicked() {
                            @Override
                            public void clickedItem(AdapterView<?> parent, int pos) {
                                if (contextMenuItem.get(pos).equals("删除")) {
                                	if(HuaWeiNetServerImpl.Mode==3){
                                		HuaweiDialogFactory.showHuaweiErrorBaseDialog("离线模式，不能删除",HuaweiPrivateCloudDetailActivity.this);
                                	}else{
                                		 showDelWarnDialog(privateSmsInfo);
                                	}
                                }
                            }
                        });
                    }catch(Exception ne){
                        ne.printStackTrace();
                    }
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        
        send.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	if(HuaWeiNetServerImpl.Mode==3){
            		HuaweiDialogFactory.showHuaweiErrorBaseDialog("离线模式，不能发送",HuaweiPrivateCloudDetailActivity.this);
            	}else{
            		 String content = edit_sms.getText().toString();
                     // Nothing is sent when the text box is empty or when no phone number was
                     // given in the Intent.
                     if (!StringUtils.isNull(content) && !StringUtils.isNull(phoneNumber)){
                         sendMessage();
                     }
            	}
                
            }
        });
    }
    
    
    private void addMessage(String content){
        // Stores the text under the current HwServiceUtil user and msisdn, using the current time
        // for both time strings and the numeric time. The box is cleared even when the insert
        // returns null, and in that case nothing is added to the list.
        MessageStorage privateMessageStorage = MessageStorageManager.insertPrivateSms("-1", "2", HwServiceUtil.userid, HwServiceUtil.msisdn, 
                phoneNumber, ""+System.currentTimeMillis(),""+System.currentTimeMillis(), "", "", "", "", "", content, "", "", "", "", "", "", "", System.currentTimeMillis(), -1);
        edit_sms.setText("");
        if(privateMessageStorage!=null){
        	 addSmsConversationItem(privateMessageStorage);
        }
    }
    
    
     /**
      * Sets the day-header flag by comparing the new message's calendar day with the last item in
      * the list. For example, a last message at 23:50 on the 5th followed by a new one at 00:10 on
      * the 6th shows a header. It then appends the message and scrolls to it.
      */
     private synchronized void addSmsConversationItem(MessageStorage conversationDetail){
     int index = privateConversationDetailList.size() - 1;
     if (index >= 0){
         PrivateMessageStorage smsConversationDetail = privateConversationDetailList.get(index);
         Date date1= new Date(smsConversationDetail.getSms_time());
         Date date2= new Date(conversationDetail.getSms_time());
         LogManager.d("test15", "date1: "+ date1.getDate() + " date2: "+ date2.getDate());
         LogManager.d("test15", "month1: "+ date1.getMonth() + " month2: "+ date2.getMonth());
         LogManager.d("test15", "year1: "+ date1.getYear() + " year2: "+ date2.getYear());
         // All three fields must match, so the 5th of two different months still counts as a new
         // day; getYear counts years since 1900, which is fine for comparing.
         if(date1.getDate() == (date2.getDate()) && (date1.getMonth()) == date2.getMonth() && (date1.getYear() == date2.getYear())){
             LogManager.d("test15", "date1: "+ date1.getDay() + " date2: "+ date2.getDay()+ " false");
             conversationDetail.setDayShow(false);
         }else{
             LogManager.d("test15", "date1: "+ date1.getDay()  + " date2: "+ date2.getDay() + " true");
             conversationDetail.setDayShow(true);
         }
     }else{
         conversationDetail.setDayShow(true);
     }
     privateConversationDetailList.add(conversationDetail);
     smsDetailAdapter.notifyDataSetChanged();
     // Selects the last message, not the footer that follows it.
     talkView.setSelection(privateConversationDetailList.size()-1);
    }
    
    /**
     * Builds a list dialog whose adapter uses contextMenuItem, so it shows whatever labels are
     * later added to that new list; clicks go to MenuClickListener.
     */
    public void initContextMenu() {
        listView = new ListView(MyApplication.getApplication());
        listView.setCacheColorHint(Color.WHITE);
        Drawable dr = XyBitmapUtil.getDrawable(this, "drawable/list_sep.png", false);
        listView.setDivider(dr);
        contextMenuItem = new ArrayList<String>();
        adapter = new ArrayAdapter<String>(MyApplication.getApplication(), R.layout.dialog_list_item, contextMenuItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuClickListener());
        DialogFactory.showListDialog(this, "选项", listView, 120);
    }
    
    private ArrayAdapter<String> adapter;
    private ListView listView;
    class MenuClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Casts the clicked row to TextView, so it depends on the root of
            // R.layout.dialog_list_item being a TextView.
            TextView tv = (TextView) view;
            if (tv.getText().toString().equals("删除")) {
            	if(HuaWeiNetServerImpl.Mode==3){
            		HuaweiDialogFactory.showHuaweiErrorBaseDialog("离线模式，不能删除",HuaweiPrivateCloudDetailActivity.this);
            	}else{
            		 showDelWarnDialog(privateSmsInfo);
            	}
            }
        }

    }
    
    /**
     * After the user confirms, asks the server to delete this one message and acts on the
     * callback. If obj[0] is 0 and the parsed result reports success, the message is removed from
     * local storage and from the list. Any other result shows a failure toast. The parameter hides
     * the field of the same name, so the captured message is the one passed in.
     */
    public void showDelWarnDialog(final PrivateMessageStorage privateSmsInfo){
        CommonDialog.onExecListener listenr = new CommonDialog.onExecListener(){

            @Override
            public void execSomething() {
                XyCallBack xyCallBack = new XyCallBack(){
                    @Override
                    public void execute(Object... obj) {
                        // A null callback array does nothing at all, not even a failure toast.
                        if (obj != null){
                            int status = (Integer)obj[0];
                            if (status == 0){
                                String result = (String)obj[1];
                                boolean isDel = ServerResposeParseUtil.parseDelPrivateSmsResult(result);
                                if (isDel){
                                    // The callback may arrive off the UI thread, so the list and
                                    // adapter are only changed inside runOnUiThread.
                                    HuaweiPrivateCloudDetailActivity.this.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            MessageStorageManager.delPrivateSms(privateSmsInfo.getId());
                                            // Removes by object, so the list must still hold the
                                            // same instance that was long-pressed.
                                            privateConversationDetailList.remove(privateSmsInfo);
                                            smsDetailAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }else{
                                    HuaweiPrivateCloudDetailActivity.this.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run() {
                                            Toast.makeText(HuaweiPrivateCloudDetailActivity.this, "删除消息失败！", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }else{
                                HuaweiPrivateCloudDetailActivity.this.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        Toast.makeText(HuaweiPrivateCloudDetailActivity.this, "删除消息失败！", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }
                };
                List<String> MsgIDList = new ArrayList<String>();
                // The server request takes message IDs as strings, so the numeric ID is turned
                // into text.
                MsgIDList.add(privateSmsInfo.getMsgID()+"");
                HuaWeiNetServerImpl.getInstance().delPrivateSms(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", MsgIDList, 0, true,privateSmsInfo.getFolderID(), xyCallBack);
            }
            
        };
        DialogFactory.showDeleteDialog(this, "提示", "确定删除吗？", listenr);
    }
    

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_private_sms_cloud_detail_list;
	}
	
	@Override
	public void initView() {
		// initTopbar must come before initRes, because initRes only works when the
		// topToolTabFragment field is set.
		initAfter();
		initTopbar();
		initRes();
		initDrawable();
	}
	
	public void initTopbar() {
        XyCallBack callback = new XyCallBack(){
            @Override
            public void execute(Object... obj) {
                if (obj != null){
                    // Any callback whose first value is "1" closes the activity; other values are
                    // ignored.
                    if (obj[0].toString().equals("1")){
                        finish();
                    }
                }
            }
        };
        
        // This local variable hides the field; setTopToolbarFragment is what stores it into the
        // field.
        TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
        setTopToolbarFragment(topToolTabFragment);
    }
	
	public void setTopToolbarFragment(TopToolbarFragment fragment){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes any earlier toolbar fragment so top_tool_bar holds only one;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (topToolTabFragment != null) {
            ft.remove(topToolTabFragment);
        }
        topToolTabFragment = fragment;
        ft.add(R.id.top_tool_bar, topToolTabFragment);
        ft.commitAllowingStateLoss();
    }
	
	
	public void initRes(){
		if (topToolTabFragment != null){
            topToolTabFragment.changeSkinRes();
            // name is set in initData, falling back to the phone number, and may still be null if
            // neither extra was supplied.
            topToolTabFragment.setCenterTitleText(name);
            Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 8);
            Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(), 9);
            topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
            topToolTabFragment.setLeftText("  返回");
        }
	}
	
	
	public void initData(){
		Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("phoneNumber")){
            phoneNumber = intent.getStringExtra("phoneNumber");
        }
        if (intent != null && intent.hasExtra("name")){
            name = intent.getStringExtra("name");
        }
        // Falls back to the phone number so the title is not empty when no name was passed.
        if (StringUtils.isNull(name)){
            name = phoneNumber;
        }
        LogManager.i("text15", "phoneNumber:"+phoneNumber);
        if (!StringUtils.isNull(phoneNumber)){
            privateConversationDetailList = MessageStorageManager.queryPrivateSmsInfoList(HwServiceUtil.userid,phoneNumber);
            initDateShow();
        }
        sms_detail_layout = (FrameLayout)findViewById(R.id.sms_detail_layout);
        talkView = (ListView)findViewById(R.id.sms_detail_list);
        // The footer is added before setAdapter; older ListView versions only accept footers at
        // that point.
        talkView.addFooterView(getFootView());
        smsDetailAdapter = new HuaweiPrivateClouDetailAdpter(this, privateConversationDetailList ,talkView);
        talkView.setAdapter(smsDetailAdapter);
        smsDetailAdapter.notifyDataSetChanged();
        // Scrolls to the newest message when there is one.
        if (privateConversationDetailList != null && privateConversationDetailList.size() > 0) {
            talkView.setSelection(privateConversationDetailList.size() - 1);
        }
        send = (Button)findViewById(R.id.send_sms);
        edit_sms = (EditText)findViewById(R.id.edit_sms);
        
        layout_sms_send = (RelativeLayout) findViewById(R.id.layout_sms_send);
        // The send bar is hidden when the screen opens, though its listener is still attached.
        layout_sms_send.setVisibility(View.GONE);
        // Either dual-SIM condition loads the SIM list; otherwise result stays empty and
        // whenHasTwoSims sends at once.
        if(MySmsManager.doubleSimType != -1) { 
        	result.clear();
        	result.addAll(SimInfoManager.querySimInfo());
        } else if(Constant2.getIsUseHandDoubleCard(this)){
        	result.clear();
        	result.addAll(SimInfoManager.querySimInfo());
        }
        
        
	}
	
	public void initDrawable(){
		// These drawables need layout_sms_send, edit_sms and send, which initData found, so this
		// must run after it.
		Drawable dr = XyBitmapUtil.getDrawable_9(this, "drawable/thread_edit_bj.9.png", false);
        layout_sms_send.setBackgroundDrawable(dr);
        dr = XyBitmapUtil.getDrawable_9(this, "drawable/thread_edit_text.9.png", false);
        edit_sms.setBackgroundDrawable(dr);
        dr = XyBitmapServiceUtil.getThreadEditSend(this, 0);
        send.setBackgroundDrawable(dr);
        
        //根布局背景
		Drawable listBg = XyBitmapUtil.getDrawable(this,"drawable/root_list_bj.jpg",true);
		sms_detail_layout.setBackgroundDrawable(listBg);
	}
	
	
    /**
     * A footer holding a blank child whose height is R.dimen.sms_buttom_height, which leaves empty
     * space after the last message.
     */
    public ViewGroup getFootView() {
        LinearLayout view = new LinearLayout(this);
        chidView = new View(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lParams.height = (int)ResManager.getDimension(R.dimen.sms_buttom_height);
        chidView.setLayoutParams(lParams);
        view.addView(chidView);
        return view;
    }
    
    /**
     * Sets the header flag for the loaded list: the first message always gets one, and each later
     * one only if its day differs from the message just before it. For example, times of 9:00 and
     * 18:00 on the 5th, then 8:00 on the 6th, give true, false, true.
     */
    private void initDateShow() {
        if (privateConversationDetailList == null || privateConversationDetailList.isEmpty()) {
            return;
        }
        
        int smsSize = privateConversationDetailList.size();
        Date day = null;
        for (int i = 0; i < smsSize; i++) {
            PrivateMessageStorage smsInfo = privateConversationDetailList.get(i);
            Date smsInfoDay = new Date(smsInfo.getSms_time());
            if (i == 0) {
                smsInfo.setDayShow(true);
            } else {
                if (day.getDate() == smsInfoDay.getDate() && day.getMonth() == smsInfoDay.getMonth() && day.getYear() == smsInfoDay.getYear()) {
                    smsInfo.setDayShow(false);
                } else {
                    smsInfo.setDayShow(true);
                }
            }
            // Compares against the previous message and not against the last one that showed a
            // header.
            day = smsInfoDay;
        }
    }
	
	 /**
     * 双卡时按设置的卡槽发送，设置为每次询问时弹出选卡框
     */
    private void sendMessage()
    {
    	// On dual-SIM setups the saved slot decides: 2 opens the chooser, and any other number is
    	// stored in Constant2.simChoose before sending. Single-SIM phones send without touching
    	// simChoose.
    	if(MySmsManager.doubleSimType != -1 || Constant2.getIsUseHandDoubleCard(this))
    	{
    		if (!StringUtils.isNull(edit_sms.getText().toString()))
    		{
	   			 // Integer.parseInt throws if the saved SIM setting is not numeric text.
	   			 int simIndex = Integer.parseInt(Constant2.getSmsSim((this)));
	   			 if(simIndex == 2)//有两张卡并且设置为总是使用询问卡槽
	   			 {
	   				 whenHasTwoSims();
	   			 }
	   			 else
	   			 {
	   				 Constant2.simChoose = simIndex;
	   				sendIt();
	   			 }
    		}
   		}else {
   			sendIt();
   		}
    }
    
    
    private void whenHasTwoSims() {

	    	// Only exactly two SIMs open the chooser, and row 0 or 1 becomes Constant2.simChoose.
	    	// With any other count it sends straight away.
	    	if (result.size() == 2){
	            twoSims = new String[]{result.get(0).getDisplayName(),result.get(1).getDisplayName()};
	            sims_colors = new int[]{ XyUtil.chooseSimImage(result.get(0).getColor()), XyUtil.chooseSimImage(result.get(1).getColor())};
	            simOperationChooseAdapter = new SimOperationChooseAdapter(twoSims, sims_colors, this);
	            ListView listView = new ListView(this);
	       	 	DialogFactory.showListDialog(this, "选择", listView, 200);
	       	 	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               	 Constant2.simChoose = position;
	               	 	sendIt();
	        
	                }
	            });
	       	 	listView.setCacheColorHint(Color.WHITE);
	       	 	// The adapter is set after the dialog is shown; this works because the dialog
	       	 	// holds this same ListView object.
	       	 	listView.setAdapter(simOperationChooseAdapter);
	       }else{
	       	 sendIt();
	       }

	}
    /**
	 * 播放发送音效并发送输入框内容
	 */
	private void sendIt(){
		// The sound plays before the send, whether or not the send succeeds.
		XyUtil.sendSound(this);
		 sendSMS(edit_sms.getText().toString());
	}
	
	private boolean sendSMS(String msg){
		if (!StringUtils.isNull(msg)){
		    // Only a successful send stores and shows the message, so a failed send leaves the
		    // text in the box.
		    boolean privateresult = SmsUtil.sendPrivateMessage(HuaweiPrivateCloudDetailActivity.this, phoneNumber,msg);
		    if (privateresult){
		    	 addMessage(msg);

		    }
		}
		// Always true, even when nothing was sent; sendIt ignores the value.
		return true;
	}
}
