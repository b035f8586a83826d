/*
 * Shows the signed-in account's cloud contacts in an expandable list and lets the user search,
 * add, rename, delete and bulk-import them from the phone's address book. On start, ayncContact
 * either queries the server (first visit) or reads the local database. The loaded contacts go into
 * cloudAddresses, which the adapter shows, and message -1 on handler closes the wait dialog and
 * refreshes the title, the bottom button and the list. Every change is sent through
 * HuaWeiNetServerImpl with an XyCallBack, which checks the result codes, writes the local database
 * and then posts to handler, or posts errors to exceptionHandler, which shows them. The fields
 * cloudContact, addType and the batch counters carry state between a request and its callback, so
 * one operation is expected to finish before the next starts.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.db.hw.privates.BarContact;
import com.xy.duanxinzhushou.db.hw.privates.BarContactManager;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.db.hw.privates.CloudContactManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContactManager;
import com.xy.duanxinzhushou.db.hw.privates.ServOrderationManager;
import com.xy.duanxinzhushou.db.hw.privates.ServProduct;
import com.xy.duanxinzhushou.db.hw.privates.ServProductManager;
import com.xy.duanxinzhushou.db.hw.privates.StorageContact;
import com.xy.duanxinzhushou.db.hw.privates.StorageContactManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.SearchBarWidget;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.DateUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives text changes from the search bar through onSearchChange and edit-mode switches through
 * duoquOnTouch.
 */
public class HuaweiCloudContactListActivity extends BaseFragmentActivity implements SearchBarWidget.onSearchListener,SearchBarWidget.DuoquOnTouchListener {
	private SearchBarWidget mSearchBarWidget;
	private SearchBarWidget headerView;
	private ExpandableListView address_list_expandAbleListView;
	HuaweiCloudContactListAdapter huaweiAddressListAdapter;
	LinearLayout huawei_layout_add_cloud_contact;
	Button huawei_text_add_cloud_contact;
	/**
	 * The list the adapter currently shows. During a search its content is replaced by the
	 * matches, so it is not always the full set.
	 */
	List<CloudContact> cloudAddresses=new ArrayList<CloudContact>();
	/**
	 * Only ever cleared, by the search runnable when a query has no matches.
	 */
	List<CloudContact> searchResult = new ArrayList<CloudContact>();
	/**
	 * Request codes for startActivityForResult. onActivityResult acts on the add and update codes.
	 */
	public final int addRequestCode=2;
	public final int deleteRequestCode=3;
	public final int updateRequestCode=4;
	private String phoneNumber=null;//号码
	private String contactName=null;//名称
	/**
	 * The contact the current add, rename or delete works on. Callbacks read this field when the
	 * response arrives, so they see whatever it holds at that moment.
	 */
	private CloudContact cloudContact=null;
	/**
	 * Raw body of the contact query, stored by the ayncContact callback and parsed when handler
	 * receives message 1.
	 */
	private String reponseXML=null;
	private LoadingUtil load=null;
	private String TAG="HuaweiCloudContactListActivity";
	/**
	 * Indexes into cloudAddresses that must be set before deleteContact or updateContact is
	 * called.
	 */
	public int deletePosition=0;//删除位置
	public int updatePosition=0;//修改的位置
	public int addType=-1;//添加类型 -1为M+联系人 0 为过滤名单 1为收藏 2为私密联系人 3为导入
	/**
	 * Labels for the extra lists this account subscribes to, built in initData and offered by the
	 * setContact dialog.
	 */
	public String[] setContacts=new String[0];
	/**
	 * Built by addOtherContact; its profile ID is filled in from the server reply in
	 * addOtherContactSuccess.
	 */
	PrivateContact privateContact;
	List<PrivateContact> privateContacts=new ArrayList<PrivateContact>();
	
	String title;

	/**
	 * Created on first use by getHandler; runable is one reused search task.
	 */
	Handler searchHandler;
	LoadSearchResultData runable;
	String searchStr="";
	
	/**
	 * Empty while no search has started. When it is non-empty, the title count and each add or
	 * delete also update it, so the count stays right while the list is filtered.
	 */
	public List<CloudContact> allCloudContacts=new ArrayList<CloudContact>();//没有修改关键字之前的合集
    public EditText getSearchEdit(){
    	return mSearchBarWidget.getmSearchEditText();
    }
    
    boolean isEdit;
	@Override
	public void duoquOnTouch(boolean isEdit) {
		this.isEdit=isEdit;
		
		if(isEdit){
			findViewById(R.id.top_tool_bar).setVisibility(View.GONE);
			View view=headerView.findViewById(R.id.search_child_bg);
			view.setVisibility(View.GONE);
		}else{
			findViewById(R.id.top_tool_bar).setVisibility(View.VISIBLE);
			View view=headerView.findViewById(R.id.search_child_bg);
			view.setVisibility(View.VISIBLE);
			mSearchBarWidget.setVisibility(View.GONE);
		}
	}

    /**
     * Does nothing for an empty query. Otherwise it takes a full snapshot first, then puts only
     * the matches into the adapter and hides the bottom add bar while filtered.
     */
    public void searchStr(String searchStr){
    	if(!StringUtils.isNull(searchStr)){
    		allCloudContacts.clear();
    		allCloudContacts.addAll(cloudAddresses);
    		cloudAddresses=HwServiceUtil.searchCloudContact(cloudAddresses, searchStr);
    		huaweiAddressListAdapter.putData(cloudAddresses);
    		huaweiAddressListAdapter.notifyDataSetChanged();
    		huawei_layout_add_cloud_contact.setVisibility(View.GONE);
    	}
    }
    
    /**
     * initUI must run first, because initData uses the views it looks up.
     */
    public void initAfter() {
        initUI();
        initData();
	}
    
    TopToolbarFragment topToolTabFragment = null;
    /**
     * Tapping the left top-bar button reports tag "1", which closes the activity. The local
     * fragment is handed to setTopToolbarFragment, which stores it in the field that initRes and
     * setTitle use.
     */
    public void initTopbar(){
        
        XyCallBack callback = new XyCallBack() {
            
            @Override
            public void execute(Object... obj) {
                if(obj!=null){
                    String tag = obj[0].toString();
                    if(tag.equals("1")){
                        finish();
                    }
                }
            } 
        };
        TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
        setTopToolbarFragment(topToolTabFragment);
    }
    /**
     * Removes any earlier toolbar fragment before adding the new one, so only one sits in the
     * container. commitAllowingStateLoss lets the commit go through even after the state has been
     * saved.
     */
    public void setTopToolbarFragment(TopToolbarFragment frag){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (topToolTabFragment != null)
            ft.remove(topToolTabFragment);
        
        topToolTabFragment = frag;
        
        ft.add(R.id.top_tool_bar, topToolTabFragment);
        ft.commitAllowingStateLoss();
    }
    /**
     * Applies the skin images to the top bar and the bottom bar. The bottom button is bound to the
     * callback field with its normal and pressed drawables, so its taps run the add-or-import
     * logic.
     */
    public void initRes(){
       if(topToolTabFragment!=null){
            topToolTabFragment.changeSkinRes();
            topToolTabFragment.setCenterTitleText("M+联系人");
            Drawable leftDrawableDef = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(),8);
            Drawable leftDrawableOver = XyBitmapServiceUtil.getFuncBtnDrawable(MyApplication.getApplication(),9);
            topToolTabFragment.setLeftBtnImg(leftDrawableDef,leftDrawableOver);
            topToolTabFragment.setLeftText(ResManager.getAppStringPrevAppendEmpty(R.string.v3_back));
        }
        Drawable drw = XyBitmapUtil.getDrawable_9(this, "drawable/root_sub_toolbar_bj.9.jpg",false);
        huawei_layout_add_cloud_contact.setBackgroundDrawable(drw);
        
        Drawable closeDef = XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button.9.png", true);
        Drawable closeOver = XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button_over.9.png", true);
        new DuoquClick(huawei_text_add_cloud_contact, closeDef, closeOver, 1,  callback);
    }
    /**
     * Titles longer than six characters use the smaller styled variant. For example, "M+联系人" has 5
     * characters and is set plainly, while "M+联系人(12)" has 10 and is shrunk. title must be set
     * before this is called, which handler messages -1 and 4 do.
     */
    public void setTitle(){
        if(title.length()>6){
            topToolTabFragment.setCenterTitleText_Size_Color(title, 3, 1);
        }else{
            topToolTabFragment.setCenterTitleText(title);
        }
        topToolTabFragment.commitChange();
    }
	/**
	 * 初始化UI
	 */
	private void initUI(){
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		address_list_expandAbleListView=(ExpandableListView) findViewById(R.id.address_list_expandAbleListView);
		huawei_layout_add_cloud_contact=(LinearLayout) findViewById(R.id.huawei_layout_add_cloud_contact);
		huawei_text_add_cloud_contact=(Button) findViewById(R.id.huawei_text_add_cloud_contact);
		setBtnWidth();
	}
	
	/**
	 * Sizes the bottom button to 60% of the screen width. For example, a 1080-pixel-wide screen
	 * gives 648 pixels.
	 */
	public void setBtnWidth(){
        DisplayUtil.setTextSizeAndColor(huawei_text_add_cloud_contact, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);
        int width=(int)(this.getResources().getDisplayMetrics().widthPixels * 0.6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.width = width;
        huawei_text_add_cloud_contact.setLayoutParams(lp);
	}
	
	/**
	 * 该方法用来设置数据。
	 */
	private void initData(){
		// One adapter serves the whole screen; putData and notifyDataSetChanged on it are how
		// every later change reaches the list.
		huaweiAddressListAdapter=new HuaweiCloudContactListAdapter(this,address_list_expandAbleListView);
		mSearchBarWidget.setOnSearchListener(this);
		mSearchBarWidget.setDuoquOnTouchListener(this);
		mSearchBarWidget.setTextHint("搜索联系人");
		// A second search bar is added as a list header. Touching its edit field shows and enables
		// the real search bar instead. Returning true consumes the touch, so the header's own
		// field does not take input.
		headerView =new SearchBarWidget(this);
		headerView.getmSearchEditText().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSearchBarWidget.setVisibility(View.VISIBLE);
				mSearchBarWidget.setEditEnable();
				return true;
			}
		});
		headerView.setTextHint("搜索联系人");

		address_list_expandAbleListView.addHeaderView(headerView);
		address_list_expandAbleListView.setAdapter(huaweiAddressListAdapter);
		headerView.findViewById(R.id.search_child_bg).setVisibility(View.GONE);
		// Maps the account's subscribed product keys to list labels: 1 is private contacts, 6 the
		// SMS whitelist and 7 favourite contacts. Any other key is skipped.
		List<String>productKeyLists=ServOrderationManager.queryServOrderByAccountNumber(HwServiceUtil.msisdn);
		List<String>productKeys=new ArrayList<String>();
		for(int i=0;i<productKeyLists.size();i++){
			String productKey=productKeyLists.get(i);
			if(productKey.equals("1")){
				productKeys.add("私密联系人");
			}else if(productKey.equals("6")){
				productKeys.add("短信防火墙白名单");
			}else if(productKey.equals("7")){
				productKeys.add("短信云收藏联系人");
			}
		}
		// Passing the zero-length array makes toArray allocate one of the right size.
		setContacts=productKeys.toArray(setContacts);
		// The dialog stays up until handler message -1 or 2, or exceptionHandler, closes it.
		progressDialog("正在加载中...");
		ayncContact();
		
	}
	
	/**
	 * 该方法用来设置监听器。
	 */
	private void initListener(){
		// Acts on the bottom bar: offline mode (Mode 3) is refused, and otherwise the button text
		// chooses between import and opening the add dialog.
		huawei_layout_add_cloud_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String textContent=huawei_text_add_cloud_contact.getText().toString();
				if(HuaWeiNetServerImpl.Mode==3){
					callbackStr="离线模式下不能操作";
					exceptionHandler.sendEmptyMessage(-2);
				}else if(textContent.equals("导入通讯录")){
					addType=3;
					importContact();
				}else if(textContent.equals("添加联系人")){
					LogManager.i("result","coming");
					Intent addCloudContactIntent=new Intent(HuaweiCloudContactListActivity.this,HuaweiEditDialogActivity.class);
					addCloudContactIntent.putExtra("input", true);
					addCloudContactIntent.putExtra("hintText", "名字");
					
					addCloudContactIntent.putExtra("other_hintText", "号码");
					
					addCloudContactIntent.putExtra("headTitle", "添加联系人");
					HuaweiCloudContactListActivity.this.startActivityForResult(addCloudContactIntent, addRequestCode);
				}
				
			}
		});
	}
	
	/**
	 * 该方法用来加载数据库中的联系人。
	 */
	private void loadDatabaseData(){
		// Refills cloudAddresses in place rather than replacing it, so the adapter and the search
		// snapshot logic keep working with the same list object.
		List<CloudContact> cloudContacts=CloudContactManager.queryCloudContact(HwServiceUtil.userid);
		this.cloudAddresses.clear();
		this.cloudAddresses.addAll(cloudContacts);
		cloudContacts.clear();
		this.huaweiAddressListAdapter.putData(cloudAddresses);
		this.handler.sendEmptyMessage(-1);
	}
	
	/**
	 * Pushes the current cloudAddresses into the adapter and redraws it.
	 */
	public void notifyDataSetChanged(){
		this.huaweiAddressListAdapter.putData(cloudAddresses);
		this.huaweiAddressListAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		this.huaweiAddressListAdapter.collapse();
	}


	
	
	/**
	 * 等待框
	 * @param message
	 */
	public void progressDialog(String message){
		if(this.load==null){
			load=new LoadingUtil(this);
		}
		load.loadingDialog(R.layout.huawei_loading, message,null);
	}
	
	/**
	 * 加载完成之后关闭对话框方法
	 */
	public void dimissDialog(){
		if(load!=null){
		   load.dismissDialog();
		}
	}
	
	/**
	 * Only RESULT_OK is handled. For an add, the number must look like a phone number, must not be
	 * the account's own number once a leading 86 is stripped, and must not already be in the list.
	 * Only then is it sent with addType -1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(requestCode==addRequestCode){
					phoneNumber=data.getExtras().getString("other_editContent");
					if(StringUtils.isPhoeNumber(phoneNumber)){
						if(StringUtils.getPhoneNumberNo86(phoneNumber).equals(HwServiceUtil.msisdn)){
							Toast.makeText(this, "不能添加当前账号", Toast.LENGTH_LONG).show();
						}else{
							//判断本地是否已存在该手机号码
							boolean hasPhoneNumber=hasPhoneNumberWhenAdd(phoneNumber);
							if(!hasPhoneNumber){
								addType=-1;
								this.insertContact(data);
							}else{
								Toast.makeText(this, "本号码已存在，添加失败", Toast.LENGTH_LONG).show();
							}
						}
					}else{
						DialogFactory.showMessagDialog(this, "多趣提示", "请输入正确的手机号码");
					}
			}else if(requestCode==deleteRequestCode){
				//删除
			}else if(requestCode==updateRequestCode){
				//修改
				updateContact(data);
				
			}
		}
	}
	
	
	/**
	 * Builds one callback that serves all three add paths. Status 9999 only reports through a
	 * toast, where "2" means success. Status 0 is parsed: resultCode is the overall code and
	 * rstCode the item code, which falls back to resultCode. During an import, any failure
	 * switches to one-by-one sending (message 5) instead of showing an error.
	 */
	private void insertContact(Intent data){
		XyCallBack callBack=new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				// Any status other than 0 or 9999 is passed to exceptionHandler, which has texts
				// for -8, -7, -6 and 11.
				final Integer status = (Integer)obj[0];
				final String resultXML=""+obj[1];
				LogManager.i("result","status="+status);
				LogManager.i("result","resultXML="+resultXML);
				if(status == 9999){
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							dimissDialog();
							if(resultXML!=null){
								try {
									if(!resultXML.equals("2")){
										Toast.makeText(HuaweiCloudContactListActivity.this, "添加失败,请检测是否已存在!", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(HuaweiCloudContactListActivity.this, "添加成功!", Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					
				}else if(status == 0){//网络访问正常
					HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesAdd("" + obj[1]);
					String resultCode = resultMap.get("resultCode");
					String rstCode = resultMap.get("rstCode");
					if(StringUtils.isNull(rstCode)){
						rstCode = resultCode;
					}
					if(StringUtils.isNull(resultCode) || !resultCode.equals("0")){//总的返回码不为0，返回错误提示
						if(addType==3){
							LogManager.i("result","开始一个个地添加");
							handler.sendEmptyMessage(5);
						}else{
							callbackStr = XyUtil.getMErrorInfo(rstCode);
							// Code 104018 means the contact already exists and gets its own
							// message instead of the generic lookup.
							if("104018".equals(rstCode)){//联系人已存在
								callbackStr="该记录已存在";
							}
							exceptionHandler.sendEmptyMessage(-2);
						}
					}else {
						if(StringUtils.isNull(rstCode) || !"0".equals(rstCode)){
							if(addType==3){
								LogManager.i("result","开始一个个地添加");
								handler.sendEmptyMessage(5);
							}else{
								callbackStr = XyUtil.getMErrorInfo(rstCode);
								if(rstCode.equals("104018")){//M+联系人已存在
									callbackStr="该记录已存在";
								}
								exceptionHandler.sendEmptyMessage(-2);
							}
						} else {
							// The branch follows addType: -1 stores the single contact typed in
							// the dialog, 3 stores the whole current import batch, and 0, 1 and 2
							// store the entry in the matching local list. The first two change the
							// shown list, so they run on the main thread.
							if(addType==-1){
								handler.post(new Runnable() {
									@Override
									public void run() {
										addCloudContactSuccess(cloudContact);
									}
								});
							}else if(addType==3){
								handler.post(new Runnable() {
									@Override
									public void run() {
										importContactSuccess();
									}
								});
							}else{
								addOtherContactSuccess(resultMap);
							}
						}
					}
					
				}else{
					if(addType==3){
						LogManager.i("result","开始一个个地添加");
						handler.sendEmptyMessage(5);
					}else{
					 	exceptionHandler.sendEmptyMessage(status);
					}
				}
			}
		};
		
		// The path follows addType: -1 sends the contact typed in the dialog, 3 sends the next
		// import batch, and 0 to 2 send cloudContact to the matching extra list.
		if(addType==-1){//添加M+通讯录
			progressDialog("正在努力添加中...");
			addCloudContact(data,callBack);
		}else if(addType==3){//导入
			// startBathAdd is set by importContact, so the wait dialog is opened only for the
			// first batch and stays up across the later ones.
			if(this.startBathAdd){
				//开启添加
				progressDialog("正在努力添加中...");
				this.startBathAdd=false;
			}
			addAllContact(callBack);
			
		}else{//添加过滤白名单、收藏联系人、私密联系人
			progressDialog("正在努力添加中...");
			addOtherContact(cloudContact,callBack,addType);
		}
	}
	/**
	 * 该方法用来启动一个个添加
	 */
	private void insertContactOneByOne(){
		// This is the fallback when a whole import batch fails. It resends sendListTemp one
		// contact per request, and each success or refused contact posts message 5 to send the next
		// one. When the batch is used up, it passes true to the end handler.
		if(oneByOnePosition<sendListTemp.size()){
			// oneByOnePosition counts through sendListTemp and is advanced before the request, so
			// each callback moves on to the next entry.
			final CloudContact cloudContact2=sendListTemp.get(oneByOnePosition);
			oneByOnePosition++;
			List<CloudContact>cloudContacts=new ArrayList<CloudContact>();
			cloudContacts.add(cloudContact2);
			XyCallBack callBack=new XyCallBack() {
				
				@Override
				public void execute(Object... obj) {
					Integer status=(Integer) obj[0];
					String resultXML=""+obj[1];
					// Only status 0 continues the chain. A network-level failure ends the pass for
					// this batch.
					if(status==0){
						HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesAdd("" + obj[1]);
						String resultCode = resultMap.get("resultCode");
						String rstCode = resultMap.get("rstCode");
						if (StringUtils.isNull(rstCode)) {
							rstCode = resultCode;
						}
						
						if (StringUtils.isNull(resultCode) || !resultCode.equals("0")) {// 总的返回码不为0，返回错误提示
							handler.sendEmptyMessage(5);
						}else {
							if(StringUtils.isNull(rstCode)||!"0".equals(rstCode)){
								handler.sendEmptyMessage(5);
							} else {
								//添加到本地数据库
								long result=CloudContactManager.insertOrUpdateData(cloudContact2);
								if(result!=-1){
									//加入成功
									handler.post(new Runnable() {
										@Override
										public void run() {
											cloudAddresses.add(cloudContact2);
											huaweiAddressListAdapter.putData(cloudAddresses);
										}
									});
									LogManager.i("result","添加M+联系人成功");
								}
								// The next contact is requested whether or not the local insert
								// succeeded.
								handler.sendEmptyMessage(5);
							}
						}
					}else{
						insertOneByOneFailHander(false);
					}
				}
			};
			HuaWeiNetServerImpl.getInstance().requestAddCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", cloudContacts, callBack);
		}else{
			insertOneByOneFailHander(true);
		}
	}
	/**
	 * 该方法用来一个个添加数据成功和失败的处理
	 * @param finish
	 */
	private void insertOneByOneFailHander(boolean finish){
		// A request that fails on the network ends the one-by-one pass, so the rest of that
		// batch is not sent. The position is reset, and message 4 starts the next batch, or
		// message -1 shows the list and count and closes the dialog after the last batch.
		if(finish){
			LogManager.i("result","一个个添加这一批完结了");
		}else{
			LogManager.i("result","一个个添加中失败");
		}
		LogManager.i("result","这是第"+this.sendPosition+"批");
		this.oneByOnePosition=0;
		if(!lastBathList){
			this.handler.sendEmptyMessage(4);
		}else{
			this.handler.sendEmptyMessage(-1);
		}
	}
	/**
	 * 该方法用来添加数据到本地数据库中
	 */
	private void addCloudContactSuccess(CloudContact cloudContact){
		long result=CloudContactManager.insertOrUpdateData(cloudContact);
		if(result!=-1){
			//加入成功
			cloudAddresses.add(cloudContact);
			if(allCloudContacts.size()>0){
				allCloudContacts.add(cloudContact);
			}
			huaweiAddressListAdapter.putData(cloudAddresses);
			LogManager.i("result","添加M+联系人成功");
		}
		handler.sendEmptyMessage(-1);
	}
	//添加其他类型成功
	private void addOtherContactSuccess(HashMap<String, String> resultMap){
		String profileId = resultMap.get("profileIds");
		privateContact.setProfileID(profileId);
		long result=-1;
		if(addType==0){
			BarContact barContact=new BarContact();
			barContact.setMessageFromSuper(privateContact);
			result=BarContactManager.insertOrUpdateBarContact(barContact);
			if(result!=-1){
				LogManager.i("result","添加短信过滤白名单成功");
			}
		}else if(addType==1){
			StorageContact storageContact=new StorageContact();
			storageContact.setMessageFromSuper(privateContact);
			result=StorageContactManager.insertOrUpdatePrivateContact(storageContact);
			if(result!=-1){
				LogManager.i("result","添加短信收藏联系人成功");
			}
		}else if(addType==2){
			result=PrivateContactManager.insertOrUpdatePrivateContact(privateContact);
			if(result!=-1){
				LogManager.i("result","添加私密联系人成功");
			}
		}
	
		// Closes the dialog and refreshes the title; the cloud list itself is unchanged by these
		// adds.
		handler.sendEmptyMessage(-1);
	}
	/**
	 * 导入成功之后处理的办法
	 */
	private void importContactSuccess(){
		long result=-1;
		for(int i=0;i<sendListTemp.size();i++){
			CloudContact cloudContact2=sendListTemp.get(i);
			result=CloudContactManager.insertOrUpdateData(cloudContact2);
			if(result!=-1){
				LogManager.i("result","添加M+联系人成功");
			}
		}
		cloudAddresses.addAll(sendListTemp);
		if(allCloudContacts.size()>0){
			allCloudContacts.addAll(sendListTemp);
		}
		huaweiAddressListAdapter.putData(cloudAddresses);
		LogManager.i("result","第"+sendPosition+"批添加联系人结束");
		if(sendPosition<sendCount){
			handler.sendEmptyMessage(4);
		}else{
			handler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * The name and number come from the edit dialog's extras, and the number is trimmed. The same
	 * number is used as the shown number, the stored number and the old number. A null intent only
	 * closes the dialog.
	 */
	private void addCloudContact(Intent data,XyCallBack callBack){
		if(data!=null){
			contactName=data.getExtras().getString("editContent");
			phoneNumber=data.getExtras().getString("other_editContent");
			phoneNumber=phoneNumber.trim();
			cloudContact=new CloudContact();
			cloudContact.setName(contactName);
			cloudContact.setUimobile(phoneNumber);
			cloudContact.setUserId(HwServiceUtil.userid);
			cloudContact.setMobile(phoneNumber);
			cloudContact.setOldMobile(phoneNumber);
			List<CloudContact>cloudAddresses=new ArrayList<CloudContact>();
			cloudAddresses.add(cloudContact);
			HuaWeiNetServerImpl.getInstance().requestAddCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", cloudAddresses, callBack);
		}else{
			this.dimissDialog();
		}
	}
	/**
	 * addType=0//添加到过滤白名单
	 *      1//添加到收藏联系人
	 *      2//添加到私密联系人
	 */
	private void addOtherContact(CloudContact cloudContact,XyCallBack callBack,int addType){
		// uiCallParty keeps the number as entered. callParty has spaces removed and gets "+86" in
		// front unless it already carries the country prefix. A number already on the chosen list
		// posts to had, which closes the dialog and shows a toast, and nothing is sent.
		String contactName=cloudContact.getName();
		String phoneNumber=cloudContact.getUimobile();
		privateContact=new PrivateContact();
		privateContact.setAccountNumber(HwServiceUtil.msisdn);
		privateContact.setContactName(contactName);
		privateContact.setUiCallParty(phoneNumber);
		if(phoneNumber != null){
			phoneNumber=phoneNumber.replace(" ", "");
			if(!StringUtils.huaweiIsWith86(phoneNumber)){
				privateContact.setCallParty("+86"+phoneNumber);
			}else{
				privateContact.setCallParty(phoneNumber);
			}
			
		}
		privateContact.setProfileID("0");
		privateContact.setBwType(2);
		// privateContacts holds only this entry, so for product keys 6 and 7 no earlier entry is
		// sent again with it.
		privateContacts.clear();
		privateContacts.add(privateContact);
		//再判断是否已存在
		int product_key=-1;
		if(addType==0){
			product_key=6;
			boolean has=BarContactManager.queryBarContactByNumber(HwServiceUtil.msisdn, phoneNumber,2);
			if(has){
				had.sendEmptyMessage(0);
				return;
			}
			
		}else if(addType==1){
			product_key=7;
			boolean has=StorageContactManager.quertyPrivateCotactByNumber(HwServiceUtil.msisdn, phoneNumber,2);
			if(has){
				had.sendEmptyMessage(0);
				return;
			}
		}else if(addType==2){
			product_key=1;
			boolean has=PrivateContactManager.queryPrivateContactByNumber(HwServiceUtil.msisdn, phoneNumber);
			if(has){
				had.sendEmptyMessage(0);
				return;
			}
		}
		
		// The service ID comes from the stored product for this key and stays empty when no
		// product is found.
		ServProduct servProduct=ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key);
		String serviceId="";
		if(servProduct!=null){
			serviceId=servProduct.getSubServices();
		}
		if(product_key==1){//添加私密联系人
			HuaWeiNetServerImpl.getInstance().requestAddPrivateBox(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", "0", 
					System.currentTimeMillis(), System.currentTimeMillis()*2, 2, 0, 0, serviceId, privateContact, callBack);
		}else if(product_key==6){//添加过滤白名单
			String time =DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
			HuaWeiNetServerImpl.getInstance().requestAddServiceProfile(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1","1","2", time, "0", "1", serviceId, time, privateContacts, callBack);
		}else if(product_key==7){//添加短信收藏联系人
			String time =DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
			HuaWeiNetServerImpl.getInstance().requestAddStoreServiceProfile(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1","1","2", time, "0", "1", serviceId, time, privateContacts, callBack);
		}
	}
	
	/**
	 * Import state: sendCount is the number of 15-contact batches, sendPosition the 1-based batch
	 * in progress, cloudAddressedTemp every importable contact and sendListTemp the batch being
	 * sent.
	 */
	int sendCount=0;
	int sendPosition=0;
	List<CloudContact>cloudAddressedTemp=new ArrayList<CloudContact>();
	List<CloudContact> sendListTemp=new ArrayList<CloudContact>();
	private boolean startOneByOne=false;
	/**
	 * lastBathList is set by addAllContact and read by insertOneByOneFailHander to decide whether
	 * more batches follow.
	 */
	private boolean lastBathList=false;
	private int oneByOnePosition=0;
	private boolean startBathAdd=false;
	/**
	 * 批量发送的添加联系人成动
	 */
	private void addAllContact(XyCallBack callBack){
		// Import sends contacts in batches of 15, and sendPosition is incremented before slicing,
		// so batch n covers indexes (n-1)*15 up to n*15. With 37 contacts the batches are 0–15,
		// 15–30 and 30–37, and lastBathList marks the last batch, short or full.
		this.sendPosition += 1;
		lastBathList=sendPosition>=sendCount;
		LogManager.i("result","第"+sendPosition+"批添加联系人开始");
		if(cloudAddressedTemp.size()>=(sendPosition*15)){
			sendListTemp.clear();
			sendListTemp.addAll(cloudAddressedTemp.subList((sendPosition-1)*15, sendPosition*15));
		}else if(cloudAddressedTemp.size()>((sendPosition-1)*15)){
			sendListTemp.clear();
			sendListTemp.addAll(cloudAddressedTemp.subList((sendPosition-1)*15, cloudAddressedTemp.size()));
		}
		HuaWeiNetServerImpl.getInstance().requestAddCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", sendListTemp, callBack);
	}
	//修改
	public void updateContact(Intent data){
		if(data.hasExtra("editContent")){
			progressDialog("正在努力修改中...");
			contactName=data.getExtras().getString("editContent");
			cloudContact=cloudAddresses.get(updatePosition);
			final String oldName=cloudContact.getName();
			cloudContact.setName(contactName);
			cloudContact.setOldMobile(cloudContact.getMobile());
			XyCallBack callBack=new XyCallBack() {
				
				@Override
				public void execute(Object... obj) {
					// A two-value reply carries the status and the body. A one-value reply shows
					// the offline text when Mode is 3, and otherwise uses whatever text
					// callbackStr already holds.
					if(obj.length==2){
						Integer status = (Integer)obj[0];
						if(status == 0){
							HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesUpdate("" + obj[1]);
							String resultCode = resultMap.get("resultCode");
							String rstCode = resultMap.get("rstCode");
							if (StringUtils.isNull(rstCode)){
								rstCode = resultCode;
							}
							if(!StringUtils.isNull(resultCode) && resultCode.equals("0")){//总的返回码
								if (StringUtils.isNull(rstCode) || !"0".equals(rstCode)) {
									cloudContact.setName(oldName);
									callbackStr = XyUtil.getMErrorInfo(rstCode);
									exceptionHandler.sendEmptyMessage(-2);
								}else{//修改成功
									long result=CloudContactManager.insertOrUpdateData(cloudContact);
									if(result!=-1){
										huaweiAddressListAdapter.putData(cloudAddresses);
										
										LogManager.i("result","修改M+联系人人成功");
									}
									handler.sendEmptyMessage(-1);
								}
								
							}else{
								cloudContact.setName(oldName);
								callbackStr = XyUtil.getMErrorInfo(rstCode);
								exceptionHandler.sendEmptyMessage(-2);
							}
						}else{
							cloudContact.setName(oldName);
						 	exceptionHandler.sendEmptyMessage(status);
						}
					}else{
						cloudContact.setName(oldName);
						if(obj.length==1){
							if(HuaWeiNetServerImpl.Mode==3){
								callbackStr = "离线模式下不能修改";
							}
						}
						exceptionHandler.sendEmptyMessage(-2);
					}
				}
			};
			List<CloudContact>cloudAddresses=new ArrayList<CloudContact>();
			cloudAddresses.add(cloudContact);
			HuaWeiNetServerImpl.getInstance().requestMotifyCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", cloudAddresses, callBack);
		}
			
	}
	//删除
	public void deleteContact(){
		progressDialog("正在努力删除中...");
		XyCallBack callBack=new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				Integer status=(Integer) obj[0];
				if(status==0){
					HashMap<String, String> resultMap = ServerResposeParseUtil.parserServicesDelete("" + obj[1]);
					String resultCode = resultMap.get("resultCode");
					String rstCode = resultMap.get("rstCode");
					if (StringUtils.isNull(rstCode)){
						rstCode = resultCode;
					}
					if(!StringUtils.isNull(resultCode) && (resultCode.equals("0")||resultCode.equals("102025"))){//总的返回码
						// rstCode cannot be null here, because it falls back to resultCode, which
						// the outer check requires to be non-empty.
						if ((StringUtils.isNull(rstCode) || !"0".equals(rstCode))&&!rstCode.equals("102025")) {
							callbackStr = XyUtil.getMErrorInfo(rstCode);
							exceptionHandler.sendEmptyMessage(-2);
						}else{
							long result=CloudContactManager.deleteCloudContactByMobile(HwServiceUtil.userid, cloudContact.getMobile());
							if(result!=-1){
								// the shown list changes on the main thread, before message -1 tells the list
								handler.post(new Runnable() {
									@Override
									public void run() {
										cloudAddresses.remove(cloudContact);
										if(allCloudContacts.size()>0){
											allCloudContacts.remove(cloudContact);
										}
										
										huaweiAddressListAdapter.putData(cloudAddresses);
									}
								});
							}
							handler.sendEmptyMessage(-1);
						}
						
					}else{
						callbackStr = XyUtil.getMErrorInfo(rstCode);
						exceptionHandler.sendEmptyMessage(-2);
						
					}
				}else{
					 exceptionHandler.sendEmptyMessage(status);
				}
			}
		};
		cloudContact=cloudAddresses.get(deletePosition);
		List<String>mobiles=new ArrayList<String>();
		mobiles.add(cloudContact.getMobile());
		HuaWeiNetServerImpl.getInstance().requestDeleteCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
				ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1", mobiles, callBack);
	}
	/**
	 * 当添加是判断是否有重复号码
	 * @param phoneNumber
	 * @return
	 */
	private boolean hasPhoneNumberWhenAdd(String phoneNumber){
		boolean result=false;
		for(int i=0;i<cloudAddresses.size();i++){
			CloudContact cloudContact=cloudAddresses.get(i);
			if(phoneNumber.equals(cloudContact.getUimobile())){
				//说明有重复的
				result=true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * The first-visit flag decides between a server query and the local database. A reply with
	 * status "0" stores the body and sends message 1 for parsing. A one-value reply in offline
	 * mode only closes the dialog, and anything else goes to exceptionHandler.
	 */
	public void ayncContact(){
		XyCallBack callBack=new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				
				if(obj.length==2 && obj[0].toString().equals("0")){
					Integer status=(Integer)obj[0];
					LogManager.i("result","obj[0].toString() = " + status);
					LogManager.i("result","obj[1].toString() = " + obj[1]);
					if(status!=0){
					 	  exceptionHandler.sendEmptyMessage(status);
					}else{
						reponseXML=""+obj[1];
						handler.sendEmptyMessage(1);
					}
				}else if(obj.length==1 && HuaWeiNetServerImpl.Mode==3){
					handler.sendEmptyMessage(2);
				}else{
					exceptionHandler.sendEmptyMessage(-2);
				}
			}
		};
		//先判断是否是第一次进入
		boolean isFirstIn=HuaweiFirstInManager.queryIsFirst(HwServiceUtil.msisdn, TAG);
		if(isFirstIn){
			
			HuaWeiNetServerImpl.getInstance().requestQueryCloudContact(HwServiceUtil.msisdn, ServerRequestUitl.createSessionId(), 
					ServerRequestUitl.createTransactionId(), HwServiceUtil.userid, "1.0", callBack);
		}else{
			loadDatabaseData();
		}
	}
	
	/**
	 * 添加联系人选择框
	 * @param cloudContact
	 */
	public void setContact(final CloudContact cloudContact){
		XyCallBack callBack=new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				if(obj.length==1){
					HuaweiCloudContactListActivity.this.cloudContact=cloudContact;
					HuaweiCloudContactListActivity.this.addType=(Integer) obj[0];
					LogManager.i("result","addType = "+addType);
	    			insertContact(null);
				}
			}
		};
		HwServiceUtil.setContactDialog(this, setContacts, callBack);
		
	}
	/**
	 * 该方法用来导入通讯录
	 */
	public void importContact(){
		
		HwServiceUtil.loadContact(this, 2, new XyCallBack() {
			
			@Override
			public void execute(Object... obj) {
				List<Contact> contactList=null;
				if(obj.length==1){
					contactList=(List<Contact>)obj[0];
				}
				cloudAddressedTemp.clear();
				if(contactList != null && contactList.size() > 0){
					for(int i = 0; i < contactList.size(); i++){
						Contact contact = contactList.get(i);
						CloudContact cloudContact=new CloudContact();
						cloudContact.setName(contact.getDisplayName());
						if(contact.getPhone() != null){
							String phoneNumber = contact.getPhone().get(0).getNumber().replace(" ", "");	
							LogManager.i("result","mobile = "+phoneNumber);
							if(StringUtils.isPhoeNumber(phoneNumber) && !StringUtils.getPhoneNumberNo86(phoneNumber).equals(HwServiceUtil.msisdn)) {//手机号码
									cloudContact.setMobile(phoneNumber);
									cloudContact.setUimobile(phoneNumber);
									cloudContact.setUserId(HwServiceUtil.userid);
									cloudContact.setOldMobile(phoneNumber);
									cloudAddressedTemp.add(cloudContact);
				            }
						}
						
					}
					contactList.clear();
					int size=cloudAddressedTemp.size();
					sendCount=0;
					if(size%15==0){
						sendCount=size/15;
					}else{
						sendCount=size/15+1;
					}
					LogManager.i("result","一共有"+sendCount+"批");
					startBathAdd=true;
					sendPosition=0;
					handler.sendEmptyMessage(4);
				}else{
					handler.sendEmptyMessage(-1);
				}
				
			}
		});
	}
	//异常提示
	public Handler exceptionHandler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			dimissDialog();
			switch(msg.what){
				case (-8):
					callbackStr="网络没响应";
					break;
				case (-7):
					callbackStr="网络数据异常";
					break;
				case (-6):
					callbackStr="网络连接超时";
					break;
				case (-5):
					
					break;
				case (-4):
					
					break;
				case (-3):
				    
					break;
				case (-2):
					break;
				case (11):
					callbackStr="发生未知错误";
					break;
			}
			if(!StringUtils.isNull(callbackStr)){
				try {
					DialogFactory.showMessagDialog(HuaweiCloudContactListActivity.this, "提示", callbackStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * Text for the next error dialog. Callbacks set it before sending -2.
	 */
	String callbackStr=null;
	//底部按钮点击
	XyCallBack callback=new XyCallBack() {
		
		@Override
		public void execute(Object... obj) {
			String textContent=huawei_text_add_cloud_contact.getText().toString();
			if(HuaWeiNetServerImpl.Mode==3){
				callbackStr="离线模式下不能操作";
				exceptionHandler.sendEmptyMessage(-2);
			}else if(textContent.equals("导入通讯录")){
				addType=3;
				importContact();
			}else if(textContent.equals("添加联系人")){
				LogManager.i("result","coming");
				Intent addCloudContactIntent=new Intent(HuaweiCloudContactListActivity.this,HuaweiEditDialogActivity.class);
				addCloudContactIntent.putExtra("input", true);
				addCloudContactIntent.putExtra("hintText", "名字");
				
				addCloudContactIntent.putExtra("other_hintText", "号码");
				
				addCloudContactIntent.putExtra("headTitle", "添加联系人");
				HuaweiCloudContactListActivity.this.startActivityForResult(addCloudContactIntent, addRequestCode);
			}
		}
	};
	/**
	 * Reached only from addOtherContact when the number is already on the chosen list.
	 */
	Handler had=new Handler(){
		public void handleMessage(android.os.Message msg) {
			dimissDialog();
			Toast.makeText(HuaweiCloudContactListActivity.this, "该记录已存在", Toast.LENGTH_SHORT).show();
		};
	};
	//联系人处理
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==-1){
				dimissDialog();
				// While a search snapshot exists, the title counts the full snapshot rather than
				// the filtered matches. For example, 12 contacts shown gives "M+联系人(12)".
				if(cloudAddresses.size()==0){
					huawei_text_add_cloud_contact.setText("导入通讯录");
					title="M+联系人";
				}else{
					if(allCloudContacts.size()>0){
						title="M+联系人("+allCloudContacts.size()+")";
					}else{
						title="M+联系人("+cloudAddresses.size()+")";
					}
					huawei_text_add_cloud_contact.setText("添加联系人");
				}
				setTitle();
				huaweiAddressListAdapter.notifyDataSetChanged();
				// 从通讯录云备份页进入时，列表载入后导入通讯录
				if(getIntent().getBooleanExtra("importContact", false)){
					getIntent().removeExtra("importContact");
					addType=3;
					importContact();
				}
			}else if(msg.what==1){
				//请求M+联系
				callbackStr=null;
				// Parsing and the database sync run off the main thread. Errors are still shown
				// correctly because exceptionHandler belongs to the main thread.
				AsyncTask asyncTask=new AsyncTask() {

					@Override
					protected Object doInBackground(Object... arg0) {
						HashMap<String, String>resultMap=new HashMap<String, String>();
						LogManager.i("resutl","reponseXML = "+reponseXML);
						
						List<CloudContact> cloudContacts = ServerResposeParseUtil.parserQueryCloudContact(reponseXML, resultMap);
						String resultCode = resultMap.get("resultCode");
						String rstCode = resultMap.get("rstCode");
						if(StringUtils.isNull(rstCode)){
							rstCode = resultCode;
						}
						if(StringUtils.isNull(resultCode) || !resultCode.equals("0")){//总的返回码不为0，返回错误提示
							callbackStr = XyUtil.getMErrorInfo(rstCode);
							exceptionHandler.sendEmptyMessage(-2);
						}else {
							if(StringUtils.isNull(rstCode) || !"0".equals(rstCode)){
								callbackStr = XyUtil.getMErrorInfo(rstCode);
								exceptionHandler.sendEmptyMessage(-2);
							} else {
								boolean syncResult=CloudContactManager.syncCloudContact( HwServiceUtil.userid, cloudContacts);
								if(HuaWeiNetServerImpl.Mode==1){
									//将当前存入这个用户成功的获取了M+联系人的数据库中得状态，表现已经获取过M+联系人
									HuaweiFirstInManager.insertOrUpdate(HwServiceUtil.msisdn, "2", TAG);
								}
								if(syncResult){
									LogManager.i("result","同步成功");
									return cloudContacts;
								}
							}
						}
						return null;
					}
					@Override
				   protected void onPostExecute(Object result) {
					   LogManager.i("result","onPostExecute(Object result``11");
					   // the adapter shows cloudAddresses itself, so it is replaced here on the main thread
					   if(result!=null){
						   cloudAddresses.clear();
						   cloudAddresses.addAll((List<CloudContact>)result);
					   }
					   huaweiAddressListAdapter.putData(cloudAddresses);
					   handler.sendEmptyMessage(-1);
				   }
					
				};
				asyncTask.execute();
			}else if(msg.what==2){
				dimissDialog();
			}else if(msg.what==4){
				//继续添加下一批
				
				if(cloudAddresses.size()==0){
					huawei_text_add_cloud_contact.setText("导入通讯录");
					title="M+联系人";
				}else{
					if(allCloudContacts.size()>0){
						title="M+联系人("+allCloudContacts.size()+")";
					}else if(cloudAddresses.size()>0){
						title="M+联系人("+cloudAddresses.size()+")";
					}
					huawei_text_add_cloud_contact.setText("添加联系人");
					setTitle();
				}
				huaweiAddressListAdapter.notifyDataSetChanged();
				insertContact(null);
			}else if(msg.what==5){
				//一个个发送
				insertContactOneByOne();
			}
		}
	};
	
	
	
	
	/**
	 * 获取搜索用的Handler
	 * @return
	 */
	public Handler getHandler(){
		if(searchHandler==null){
			searchHandler=new Handler();
		}
		return searchHandler;
	}
	@Override
	public void initView() {
	    initAfter();
        initTopbar();
        initRes();
		
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_backup_addresslist;
	}

	
	/**
	 * 这个类用来加载搜索结果
	 * 
	 */
	public class LoadSearchResultData implements Runnable {
		public String queryString;
		public String prevQueryString;
		public XyCallBack callBack = null;
		public List<CloudContact> contactList;
		public LoadSearchResultData(List<CloudContact> contactList, XyCallBack callBack) {
			this.contactList = contactList;
			this.callBack = callBack;
		}
		
		public void run() {
			List<CloudContact> result;
			if (prevQueryString != null && queryString != null && queryString.length() != 1
					 && queryString.length() >= prevQueryString.length()) {
			   result = HwServiceUtil.searchCloudContact(allCloudContacts, queryString);
			} else {
				result = HwServiceUtil.searchCloudContact(allCloudContacts, queryString);;
			}

			LogManager.i("text15", "result" + result.size());
			cloudAddresses.clear();
			if (result != null && !result.isEmpty()) {
				cloudAddresses.addAll(result);
			}else{
			     searchResult.clear();
			     if(StringUtils.isNull(queryString)){
			     }
			}
			huaweiAddressListAdapter.notifyDataSetChanged();
			if (callBack != null) {
				callBack.execute();
			}
		}
	}
	/**
	 * Removing and re-posting the same shared runnable collapses queued searches, so only one run
	 * happens, and it uses the latest query text.
	 */
	private void loadSearchResult(String linkString) {
		try {
			getHandler().removeCallbacks(getRunnable(null));
			
			getHandler().post(getRunnable(linkString)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the one shared task. A non-null string moves the old query to prevQueryString before
	 * storing the new one, while null returns the task unchanged.
	 */
	public Runnable getRunnable(String linkString) {
		if (runable == null) {
			runable = new LoadSearchResultData(cloudAddresses, null);
		}

		if (linkString != null) {
			runable.prevQueryString = runable.queryString;
			runable.queryString = linkString;
			searchStr=linkString;
		}

		return runable;
	}
	
	@Override
	public void onSearchChange(String search) {
		if(allCloudContacts.size()<cloudAddresses.size()){
			allCloudContacts.clear();
			allCloudContacts.addAll(cloudAddresses);
		}
		loadSearchResult(search);
	}
	
}
