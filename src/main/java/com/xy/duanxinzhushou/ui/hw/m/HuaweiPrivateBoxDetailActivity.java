/*
 * Shows one private-message conversation for the contact passed in the "privateContact" intent
 * extra, loading its messages from the local store into a ListView adapter and letting the user
 * send or delete messages. Sending goes either through an HTTP submit request or through SmsUtil
 * with optional SIM choice, depending on the channel; both paths insert the message locally with
 * addMessage and then reload the list after a 3 second delay in refreshUI. A screen-off receiver
 * closes the screen, and a sync-finished broadcast triggers the same delayed reload. Static
 * instance and isStop fields let this screen, the list screen and the set screen close together
 * once all three have stopped. initView must run initAfter, initTopbar and initRes in that order,
 * because later steps use views and fragments the earlier ones create.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiPrivateSmsManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.receiver.ScreenOffReceiver;
import com.xy.duanxinzhushou.sim.SimInfo;
import com.xy.duanxinzhushou.sim.SimInfoManager;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.dialog.SimOperationChooseAdapter;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.ui.fragment.DuoquClick;
import com.xy.duanxinzhushou.ui.fragment.TopToolbarFragment;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.SmsUtil;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.UmengEventUtil;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HuaweiPrivateBoxDetailActivity extends BaseFragmentActivity {
    /**
     * Set in initAfter and cleared in onDestroy, so it is non-null only while this screen is set
     * up and not yet destroyed.
     */
    public static HuaweiPrivateBoxDetailActivity instance = null;
    private ScreenOffReceiver screenOffReceiver;
    private SYNFinishReceiver synFinishReceiver;
    /**
     * True from onStop until the next onResume; isAllStop reads it together with the matching
     * flags of the list and set screens.
     */
    public static boolean isStop=false;
    /**
     * On any message, hands the current list reference to the adapter and redraws; refreshUI also
     * uses it to post its delayed reload, and that reload then sends message 1 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            smsDetailAdapter
                    .putPrivateMessageStorageList(privateConversationDetailList);
            smsDetailAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Passed to ScreenOffReceiver; only what == 1 is acted on, and any other value is ignored.
     */
    private Handler screenhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Screen is off
                    finish();
                    break;
            }
        }
    };

    protected ListView talkView = null;
    private HuaweiPrivateBoxDetailAdpter smsDetailAdapter = null;
    /**
     * Shared by the adapter, the add and delete paths and the reload; refreshUI and initData
     * replace the whole list, so the new reference must be pushed to the adapter with
     * putPrivateMessageStorageList each time.
     */
    private List<PrivateMessageStorage> privateConversationDetailList = new ArrayList<PrivateMessageStorage>();
    RelativeLayout layout_sms_send;
    private Button send = null;
    private EditText edit_sms = null;
    /**
     * Message chosen by the last long press; the delete menu and its confirmation act on it.
     */
    PrivateMessageStorage privateSmsInfo;
    String name;
    String userid;
    /**
     * Address used for local queries, sending and display lookups; it stays null when the intent
     * has no contact extra, and sending then does nothing.
     */
    String phone = null;
    /**
     * Display form of the contact's number, used as the title when the contact name is empty.
     */
    String phoneNumber;
    private PrivateContact privateContact = null;
    FrameLayout sms_detail_layout;

    /**
     * Passed to SYNFinishReceiver, with msg.obj read as the broadcast Intent; the list is reloaded
     * only when its extras hold status 8 and a size above zero.
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogManager.i("result", "updateHandler");
            if (msg != null) {
                Intent intent = (Intent) msg.obj;
                if (intent.hasExtra("status")) {
                    int status = intent.getExtras().getInt("status");
                    if (status == 8) {
                        int size = intent.getExtras().getInt("size");
                        if (size > 0) {

                            // hasNew is only logged; it does not change what refreshUI does.
                            boolean hasNew = HuaweiPrivateSmsManager
                                    .queryIsHaveUnReadPrivateMessages(
                                            HwServiceUtil.userid,
                                            phone);
                            Log.i("HuaweiPrivateBoxDetailActivity", "##hasNew"
                                    + hasNew);

                            refreshUI();

                        }
                    }

                }

            }
        }
    };

    /********************** 选择SIM卡 ******************************/
    ArrayList<SimInfo> result = new ArrayList<SimInfo>();
    /**
     * Filled by whenHasTwoSims with the two SIM display names and their matching image ids, in the
     * same order.
     */
    String[] twoSims = new String[0];
    int[] sims_colors = new int[0];
    /**
     * Blank spacer view that getFootView creates and places inside the list footer.
     */
    View chidView = null;
    SimOperationChooseAdapter simOperationChooseAdapter;
    /********************** 选择SIM卡 ******************************/

    public void initAfter() {
        // initData has to run before initListener, because the listeners attach to talkView and
        // the send button that initData looks up.
        instance = this;
        initData();
        initListener();
        registerReceiver();
    }

    /**
     * Registers the two receivers that onDestroy unregisters; screen-off broadcasts go to
     * screenhandler and "SYNFinish_ACTION" broadcasts go to updateHandler.
     */
    public void registerReceiver() {
        screenOffReceiver = new ScreenOffReceiver(screenhandler);
        registerReceiver(screenOffReceiver, new IntentFilter(
                Intent.ACTION_SCREEN_OFF));

        synFinishReceiver = new SYNFinishReceiver(updateHandler);
        registerReceiver(synFinishReceiver,
                new IntentFilter("SYNFinish_ACTION"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
    }

    /**
     * Every stop finishes this screen. When the set and list screens have also stopped, it
     * finishes those as well and clears their static instances.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.finish();
        isStop = true;
        // For example, if the set and list screens have both set isStop to true and this screen
        // stops now, all three flags are true, so all three screens are finished.
        if (isAllStop()) {
            this.finish();

            if(HuaweiPrivateBoxListActivity.instance !=null){
                HuaweiPrivateBoxListActivity.instance.finish();
                HuaweiPrivateBoxListActivity.instance = null;
            }
            if(HuaweiPrivateBoxSetActivity.instance !=null){
                HuaweiPrivateBoxSetActivity.instance.finish();
                HuaweiPrivateBoxSetActivity.instance = null;
            }
        }
    }

    public void setSkinDrawable() {
    }

    /**
     * Returns true only when all three screens' isStop flags are true at the same time.
     */
    public static boolean isAllStop(){
        LogManager.i("HuaweiPrivateBoxDetailActivity", "HuaweiPrivateBoxActivity.isStop =" +HuaweiPrivateBoxSetActivity.isStop+"HuaweiPrivateBoxListActivity.isStop =" +HuaweiPrivateBoxListActivity.isStop+"HuaweiPrivateBoxDetailActivity.isStop=" + isStop);
        if(HuaweiPrivateBoxSetActivity.isStop && HuaweiPrivateBoxListActivity.isStop && isStop){
            return true;
        }else{
            return  false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in registerReceiver.
        unregisterReceiver(screenOffReceiver);
        unregisterReceiver(synFinishReceiver);
        if (instance != null)
            instance = null;

    }

    public void initListener() {
        // Long press stores the pressed message and opens the delete menu. Returning false leaves
        // the long press unconsumed.
        talkView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer added in initData sits at position size, so this check skips it. With
                // 5 messages, a long press on the footer gives position 5, and 5 > 5 is false.
                if (privateConversationDetailList.size() > position) {
                    try {
                        privateSmsInfo = privateConversationDetailList
                                .get(position);
                        initContextMenu();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });


        // Wraps the send button with the two drawables from getThreadEditSend (indexes 0 and 1);
        // the callback below runs when the button is pressed.
        new DuoquClick(send, XyBitmapServiceUtil.getThreadEditSend(this,0),
                XyBitmapServiceUtil.getThreadEditSend(this,1),1,new XyCallBack() {

            @Override
            public void execute(Object... param) {

                // When Mode is 3, an error dialog saying offline mode cannot send is shown and
                // nothing is sent.
                if (HuaWeiNetServerImpl.Mode == 3) {
                    HuaweiDialogFactory.showHuaweiErrorBaseDialog("离线模式，不能发送",HuaweiPrivateBoxDetailActivity.this);
                } else {//在线 才可以发送
                    String sms_content = edit_sms.getText().toString();
                    // Both the typed text and phone must be non-empty; otherwise the press does
                    // nothing, with no message to the user.
                    if (!StringUtils.isNull(sms_content) && !StringUtils.isNull(phone)) {
                        String ch = Constant2.getCHANNEL(HuaweiPrivateBoxDetailActivity.this);
                        // Any channel other than "sc_yd" (compared case-insensitively), including
                        // no channel at all, uses the HTTP path. "sc_yd" goes through sendMessage
                        // and the SIM-based path.
                        if (StringUtils.isNull(ch) || !ch.equalsIgnoreCase("sc_yd")) {
                            // isSending blocks a second HTTP request while one is still pending
                            // and shows a "please wait" toast instead.
                            if(!isSending) {
                                sendHttpMessage();
                            } else {
                                Toast.makeText(HuaweiPrivateBoxDetailActivity.this,"正在发送请稍候",Toast.LENGTH_LONG).show();
                            }

                        } else {
                            sendMessage();

                        }


                    }


                }

            }
        });
    }

    /**
     * 发送消息
     */
    boolean isSending=false;
    /**
     * Captures the text before the request, so the local insert uses exactly the text that was
     * submitted. A message counts as sent only when the callback status is 0 and the parsed
     * response is also 0. All UI work in the callback is posted with runOnUiThread, so it runs on
     * the UI thread whichever thread delivers the callback.
     */
    public void sendHttpMessage() {
        final String content = edit_sms.getText().toString();

        XyCallBack submitMsgCallback = new XyCallBack() {

            @Override
            public void execute(Object... param) {
                if (param != null) {
                    // Cleared for every non-null callback, whatever the status, so the next press
                    // can send again.
                    isSending = false;
                    int status = (Integer) param[0];
                    // param[0] holds the request status; only when it is 0 is param[1] read as the
                    // response text.
                    if (status == 0) // http请求成功
                    {
                        String respose = (String) param[1];
                        LogManager.d("result",
                                "sendHttpMessage respose =" + respose);
                        int smsResult = ServerResposeParseUtil
                                .parseSubmitMsgResult(respose);
                        // A parsed result of 0 records a success event and adds the message
                        // locally; any other value records an error event and shows a failure
                        // toast.
                        if (smsResult == 0) {// 成功http
                            UmengEventUtil.tongJiHttpSendMsgSuccess(MyApplication
                                    .getApplication());
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // addMessage stores the text that was sent, then clears the box.
                                    addMessage(content);
                                }
                            });

                        } else {
                            UmengEventUtil.tongJiHttpSendMsgError(MyApplication
                                    .getApplication());
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(HuaweiPrivateBoxDetailActivity.this, "发送失败！",
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                        }

                    } else if (HuaWeiNetServerImpl.OFFLINE == status) {
                        // A status equal to HuaWeiNetServerImpl.OFFLINE gets its own offline
                        // toast; every other non-zero status gets the generic failure toast.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(HuaweiPrivateBoxDetailActivity.this,
                                        "离线模式下不可以发送密信!", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });

                    } else {
                        // 发送失败
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(HuaweiPrivateBoxDetailActivity.this, "发送失败！",
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }


            }
        };
        // Set before the request is made, so a press that arrives before the callback sees it.
        isSending = true;
        // The sender is "86" followed by HwServiceUtil.msisdn. The body is read from the edit box
        // again here; nothing runs in between, so it matches content.
        HuaWeiNetServerImpl.getInstance().requestSubmitMsg(
                "86" + HwServiceUtil.msisdn, phone, edit_sms.getText().toString(),
                submitMsgCallback);

    }

    private void sendMessage() {
        // With doubleSimType equal to -1 and manual dual-SIM turned off, the message is sent
        // directly without touching the SIM choice.
        if (MySmsManager.doubleSimType == -1 && !Constant2.getIsUseHandDoubleCard(HuaweiPrivateBoxDetailActivity.this)) {
            sendIt();
        } else {
            String content =  edit_sms.getText().toString();
            if (!StringUtils.isNull(content)) {
                // The stored SIM setting is parsed as an int. A value of 2 asks the user to pick a
                // SIM; any other value is stored in Constant2.simChoose before sending.
                int choosedSim = Integer.parseInt(Constant2.getSmsSim(HuaweiPrivateBoxDetailActivity.this));
                if (choosedSim == 2) {
                    whenHasTwoSims();
                } else {
                    // 1、是双卡（手机自带2个以上SIM卡）2、“短信设置”手动设置了双卡
                    Constant2.simChoose = choosedSim;
                    sendIt();
                }
            }
        }

    }
    /**
     * With exactly two SIMs found, a chooser dialog is shown, and the tapped row position (0 or 1)
     * becomes Constant2.simChoose before sending. With any other count, the message is sent at
     * once and simChoose keeps its earlier value.
     */
    private void whenHasTwoSims() {
        result = SimInfoManager.querySimInfo();
        if (result.size() == 2) {
            twoSims = new String[]{result.get(0).getDisplayName(),
                    result.get(1).getDisplayName()};
            sims_colors = new int[]{
                    XyUtil.chooseSimImage(result.get(0).getColor()),
                    XyUtil.chooseSimImage(result.get(1).getColor())};
            simOperationChooseAdapter = new SimOperationChooseAdapter(twoSims,
                    sims_colors, HuaweiPrivateBoxDetailActivity.this);
            final CommonDialog baseDialog = new CommonDialog(HuaweiPrivateBoxDetailActivity.this);
            baseDialog.setTitle("选择");
            ListView listView = new ListView(HuaweiPrivateBoxDetailActivity.this);
            baseDialog.addContentView(listView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The row position is used as the SIM index, so the rows must stay in the same
                    // order as twoSims.
                    Constant2.simChoose = position;
                    sendIt();
                    baseDialog.dismiss();
                }
            });
            baseDialog.show();
            // The adapter is attached after show(); the click listener was set before that.
            listView.setCacheColorHint(-1);
            listView.setAdapter(simOperationChooseAdapter);
        } else {
            // 如果是三卡、四卡手机，没有覆盖所有类型滑卡，直接发送
            sendIt();
        }
    }

    /**
     * 发送短信
     */
    private void sendIt() {
        //发短信提示音
        XyUtil.sendSound(HuaweiPrivateBoxDetailActivity.this);
        // Sends whatever is in the edit box now; sendSMS skips empty text, so an empty box plays
        // the sound and sends nothing.
        sendSMS(edit_sms.getText().toString());
    }

    /**
     * 发送短信
     */
    private boolean sendSMS(String content) {
        // Returns true in every case, including empty content, where nothing is sent or stored.
        if (!StringUtils.isNull(content)) {
                SmsUtil.sendPrivateMessage(HuaweiPrivateBoxDetailActivity.this, phone, content);

            // 本地添加这条短信
            addMessage(content);
        }
        return true;
    }

    private void addMessage(String content) {

        // 本地添加这条短信

        PrivateMessageStorage conversationDetail = HuaweiPrivateSmsManager.insertPrivateSms("-1","9", HwServiceUtil.userid, HwServiceUtil.msisdn,
                phone, System.currentTimeMillis() + "",System.currentTimeMillis() + "",
                "", "","", "", "", content, "", "", "", "", "","", "", System.currentTimeMillis(),
                -1);
        // The edit box is cleared even when the insert returns null.
        edit_sms.setText("");
        // A null result skips the immediate append; the delayed reload in refreshUI still reads
        // whatever was stored.
        if (conversationDetail != null) {
            addSmsConversationItem(conversationDetail);
        }

        refreshUI();
    }

    /**
     * 延迟从本地库重新读取私信列表并刷新UI
     */
    private void refreshUI(){
        // After 3000 ms, reloads the conversation from the local store, recomputes the date
        // headers, then sends message 1 so handler pushes the new list to the adapter. Each call
        // schedules its own reload, so two quick calls reload twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                privateConversationDetailList = HuaweiPrivateSmsManager
                        .queryPrivateSmsInfoList(HwServiceUtil.userid,
                                phone);
                initDateShow();
                handler.sendEmptyMessage(1);

            }
        }, 3000);
    }
    /**
     * 增加一条私信会话相关的信息，并通过前时间判断决定是否显示日期item
     *
     * @param conversationDetail
     *            会话信息
     */
    private synchronized void addSmsConversationItem(
            PrivateMessageStorage conversationDetail) {
        // Compares the new message's calendar day with the last item's, using the deprecated Date
        // getters in the default time zone. Example: last item at 23:50 and new one at 00:10 the
        // next day give different getDate values, so the new item shows a date header. An empty
        // list always shows it.
        int amount = privateConversationDetailList.size();
        int last = amount - 1;
        if (last >= 0) {
            PrivateMessageStorage lastConversationDetail = privateConversationDetailList
                    .get(last);
            Date date1 = new Date(lastConversationDetail.getSms_time());
            Date date2 = new Date(conversationDetail.getSms_time());
            LogManager.d("test15", "date1: " + date1.getDate() + " date2: "
                    + date2.getDate());

            LogManager.d("test15", "month1: " + date1.getMonth() + " month2: "
                    + date2.getMonth());

            LogManager.d("test15", "year1: " + date1.getYear() + " year2: "
                    + date2.getYear());

            if (date1.getDate() == date2.getDate()
                    && date1.getMonth() == date2.getMonth()
                    && date1.getYear() == date2.getYear()) {
                LogManager.d("test15", "date1: " + date1.getDay() + " date2: "
                        + date2.getDay() + " false");
                conversationDetail.setDayShow(false);
            } else {
                LogManager.d("test15", "date1: " + date1.getDay() + " date2: "
                        + date2.getDay() + " true");
                conversationDetail.setDayShow(true);
            }
        } else {
            conversationDetail.setDayShow(true);
        }

        // The item is appended to the shared list in place, then the adapter is given that list
        // and redraws.
        privateConversationDetailList.add(conversationDetail);
        smsDetailAdapter.putPrivateMessageStorageList(privateConversationDetailList);
        smsDetailAdapter.notifyDataSetChanged();

        // Scrolls to the newest message; the footer still follows it.
        talkView.setSelection(privateConversationDetailList.size() - 1);
    }

    /**
     * Reused by every long press; initContextMenu clears it first, so it holds only the single
     * delete entry.
     */
    private List<String> contextMenuItem = new ArrayList<String>();

    public void initContextMenu() {
        // Only position 0, the delete entry, does anything. In Mode 3 an offline error dialog is
        // shown; otherwise the delete confirmation opens for privateSmsInfo.
        DialogFactory.OnItemClicked onItemClick = new DialogFactory.OnItemClicked() {
            @Override
            public void clickedItem(AdapterView<?> parent, int position) {
                if (position == 0) {
                    if (HuaWeiNetServerImpl.Mode == 3) {
                        HuaweiDialogFactory.showHuaweiErrorBaseDialog("离线模式，不能删除",HuaweiPrivateBoxDetailActivity.this);
                    } else {//在线 才可以删除
                        showDelWarnDialog(privateSmsInfo);
                    }

                }
            }
        };
        contextMenuItem.clear();
        contextMenuItem.add("删除");
        DialogFactory.showMenuDialog(this, "选项", contextMenuItem, onItemClick);
    }

    /**
     * On confirm, a message whose ID is "-1" is deleted only from the local store and list. Any
     * other message is first deleted on the server, and is removed locally only when the callback
     * status is 0 and the parsed response reports success.
     */
    public void showDelWarnDialog(final PrivateMessageStorage privateSmsInfo) {
        CommonDialog baseDialog = DialogFactory.showDeleteDialog(this, "提示",
                "确定删除吗？", null);
        baseDialog.setOnExecListener(new CommonDialog.onExecListener() {

            @Override
            public void execSomething() {
                XyCallBack delCallback = new XyCallBack() {
                    @Override
                    public void execute(Object... param) {
                        if (param != null) {
                            int status = (Integer) param[0];
                            if (status == 0) {
                                String result = (String) param[1];
                                boolean isDel = ServerResposeParseUtil
                                        .parseDelPrivateSmsResult(result);
                                if (isDel) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            HuaweiPrivateSmsManager
                                                    .delPrivateSms(privateSmsInfo
                                                            .getId());
                                            // Removes by object through equals, so the reloaded
                                            // instance must still match the one stored by the long
                                            // press.
                                            privateConversationDetailList
                                                    .remove(privateSmsInfo);
                                            smsDetailAdapter
                                                    .putPrivateMessageStorageList(privateConversationDetailList);
                                            smsDetailAdapter
                                                    .notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(HuaweiPrivateBoxDetailActivity.this,
                                                    "删除密信消息失败！",
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    });


                                }
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(HuaweiPrivateBoxDetailActivity.this,
                                                "删除密信消息失败！",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        }
                    }
                };
                // A null or empty message ID fails this check and goes down the server path.
                if(!StringUtils.isNull(privateSmsInfo.getMsgID()) && privateSmsInfo.getMsgID().equals("-1")){
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            HuaweiPrivateSmsManager
                                    .delPrivateSms(privateSmsInfo
                                            .getId());
                            privateConversationDetailList
                                    .remove(privateSmsInfo);
                            smsDetailAdapter
                                    .putPrivateMessageStorageList(privateConversationDetailList);
                            smsDetailAdapter
                                    .notifyDataSetChanged();
                        }
                    });
                }else {
                    // Builds a one-item ID list; the + "" turns a null ID into the text "null".
                    List<String> MsgIDList = new ArrayList<String>();
                    MsgIDList.add(privateSmsInfo.getMsgID() + "");
                    // Sends msisdn, a new session id, a new transaction id, userid, the version
                    // "1.0", the ID list, 0, true and the message's folder ID; the result arrives
                    // in delCallback.
                    HuaWeiNetServerImpl.getInstance().delPrivateSms(
                            HwServiceUtil.msisdn,
                            ServerRequestUitl.createSessionId(),
                            ServerRequestUitl.createTransactionId(),
                            HwServiceUtil.userid, "1.0", MsgIDList, 0, true,
                            privateSmsInfo.getFolderID(), delCallback);
                }
            }
        });
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("privateContact")) {
                privateContact = (PrivateContact) intent.getSerializableExtra("privateContact");
                // When Mode is not 1, phone is the call party passed through
                // StringUtils.getHuaweiWith86; in Mode 1 the raw call party is used.
                if (HuaWeiNetServerImpl.Mode != 1) {
                    phone = StringUtils.getHuaweiWith86(privateContact.getCallParty());
                }else {
                    phone = privateContact.getCallParty();
                }
                phoneNumber = privateContact.getUiCallParty();
                name = privateContact.getContactName();
            }
        }
        // Unread messages are marked with "0" using the number passed through getPhoneNumberNo86,
        // which is a different form from phone, the value used for the query below.
        String no86 = StringUtils.getPhoneNumberNo86(privateContact.getCallParty());
        HuaweiPrivateSmsManager.updatePrivateMessagesUnRead(HwServiceUtil.userid,
                no86, "0");
        // Falls back to the displayed number for the title when the contact has no name.
        if (StringUtils.isNull(name))
            name = phoneNumber;
        // The conversation is loaded only when phone is non-empty; otherwise the list stays empty.
        if (!StringUtils.isNull(phone)) {
            privateConversationDetailList = HuaweiPrivateSmsManager.queryPrivateSmsInfoList(HwServiceUtil.userid,
                    phone);
            initDateShow();
        }
        LogManager.i("HuaweiPrivateBoxDetailActivity", "phoneNumber =" + phoneNumber);
        LogManager.i("HuaweiPrivateBoxDetailActivity", "HwServiceUtil.userid =" + HwServiceUtil.userid);
        LogManager.i("HuaweiPrivateBoxDetailActivity", "privateConversationDetailList =" + privateConversationDetailList);

        sms_detail_layout = (FrameLayout) this.findViewById(R.id.sms_detail_layout);
        layout_sms_send = (RelativeLayout) this
                .findViewById(R.id.layout_sms_send);
        talkView = (ListView) this.findViewById(R.id.sms_detail_list);
        // The footer is added before setAdapter, which older Android versions require.
        talkView.addFooterView(getFootView());
        smsDetailAdapter = new HuaweiPrivateBoxDetailAdpter(this);
        smsDetailAdapter
                .putPrivateMessageStorageList(privateConversationDetailList);
        talkView.setAdapter(smsDetailAdapter);
        smsDetailAdapter.notifyDataSetChanged();
        // Opens the conversation scrolled to its newest message.
        talkView.setSelection(privateConversationDetailList.size() - 1);
        send = (Button) this.findViewById(R.id.send_sms);
        edit_sms = (EditText) this.findViewById(R.id.edit_sms);

        // 会话背景
        Drawable listBg = XyBitmapUtil.getDrawable(this,
                "drawable/root_list_bj.jpg",
                true);
        // Sets the conversation background loaded from the app's drawable assets.
        sms_detail_layout.setBackgroundDrawable(listBg);
    }

    /**
     * 填充多余出的列表项的填充view
     *
     */
    public ViewGroup getFootView() {

        // Builds a LinearLayout holding one view whose height is the sms_buttom_height dimension,
        // leaving that much blank space after the last message.
        LinearLayout view = new LinearLayout(this);
        chidView = new View(this);
        android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        lParams.height = (int) ResManager
                .getDimension(R.dimen.sms_buttom_height);
        chidView.setLayoutParams(lParams);
        view.addView(chidView);
        return view;
    }

    /**
     * 初始化会话列表的日期显示， 会话信息的日期改变时显示一下日期
     */
    private void initDateShow() {
        // Sets the date header flag on each stored message: the first is always true, and each
        // later one is true only when its calendar day differs from the one before it. Example:
        // Mon 10:00, Mon 15:00, Tue 09:00 give true, false, true.
        if (privateConversationDetailList != null
                && !privateConversationDetailList.isEmpty()) {
            int size = privateConversationDetailList.size();
            Date preDate = null;
            for (int i = 0; i < size; i++) {
                PrivateMessageStorage sms = privateConversationDetailList.get(i);
                Date date = new Date(sms.getSms_time());
                if (i == 0) {
                    sms.setDayShow(true);
                } else {
                    if (preDate.getDate() == date.getDate()
                            && preDate.getMonth() == date.getMonth()
                            && preDate.getYear() == date.getYear()) {

                        sms.setDayShow(false);
                    } else {

                        sms.setDayShow(true);
                    }
                }

                // preDate always follows the item just visited, so each comparison is with its
                // neighbour only.
                preDate = date;
            }
        }
    }

    TopToolbarFragment topToolTabFragment = null;

    public void initTopbar() {

        // A callback value of "1" sets RESULT_OK and closes the screen; any other value or a null
        // param is ignored.
        XyCallBack callback = new XyCallBack() {
            @Override
            public void execute(Object... param) {
                if (param != null) {
                    String sWhere = param[0].toString();
                    if (sWhere.equals("1")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        };
        // This local variable hides the field; setTopToolbarFragment is what stores it in the
        // field.
        TopToolbarFragment topToolTabFragment = new TopToolbarFragment(callback);
        setTopToolbarFragment(topToolTabFragment);

    }

    public void setTopToolbarFragment(TopToolbarFragment topToolTabFragment) {
        // Any previous toolbar fragment is removed in the same transaction that adds the new one,
        // so only one sits in top_tool_bar. commitAllowingStateLoss lets the commit go ahead even
        // after state has been saved.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (this.topToolTabFragment != null) {
            ft.remove(this.topToolTabFragment);
        }
        this.topToolTabFragment = topToolTabFragment;
        ft.add(R.id.top_tool_bar, this.topToolTabFragment);
        ft.commitAllowingStateLoss();
    }

    public void initRes() {
        // Skipped when initTopbar has not set a fragment. Sets the contact name as the title,
        // button drawables 8 and 9 for the left button, and the back text.
        if (topToolTabFragment != null) {
            topToolTabFragment.changeSkinRes();
            topToolTabFragment.setCenterTitleText(name);
            Drawable leftDrawableDef = XyBitmapServiceUtil
                    .getFuncBtnDrawable(MyApplication.getApplication(), 8);
            Drawable leftDrawableOver = XyBitmapServiceUtil
                    .getFuncBtnDrawable(MyApplication.getApplication(), 9);
            topToolTabFragment.setLeftBtnImg(leftDrawableDef, leftDrawableOver);
            topToolTabFragment.setLeftText(ResManager
                    .getAppStringPrevAppendEmpty(R.string.v3_back));
        }

        // 编辑背景
        Drawable drawable = XyBitmapUtil.getDrawable_9(this,
                "drawable/thread_edit_bj.9.png", false);
        layout_sms_send.setBackgroundDrawable(drawable);
        // 编辑框背景
        drawable = XyBitmapUtil.getHDDrawable_9(MyApplication.getApplication(),
                "drawable/thread_edit_text.9.png", true,
                MyApplication.getImageFlowScreen());
        edit_sms.setBackgroundDrawable(drawable);

    }

    @Override
    public void initView() {
        // The order matters: initAfter finds the views and loads the data, initTopbar creates the
        // toolbar fragment, and initRes styles both.
        initAfter();
        initTopbar();
        initRes();

    }

    @Override
    public int getLayoutResId() {
        return R.layout.skin_v3_huawei_private_sms_box_detail_list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK, closes the screen and reports the key as handled; every other key
        // goes to the superclass.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

}
