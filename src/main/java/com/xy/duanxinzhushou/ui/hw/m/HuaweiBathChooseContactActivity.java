/*
 * Shows a checkable list of the device's contacts, minus any passed in through the "contacts"
 * extra, and hands the user's picks back to the caller. initView builds the views, starts an
 * asynchronous contact load behind a loading dialog, installs a top toolbar whose right button
 * toggles select-all, and wires the confirm button. The adapter reads and edits this activity's
 * public chooseContacts list as rows are tapped and calls changAllChooseBox, which refreshes the
 * count on the confirm button through a Handler. On confirm, the picks are copied into the static
 * HwServiceUtil.chooseContacts and the activity finishes with RESULT_OK; the intent itself carries
 * only a true "chooseContacts" flag.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiBathChooseContactActivity extends BaseFragmentActivity {

	/**
	 * Every contact shown in the list; it is replaced wholesale when loading completes, and the
	 * select-all toggle compares the selection size against its size.
	 */
	public List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Current selection, shared with the adapter, which adds and removes entries directly;
	 * List.remove(Object) and indexOf match through Contact.equals.
	 */
	public ArrayList<Contact> chooseContacts = new ArrayList<Contact>();
	HuaweiBathChooseContactAdapter bathChooseContactAdapter = null;
	/**
	 * Created lazily by progressDialog and reused, so dimissDialog closes the same dialog that was
	 * shown.
	 */
	private LoadingUtil load = null;

	private LinearLayout huawei_layout_sure;
	private Button huawei_text_sure;
	private ListView huawei_choose_contact_listview;

	TopToolbarFragment topToolTabFragment = null;
	/**
	 * Assigned in initRes only when the toolbar exists, then used by the select-all toggle to show
	 * the checked or unchecked right button.
	 */
	Drawable chose, noChose;

	// 确定按钮点击：将选中的联系人返回给调用方，选中较多时先弹出提示
	XyCallBack callback = new XyCallBack() {
		@Override
		public void execute(Object... obj) {

			// Cleared first so the static list never carries picks from an earlier run; with an
			// empty selection it stays empty and the activity stays open.
			HwServiceUtil.chooseContacts.clear();

			if (chooseContacts != null && !chooseContacts.isEmpty()) {

				int size = chooseContacts.size();
				// Up to 50 picks return at once; from 51 upward the result is sent only from the
				// dialog's exec listener, e.g. 50 returns immediately while 51 shows the prompt
				// first.
				if (size > 50) {

					if (size < 300) {
						CommonDialog dialog = DialogFactory.showMessagDialog(HuaweiBathChooseContactActivity.this,
								"提示", "确定", "取消", "您选择的联系人较多，可能需要几十秒时间，请耐心等待。", null);
						dialog.setOnExecListener(new CommonDialog.onExecListener() {

							@Override
							public void execSomething() {
								Intent intent = new Intent();
								intent.putExtra("chooseContacts", true);
								// The static list is filled only here, inside the listener, so if
								// the listener never runs it stays as cleared above.
								HwServiceUtil.chooseContacts.addAll(chooseContacts);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					} else {
						CommonDialog dialog = DialogFactory.showMessagDialog(HuaweiBathChooseContactActivity.this,
								"提示", "确定", "取消", "您选择的联系人较多，可能需要几十秒时间，请耐心等待。", null);
						dialog.setOnExecListener(new CommonDialog.onExecListener() {

							@Override
							public void execSomething() {
								Intent intent = new Intent();
								intent.putExtra("chooseContacts", true);
								HwServiceUtil.chooseContacts.addAll(chooseContacts);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
					}

				} else {

					// Between 1 and 50 picks: no prompt, the result is set and the activity closes
					// right away.
					Intent intent = new Intent();
					intent.putExtra("chooseContacts", true);
					HwServiceUtil.chooseContacts.addAll(chooseContacts);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		}
	};

	@Override
	public void initView() {
		initUI();
		initData();
		initTopbar();
		initRes();
	}

	private void initUI() {
		this.huawei_layout_sure = (LinearLayout) findViewById(R.id.huawei_layout_sure);
		this.huawei_choose_contact_listview = (ListView) findViewById(R.id.huawei_choose_contact_listview);
		this.huawei_text_sure = (Button) findViewById(R.id.huawei_text_sure);
		
		initSizeAndColor();
	}

	/**
	 * 设置显示的字体大小和颜色
	 */
	public void initSizeAndColor() {

		DisplayUtil.setTextSizeAndColor(huawei_text_sure, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);

		// The confirm button is 60% of the screen width, e.g. 1080 px wide gives 648 px.
		int width = (int)(getResources().getDisplayMetrics().widthPixels*0.6);
		LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.width = width;
     	huawei_text_sure.setLayoutParams(lp);
	}

	private void initData() {

		// Cleared on entry as well, so nothing from a previous session is returned if the user
		// leaves without confirming.
		HwServiceUtil.chooseContacts.clear();

		// The adapter is attached before loading, so the list starts empty until the handler
		// delivers the loaded contacts.
		bathChooseContactAdapter = new HuaweiBathChooseContactAdapter(this);
		huawei_choose_contact_listview.setAdapter(bathChooseContactAdapter);

		// 异步获取所有的联系人信息
		progressDialog("正在加载联系人...");
		loadContact();
	}


	public void initTopbar() {
		XyCallBack callback= new XyCallBack() {			
			@Override
			public void execute(Object... obj) {
				// obj[0] is a flag from the toolbar: "1" closes the activity, "2" toggles
				// select-all.
				if(obj!=null){
					String flag=obj[0].toString();
					if(flag.equals("1")){
						HuaweiBathChooseContactActivity.this.finish();
					}else if(flag.equals("2")){
						// The toggle compares sizes only: with 3 of 10 chosen it selects all 10;
						// with 10 of 10 it clears the selection, then redraws the rows so the
						// adapter resyncs its checkboxes.
						if (chooseContacts.size() < contactList.size()) {
							topToolTabFragment.setRightBtnImg(chose,null);
							chooseContacts.clear();
							chooseContacts.addAll(contactList);
						} else {
							topToolTabFragment.setRightBtnImg(noChose,null);
							chooseContacts.clear();
						}
						topToolTabFragment.commitChange();
						bathChooseContactAdapter.notifyDataSetChanged();
						
					}
				}
			}
		};
		// This local shadows the field; setTopToolbarFragment stores it in the field, which the
		// callback above reads at click time.
		TopToolbarFragment topToolTabFragment=new TopToolbarFragment(callback);
		setTopToolbarFragment(topToolTabFragment);
	}

	public void setTopToolbarFragment(TopToolbarFragment topFragment) {
        // Removes any earlier toolbar fragment and adds the new one in a single transaction;
        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved.
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        if(topToolTabFragment!=null){
        	ft.remove(topToolTabFragment);
        }
        topToolTabFragment=topFragment;
        ft.add(R.id.top_tool_bar, topToolTabFragment);
        ft.commitAllowingStateLoss();
	}

	public void initRes(){
		String returnback= ResManager.getAppStringPrevAppendEmpty(R.string.v3_back);
		if(topToolTabFragment!=null){
			topToolTabFragment.changeSkinRes();
			topToolTabFragment.setCenterTitleText("通讯录");

			 Drawable leftDrawableDef= XyBitmapServiceUtil.getFuncBtnDrawable(this, 8);
			 Drawable leftDrawableOver= XyBitmapServiceUtil.getFuncBtnDrawable(this, 9);
			 topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
			 
			 topToolTabFragment.setLeftText(returnback);
			 
			 // The toolbar starts with the unchecked image, matching the empty selection at start.
			 chose = XyBitmapServiceUtil.getSettingCheckbox(this, 0);
			 noChose = XyBitmapServiceUtil.getSettingCheckbox(this, 1);
			 topToolTabFragment.setRightBtnImg(noChose,null);			 
		}

		Drawable dr = XyBitmapUtil.getDrawable(this, "drawable/root_sub_toolbar_bj.9.png", false);
		huawei_layout_sure.setBackgroundDrawable(dr);
        Drawable closeDef=XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button.9.png", true);
        Drawable closeOver=XyBitmapUtil.getDrawable_9(this, "drawable/prompt_common_default_button_over.9.png", true);
        // Binds the normal and pressed drawables and the confirm callback field to the confirm
        // button.
        new DuoquClick(huawei_text_sure, closeDef, closeOver, 1, callback);
		
	}


	private void initListener() {
		huawei_layout_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HwServiceUtil.chooseContacts.clear();

				if (chooseContacts != null && !chooseContacts.isEmpty()) {

					int size = chooseContacts.size();
					if (size > 50) {

						if (size < 300) {
							CommonDialog dialog = DialogFactory.showMessagDialog(HuaweiBathChooseContactActivity.this,
									"提示", "确定", "取消", "您选择的联系人较多，可能需要几十秒时间，请耐心等待。", null);
							dialog.setOnExecListener(new CommonDialog.onExecListener() {

								@Override
								public void execSomething() {
									Intent intent = new Intent();
									intent.putExtra("chooseContacts", true);
									HwServiceUtil.chooseContacts.addAll(chooseContacts);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						} else {
							CommonDialog dialog = DialogFactory.showMessagDialog(HuaweiBathChooseContactActivity.this,
									"提示", "确定", "取消", "您选择的联系人较多，可能需要几十秒时间，请耐心等待。", null);
							dialog.setOnExecListener(new CommonDialog.onExecListener() {

								@Override
								public void execSomething() {
									Intent intent = new Intent();
									intent.putExtra("chooseContacts", true);
									HwServiceUtil.chooseContacts.addAll(chooseContacts);
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						}

					} else {

						Intent intent = new Intent();
						intent.putExtra("chooseContacts", true);
						HwServiceUtil.chooseContacts.addAll(chooseContacts);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			}
		});

	}

	/**
	 * Drops from the loaded list every contact whose first phone number, after
	 * getPhoneNumberNoPrefix, equals the first number of some contact in the "contacts" extra.
	 * Both sides need at least one phone, since get(0) is called on each. Example: extra holds
	 * number N, loaded list holds B with N and C with M; only C remains. The nested loops compare
	 * every pair.
	 */
	private List<Contact> removeHasChooseContact(List<Contact> contactList) {
		Intent intent = getIntent();
		if(intent.hasExtra("contacts")){
			@SuppressWarnings("unchecked")
			List<Contact> contacts = (List<Contact>) intent.getSerializableExtra("contacts");
			long start = System.currentTimeMillis();
			if (contacts != null && contacts.size() > 0) {
				List<Contact> contactsListTemp = new ArrayList<Contact>();
				for (int i = 0; i < contacts.size(); i++) {
					Contact contact1 = contacts.get(i);
					for (int j = 0; j < contactList.size(); j++) {
						Contact contact2 = contactList.get(j);
						String phoneNumberOne = StringUtils.getPhoneNumberNoPrefix(contact1.getPhone().get(0).getNumber());
						String phoneNumberTwo = StringUtils.getPhoneNumberNoPrefix(contact2.getPhone().get(0).getNumber());
						if (phoneNumberOne.equals(phoneNumberTwo)) {
							contactsListTemp.add(contact2);
						}
					}
				}
				// Mutates the passed list in place and returns that same list; the temporary list
				// and the deserialized extra list are then emptied.
				contactList.removeAll(contactsListTemp);
				contactsListTemp.clear();
				contacts.clear();
			}
			long end = System.currentTimeMillis();
			// Logs the elapsed milliseconds of the filtering.
			LogManager.i("result", "end-start = " + (end - start));
		}

		return contactList;
	}

	/**
	 * 加载联系人
	 */
	private void loadContact() {

		// The UI update is posted through handler, which was created on the activity's thread, so
		// the list is redrawn there wherever this callback runs.
		HwServiceUtil.loadContact(this, 1, new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				// If the callback does not deliver exactly one argument, contactList keeps its
				// previous value, yet the message is still sent so the loading dialog closes.
				if (obj.length == 1) {
					contactList = (List<Contact>) obj[0];
					contactList = removeHasChooseContact(contactList);
				}
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Hands over the same list reference, so the adapter and the activity share one
			// contact list.
			bathChooseContactAdapter.putData(contactList);
			bathChooseContactAdapter.notifyDataSetChanged();
			dimissDialog();
		};
	};

	/**
	 * Called by the adapter on every row bind and every tap, so the count on the button follows
	 * each change.
	 */
	public void changAllChooseBox() {
		setButtonText();
	}

	Handler setButtonHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (chooseContacts.size() == 0 || chooseContacts.size() >= contactList.size()) {

			}
			 LogManager.i("result", "chooseContacts.size() = " + chooseContacts.size());
			 // Example: 3 picks show "确         定 (3)"; none shows the bare label.
			 if (chooseContacts.size() > 0) {

				 huawei_text_sure.setText("确         定 (" + chooseContacts.size()
						+ ")");
			 } else {

				 huawei_text_sure.setText("确         定");
			 }
		};
	};

	private void setButtonText() {
		// Posting a message defers the text update to the handler's thread instead of changing the
		// button inside the adapter's bind or click code.
		setButtonHandler.sendEmptyMessage(-1);
	};

	public void progressDialog(String text) {
		// Reuses one LoadingUtil across calls.
		if (load == null) {
			load = new LoadingUtil(this);
		}
		load.loadingDialog(com.xy.duanxinzhushou.R.layout.huawei_loading, text, null);
	}

	/**
	 * 关闭加载框
	 */
	public void dimissDialog() {
		if (load != null) {
			load.dismissDialog();
		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_huawei_choose_contact_list;
	}
	
}
