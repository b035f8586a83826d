/*
 * Shows a pop-up for one value-added service, chosen by the product_key extra, with its picture,
 * description and monthly fee, and a button that orders the service or, when hasOrder is set,
 * opens the unsubscribe pop-up. initView runs initAfter, which reads the extras, looks up the
 * ServProduct, fills the views, wires the clicks, registers a screen-off receiver and sets the
 * drawables. Ordering goes through HuaWeiNetServerImpl, whose callback posts to callBackHandler;
 * on success that records the order time, activates the service and resyncs the subscription list
 * in the background, then opens the service's screen and finishes. If a login is still running,
 * the order waits for a SYNFinish broadcast carrying status 7. For product key 7 a successful
 * order also sends one fixed contact to requestAddServiceProfile twice, first with bwType 1 and
 * then with bwType 2.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiFirstInManager;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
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
import com.xy.duanxinzhushou.receiver.SYNFinishReceiver;
import com.xy.duanxinzhushou.receiver.ScreenOffReceiver;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.util.DateUtil;
import com.xy.duanxinzhushou.util.MTest;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pop-up screen that finishes itself in onStop and whenever the screen turns off, so it only lives
 * while it is on screen.
 */
public class HuaweiOrderPopActivity extends BaseFragmentActivity
{
    
    /**
     * Set in initAfter to the newest instance; dimissDialog reads its isFinishing state, so it
     * always refers to the latest pop-up.
     */
    public static HuaweiOrderPopActivity popActivity;
    
    Activity activity;
    
    RelativeLayout huawei_bg_pop_green;
    
    LinearLayout huawei_bg_pop_white;
    
    private Intent intent;
    
    private ScreenOffReceiver screenOffReceiver;
    
    /**
     * Handed to the ScreenOffReceiver registered for ACTION_SCREEN_OFF; what 1 closes the pop-up
     * and other values are ignored.
     */
    Handler screenhandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    finish();
                    break;
                
                default:
                    break;
            }
        }
    };
    
    /**
     * The order matters: initUI finds the views that setData (inside initData) writes the title
     * into, initListener reads hasOrder that setData fills in, and initDrawable styles views that
     * initUI found.
     */
    public void initAfter()
    {
        popActivity = this;
        initUI();
        initData();
        initListener();
        
        registerReceiver();
        
        initDrawable();
        
    }
    
    /**
     * Loads each asset by path through XyBitmapUtil; the order button uses the nine-patch loader
     * so its background can stretch with the text. Because it runs after initListener, the
     * background set here replaces the one that initListener's not-ordered branch set, and
     * initSizeAndColor then resets the button text colour.
     */
    public void initDrawable()
    {
        // 背景图片
        Drawable dr =
                XyBitmapUtil.getDrawable(this, "drawable/mplus_dlg_bj.png", false);
        huawei_bg_pop_green.setBackgroundDrawable(dr);
        
        // 白色框
        dr =
                XyBitmapUtil.getDrawable(this, "drawable/toolbox_shopdlg_toolbar.png",
                    false);
        huawei_bg_pop_white.setBackgroundDrawable(dr);
        
        // 关闭
        dr =
                XyBitmapUtil.getDrawable(this, "drawable/toolbox_shopdlg_close.png",
                    false);
        
        huawei_imgview_cancel.setImageDrawable(dr);
        
        // 立即订购
        dr =
                XyBitmapUtil.getDrawable_9(this,
                    "drawable/mplus_suggest_btn.9.png",
                    false);
        
        huawei_button_order.setBackgroundDrawable(dr);
        initSizeAndColor();
    }
    
    /**
     * Applies the shared small-title font size and the button colour from DisplayUtil to the order
     * button.
     */
    public void initSizeAndColor()
    {
        
        // 设置订购按钮的大小 和颜色
        DisplayUtil.setTextSizeAndColor(huawei_button_order, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);
        
    }
    
    @Override
    protected void onDestroy()
    {
        
        // Both receivers are unregistered here; the null check on synFinishReceiver covers the
        // case where setData never got far enough to register it.
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
        if (synFinishReceiver != null)
        {
            unregisterReceiver(synFinishReceiver);
        }
    }
    
    public void registerReceiver()
    {
        screenOffReceiver = new ScreenOffReceiver(screenhandler);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
    
    /**
     * Clearing load makes the next progressDialog call build a new LoadingUtil for this resumed
     * instance.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        load = null;
        dialog = null;
        LogManager.d("test12", "HuaweiOrderPopActivity onResume ");
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        LogManager.d("test12", "HuaweiOrderPopActivity onStop ");
        // The pop-up is finished as soon as it stops, so it is never resumed from the back stack.
        finish();
    }
    
    private void initUI()
    {
        
        huawei_bg_pop_green = (RelativeLayout)findViewById(R.id.huawei_bg_pop_green);
        huawei_bg_pop_white = (LinearLayout)findViewById(R.id.huawei_bg_pop_white);
        huawei_layout_subscription_main =
                (RelativeLayout)findViewById(R.id.huawei_layout_subscription_main);
        huawei_layout_subscription_view =
                (LinearLayout)findViewById(R.id.huawei_layout_subscription_view);
        huawei_pop_title = (TextView)findViewById(R.id.huawei_pop_title);
        huawei_imgview_simple = (ImageView)findViewById(R.id.huawei_imgview_simple);
        huawei_subscription_detail = (TextView)findViewById(R.id.huawei_subscription_detail);
        // The button with id huawei_button_subscription is kept in huawei_button_order and is used
        // for both ordering and unsubscribing.
        huawei_button_order = (Button)findViewById(R.id.huawei_button_subscription);
        
        huawei_imgview_cancel = (ImageView)findViewById(R.id.huawei_imgview_cancel);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        // Only a RESULT_OK from the unsubscribe pop-up, matched by unSubRquestCode, closes
        // anything. This pop-up and that service's own screen are closed through their static
        // finishThisActivity; keys 7 and 1 close two screens each.
        if (resultCode == RESULT_OK)
        {
            
            if (requestCode == unSubRquestCode)
            {
                
                if (product_key == 4)
                {
                    finish();
                    HuaweiAutoReplyActivity.finishThisActivity();
                }
                else if (product_key == 2)
                {
                    finish();
                    HuaweiSmsTransferActivity.finishThisActivity();
                }
                else if (product_key == 8)
                {
                    finish();
                    HuaweiCalledReturnActivity.finishThisActivity();
                }
                else if (product_key == 5)
                {
                    finish();
                    HuaweiSmsSignatureActivity.finishThisActivity();
                }
                else if (product_key == 3)
                {
                    finish();
                    HuaweiCallingReturnActivity.finishThisActivity();
                }
                else if (product_key == 7)
                {
                    finish();
                    HuaweiStorageSetActivity.finishThisActivity();
                    HuaweiStorageContactListActivity.finishThisActivity();
                }
                else if (product_key == 6)
                {
                    finish();
                    HuaweiSmsFireWallActivity.finishThisActivity();
                }
                else if (product_key == 1)
                {
                    finish();
                    HuaweiPrivateBoxSetActivity.finishThisActivity();
                    HuaweiPrivateBoxListActivity.finishThisActivity();
                }
            }
            
        }
        
        // super is called for every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Uses the product_key field, so onActivityResult, which also branches on that field, closes
     * the matching screens.
     */
    public void Unsubstription()
    {
        
        Intent intent = new Intent();
        intent.setClass(this, HuaweiUnOrderPopActivity.class);
        intent.putExtra("product_key", product_key);
        startActivityForResult(intent, unSubRquestCode);
        
    }
    
    /**
     * Passes the given key to the unsubscribe pop-up, but onActivityResult still decides what to
     * close from the product_key field.
     */
    public void Unsubstription(int product_key)
    {
        
        Intent intent = new Intent();
        intent.setClass(this, HuaweiUnOrderPopActivity.class);
        intent.putExtra("product_key", product_key);
        startActivityForResult(intent, unSubRquestCode);
        
    }
    
    private void initListener()
    {
        // The button's role is fixed once from hasOrder; it is not rebuilt if the order state
        // changes while the pop-up is open.
        if (hasOrder)
        {
            huawei_button_order.setText("退订");
            
            huawei_button_order.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Stays 0 when no time is stored under product_key + "_order" or the stored
                    // text does not parse, so the one-minute check below passes.
                    long orderTime = 0;
                    try
                    {
                        String orderTimeStr =
                                HuaweiFirstInManager.queryViewText(HwServiceUtil.msisdn, product_key
                                        + "_order");
                        if (!StringUtils.isNull(orderTimeStr))
                        {
                            orderTime = Long.valueOf(orderTimeStr);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    LogManager.i("result", "currentTime11 = " + System.currentTimeMillis());
                    LogManager.i("result", "orderTime = " + orderTime);
                    // 60000 ms is one minute since the last successful order. For example, stored
                    // 1,000,000 and now 1,030,000 give 30,000, so the toast is shown instead of
                    // unsubscribing.
                    if ((System.currentTimeMillis() - orderTime) >= 60000)
                    {
                        LogManager.i("result", "Unsubstription");
                        Unsubstription();
                    }
                    else
                    {
                        Toast.makeText(HuaweiOrderPopActivity.this,
                            "业务退订不能频繁操作，请稍后重试。",
                            Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        else
        {
            huawei_button_order.setBackgroundResource(R.drawable.mplus_suggest_btn);
            huawei_button_order.setTextColor(Color.parseColor("#ffffff"));
            huawei_button_order.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    
                    // Read from the key product_key + "_unorder"; an absent or unparsable value
                    // leaves 0, so ordering is allowed at once.
                    long unorderTime = 0;
                    try
                    {
                        String unorderTimeStr =
                                HuaweiFirstInManager.queryViewText(HwServiceUtil.msisdn, product_key
                                        + "_unorder");
                        if (!StringUtils.isNull(unorderTimeStr))
                        {
                            unorderTime = Long.valueOf(unorderTimeStr);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    LogManager.i("result", "currentTime22 = " + System.currentTimeMillis());
                    LogManager.i("result", "unorderTime = " + unorderTime);
                    if ((System.currentTimeMillis() - unorderTime) >= 60000)
                    {
                        LogManager.i("result", "substription");
                        // While a login runs, the spinner is shown and orderAfterLogin is set;
                        // updateHandler then calls substription when the status 7 broadcast
                        // arrives, or drops the request on status 5.
                        if (HwServiceUtil.isLogining())
                        {
                            
                            orderAfterLogin = true;
                            progressDialog("正在订购中...");
                            
                        }
                        else
                        {
                            substription();
                        }
                    }
                    else
                    {
                        Toast.makeText(HuaweiOrderPopActivity.this, "业务订购不能频繁操作，请稍后重试。", Toast.LENGTH_LONG).show();
                    }
                    
                }
            });
        }
        
        // Tapping the outer area closes the pop-up.
        huawei_layout_subscription_main.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        huawei_imgview_cancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // This empty listener makes the inner card clickable, so taps on the card are consumed
        // there and do not reach the outer layout's close listener.
        huawei_layout_subscription_view.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
            }
        });
        
    }
    
    /**
     * setData must run first because it sets servProduct, popTitle and product_key, which the
     * detail view depends on.
     */
    private void initData()
    {
        
        setData();
        setSimpleViewAndSubDetail(servProduct);
        
    }
    
    /**
     * View references filled by initUI.
     */
    private RelativeLayout huawei_layout_subscription_main;
    
    private LinearLayout huawei_layout_subscription_view;
    
    private TextView huawei_pop_title;
    
    private ImageView huawei_imgview_simple;
    
    private TextView huawei_subscription_detail;
    
    private Button huawei_button_order;
    
    // 关闭
    private ImageView huawei_imgview_cancel;
    
    // 获取指定的产品ID和用于显示界面的标题
    private String popTitle = null;
    
    private Drawable popDrawable = null;
    
    /**
     * Stays 0 when the intent has no product_key extra; the values 1 to 8 pick the service
     * branches in setSimpleViewAndSubDetail and onActivityResult.
     */
    private int product_key;
    
    private String product_desc = null;
    
    /**
     * Replaced in setSimpleViewAndSubDetail with the formatted monthly fee or "免费" when a product
     * is found.
     */
    private String fee = "0.0";
    
    private boolean hasOrder = false;
    
    /**
     * Set when an order is tapped during a login and cleared by updateHandler before the deferred
     * order starts.
     */
    private boolean orderAfterLogin = false;
    
    private int accout_type;
    
    /**
     * Holds at most the one pid of servProduct; requestSubstription gets it empty when no product
     * was found.
     */
    private List<String> productList = new ArrayList<String>();
    
    private String str = null;
    
    /**
     * Created lazily by progressDialog and reset in onResume.
     */
    private LoadingUtil load = null;
    
    /**
     * Request code shared by both Unsubstription overloads and checked in onActivityResult.
     */
    private int unSubRquestCode = 1;
    
    HuaweiBaseDialog dialog = null;
    
    private ServProduct servProduct;
    
    /**
     * msg.obj must be an Intent. Status 7 starts the order tapped while a login ran, status 5 reports
     * offline mode through callBackHandler, and other values are ignored.
     */
    private Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg != null)
            {
                Intent intent = (Intent)msg.obj;
                // Only intents with a status extra are acted on.
                if (intent.hasExtra("status"))
                {
                    int status = intent.getExtras().getInt("status");
                    switch (status)
                    {
                        case 7:
                            
                            if (orderAfterLogin)
                            {
                                // The flag is cleared before ordering, so a second status 7
                                // broadcast does not start a second order.
                                orderAfterLogin = false;
                                substription();
                            }
                            break;
                        
                        case 5:
                            
                            // Drops the pending order; message -1 dismisses the spinner, and
                            // callBackHandler then shows the text set here.
                            orderAfterLogin = false;
                            callbackStr = "离线模式下，不能订购";
                            callBackHandler.sendEmptyMessage(-1);
                            
                            break;
                        
                        default:
                            
                            break;
                    }
                }
            }
        }
    };
    
    private void setData()
    {
        
        // The launch intent is kept in the field only until setSimpleViewAndSubDetail replaces it
        // with the intent for the service's screen.
        intent = getIntent();
        if (intent.hasExtra("product_key"))
        {
            product_key = intent.getIntExtra("product_key", -1);
        }
        if (intent.hasExtra("huawei_title"))
        {
            popTitle = intent.getStringExtra("huawei_title");
        }
        if (intent.hasExtra("hasOrder"))
        {
            hasOrder = intent.getBooleanExtra("hasOrder", false);
        }
        if (intent.hasExtra("accout_type"))
        {
            accout_type = intent.getExtras().getInt("accout_type");
        }
        // A pid already stored for this msisdn and key selects the product by pid; otherwise the
        // product is looked up by product_key. Either lookup can leave servProduct null.
        String pid = ServOrderationManager.getPID(HwServiceUtil.msisdn, product_key);
        if (StringUtils.isNull(pid))
        {
            servProduct = ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn, product_key);
        }
        else
        {
            servProduct = ServProductManager.getServProductByPid(HwServiceUtil.msisdn, pid);
        }
        
        if (servProduct != null)
        {
            productList.add(servProduct.getpID());
        }
        // 注册广播接收者;
        synFinishReceiver = new SYNFinishReceiver(updateHandler);
        // Registered here rather than in registerReceiver, so updateHandler gets login-finish
        // broadcasts while the pop-up is open; onDestroy unregisters it.
        registerReceiver(synFinishReceiver, new IntentFilter("SYNFinish_ACTION"));
        
        huawei_pop_title.setText(popTitle);
    }
    
    private String serviceDetail;
    
    /**
     * Builds the intent for the service's own screen, which callBackHandler opens after a
     * successful order. It also picks the intro picture and the description, preferring the
     * server's description over the bundled text.
     */
    private void setSimpleViewAndSubDetail(ServProduct servProduct)
    {
        
        intent = new Intent();
        
        if (!StringUtils.isNull(popTitle))
        {
            String pDesc = null;
            if (servProduct != null)
            {
                pDesc = servProduct.getProductDesc();
                // With Mode 1 the server description is dropped, so the bundled string resource is
                // used, and further down the fee is not shown.
                if (HuaWeiNetServerImpl.Mode == 1)
                {
                    pDesc = null;
                }
                if (pDesc != null)
                {
                    // Trims the text and removes the first parenthesised run of ASCII word
                    // characters: " Filter(VIP) messages " becomes "Filter messages". Chinese text
                    // or full-width brackets inside the parentheses do not match \w, so they stay.
                    pDesc = pDesc.trim().replaceFirst("\\([\\w]*\\)", "");
                }
                
            }
            
            // Each branch sets the intro picture index for getMplusSvrIntro, the fallback text and
            // the target screen. Keys 6 and 8 share index 4, and keys 3 and 4 share index 5. Any
            // other key leaves popDrawable null, serviceDetail unset and intent without a class.
            if (product_key == 2)
            {
                
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 2);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail = getResources().getString(R.string.huawei_detail_transfer_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiSmsTransferActivity.class);
            }
            else if (product_key == 6)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 4);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_firewall_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiSmsFireWallActivity.class);
            }
            else if (product_key == 3)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 5);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_calling_return_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiCallingReturnActivity.class);
            }
            else if (product_key == 8)
            {
                
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 4);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_called_return_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiCalledReturnActivity.class);
            }
            else if (product_key == 1)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 0);
                
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_private_box_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiPrivateBoxListActivity.class);
            }
            else if (product_key == 5)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 3);
                
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_signature_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiSmsSignatureActivity.class);
            }
            else if (product_key == 7)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 1);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_store_house_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiStorageContactListActivity.class);
            }
            else if (product_key == 4)
            {
                popDrawable = XyBitmapServiceUtil.getMplusSvrIntro(this, 5);
                if (StringUtils.isNull(pDesc))
                {
                    serviceDetail =
                            getResources().getString(R.string.huawei_detail_auto_return_long);
                }
                else
                {
                    serviceDetail = pDesc;
                }
                
                intent.setClass(this, HuaweiAutoReplyActivity.class);
            }
            
            if (servProduct != null)
            {
                // The stored fee is divided by 100: "500" gives 5.0 and then "5.0元/月". "0" gives
                // "0.0元/月", which the check below turns into "免费".
                fee = String.valueOf(Float.valueOf(servProduct.getProductFee()) / 100.0) + "元/月";
                if (fee.equals("0元/月") || fee.equals("0.0元/月"))
                {
                    fee = "免费";
                }
            }
            
            // In Mode 1 only the plain detail is shown; otherwise the fee line is appended and
            // coloured.
            if (HuaWeiNetServerImpl.Mode == 1)
            {
                
                huawei_subscription_detail.setText(serviceDetail);
            }
            else
            {
                // Example: a detail of "X" with fee "免费" gives "X\n资费标准 ：免费", and setColorString
                // paints its last two characters yellow.
                product_desc = serviceDetail + getFee(fee);
                
                huawei_subscription_detail.setText(setColorString(product_desc, fee));
            }
            huawei_imgview_simple.setImageDrawable(popDrawable);
            // These extras travel with the intent when callBackHandler starts the service screen
            // or returns it as the result.
            intent.putExtra("product_key", product_key);
            intent.putExtra("huawei_title", popTitle);
            
        }
        
    }
    
    /**
     * Adds a line break and the fee label in front of the fee text.
     */
    private String getFee(String fee)
    {
        
        return "\n资费标准 ：" + fee;
    }
    
    // 颜色设置
    private SpannableString setColorString(String str, String fee)
    {
        SpannableString spannableString = new SpannableString(str);
        
        int strLength = str.length();
        int feeLength = fee.length();
        
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),
            0,
            strLength - feeLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd200")),
            strLength - feeLength,
            strLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }
    
    /**
     * Runs the order flow on the handler's thread: -1 only dismisses the spinner, 0 handles a
     * successful order, and 1 opens the service screen and closes the pop-up.
     */
    private Handler callBackHandler = new Handler()
    {
        HuaweiBaseDialog dialog = null;
        
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case -1:
                    dimissDialog();
                    break;
                case 0:
                    // status is written by the substription callback just before message 0 is
                    // sent; the value -1 means no status arrived, and then nothing happens.
                    if (status != -1)
                    {
                        dimissDialog();
                        // Saves the order time under product_key + "_order", which the unsubscribe
                        // button checks against its one-minute limit.
                        HuaweiFirstInManager.insertOrUpdate(HwServiceUtil.msisdn,
                            System.currentTimeMillis() + "",
                            product_key + "_order");
                        
                        // In the background, re-reads the product by key, activates its sub
                        // services with the returned status, then syncs the subscription list.
                        AsyncTask asyncTask = new AsyncTask()
                        {
                            
                            @Override
                            protected Object doInBackground(Object... params)
                            {
                                ServProduct servProduct =
                                        ServProductManager.getServProductByProductKey(HwServiceUtil.msisdn,
                                            product_key);
                                String serviceId = servProduct.getSubServices();
                                HuaWeiNetServerImpl.getInstance()
                                        .requestActivate(HwServiceUtil.msisdn,
                                            ServerRequestUitl.createSessionId(),
                                            ServerRequestUitl.createTransactionId(),
                                            HwServiceUtil.userid,
                                            "1.0",
                                            serviceId,
                                            status,
                                            HwServiceUtil.msisdn,
                                            product_key,
                                            null);
                                // 重新同步订购关系，业务列表随之显示"(已订购)"
                                MTest.requestqueryUserProductSubList(HwServiceUtil.userid,
                                    HwServiceUtil.msisdn,
                                    HwServiceUtil.msisdn);
                                return null;
                            }
                        };
                        asyncTask.execute();
                        
                        // Moves on to the service screen right away, without waiting for the
                        // background task.
                        sendEmptyMessage(1);
                        
                    }
                    
                    break;
                
                case 1:
                    dimissDialog();
                    // The intent is the one built in setSimpleViewAndSubDetail; from_order tells
                    // the opened screen it came from an order.
                    intent.putExtra("from_order", true);
                    if (product_key != 1)
                    {
                        
                        LogManager.d("test12", "0product_key " + product_key);
                        // Every key except 1 starts its service screen. Key 1 instead hands the
                        // intent back as this activity's result; either way the pop-up then
                        // finishes.
                        startActivity(intent);
                    }
                    else
                    {
                        LogManager.d("test12", "1product_key " + product_key);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                
                default:
                    break;
                    
            }
            
            // Runs after every message, so an error text set by the substription callback,
            // updateHandler or insertDataTwice is shown once, by the next message handled here.
            if (!StringUtils.isNull(callbackStr))
            {
                try
                {
                    DialogFactory.showMessagDialog(HuaweiOrderPopActivity.this,
                        "星河提示",
                        callbackStr);
                    callbackStr = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
            }
            
        }
    };
    
    public void substription()
    {
        
        // The spinner stays up until callBackHandler receives -1, 0 or 1.
        progressDialog("正在订购中...");
        
        HuaWeiNetServerImpl.getInstance()
                .requestSubstription(true,
                    HwServiceUtil.userid,
                    HwServiceUtil.msisdn,
                    productList,
                    product_key,
                    new XyCallBack()
                    {
                        
                        @Override
                        public void execute(Object... obj)
                        {
                            // One argument means failure, and its text (or the OFFLINE code,
                            // turned into the offline notice) is shown after -1 dismisses the
                            // spinner. Two arguments mean success, with the status at index 1.
                            if (obj.length == 1)
                            {
                                callbackStr = String.valueOf(obj[0]);
                                if (!StringUtils.isNull(callbackStr)
                                        && callbackStr.equals(String.valueOf(HuaWeiNetServerImpl.OFFLINE)))
                                {
                                    callbackStr = "离线模式下，不能订购";
                                }
                                LogManager.d("result", "callbackStr " + callbackStr);
                                
                                callBackHandler.sendEmptyMessage(-1);
                            }
                            else if (obj.length == 2)
                            {
                                status = (Integer)obj[1];
                                callBackHandler.sendEmptyMessage(0);
                                
                                // Key 7 also sends the fixed contact through the two-step add once
                                // the order succeeds.
                                if (product_key == 7)
                                {
                                    addWhiteNumber();
                                }
                            }
                        }
                    });
    }
    
    /**
     * Pending message text, shared by the callbacks and updateHandler; callBackHandler shows it
     * and clears it.
     */
    String callbackStr = null;
    
    /**
     * Status from a successful order, passed to requestActivate.
     */
    int status = -1;
    
    /**
     * Contacts of the two-step add; the same objects are kept between the steps and changed in
     * place.
     */
    List<StorageContact> storageContactListTemp = new ArrayList<StorageContact>();
    
    /**
     * Builds one fixed StorageContact for the user's msisdn with bwType 1 and a profile ID of "0".
     * The server's profile ID replaces the "0" on success. Clearing the list first leaves exactly
     * this one entry.
     */
    public void addWhiteNumber()
    {
        storageContactListTemp.clear();
        StorageContact storageContact = new StorageContact();
        storageContact.setAccountNumber(HwServiceUtil.msisdn);
        storageContact.setContactName("13900000000");
        storageContact.setCallParty("+8613900000000");
        storageContact.setUiCallParty("13900000000");
        storageContact.setProfileID("0");
        storageContact.setBwType(1);
        // 把封装好的联系人添加到联系人集合里;
        storageContactListTemp.add(storageContact);
        List<PrivateContact> privateContactsTemp = new ArrayList<PrivateContact>();
        privateContactsTemp.add(storageContact);
        insertDataTwice(privateContactsTemp, 1);
    }
    
    /**
     * Message 3 comes from insertDataTwice after the first pass succeeds. It switches every kept
     * contact to bwType 2 and sends them again as pass 2.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            
            if (msg.what == 3)
            {
                List<PrivateContact> privateContactsTemp = new ArrayList<PrivateContact>();
                StorageContact storageContact;
                for (int i = 0; i < storageContactListTemp.size(); i++)
                {
                    storageContact = storageContactListTemp.get(i);
                    storageContact.setBwType(2);
                    
                }
                privateContactsTemp.addAll(storageContactListTemp);
                insertDataTwice(privateContactsTemp, 2);
            }
        };
    };
    
    private SYNFinishReceiver synFinishReceiver;
    
    /**
     * Skips an empty list. The callback clears the list it was given. It stores the contacts only
     * when resultCode is "0" and rstCode (or resultCode when rstCode is empty) is "0". Pass 1 then
     * starts pass 2 through handler; pass 2 ends by clearing storageContactListTemp.
     */
    private void insertDataTwice(final List<PrivateContact> privateContactsTemp,
        final int count)
    {
        if (privateContactsTemp.size() > 0)
        {
            XyCallBack callBack = new XyCallBack()
            {
                
                @SuppressWarnings("unchecked")
                @Override
                public void execute(Object... obj)
                {
                    privateContactsTemp.clear();
                    if (obj.length == 2)
                    {
                        
                        Integer status = (Integer)obj[0];
                        
                        String resultXML = "" + obj[1];
                        LogManager.i("result", "status=" + status);
                        LogManager.i("result", "resultXML=" + resultXML);
                        if (status == 0)
                        {
                            List<String> profileIdLists = new ArrayList<String>();
                            HashMap<String, String> resultMap =
                                    ServerResposeParseUtil.parserServicesAdd2("" + obj[1],
                                        profileIdLists);
                            String resultCode = resultMap.get("resultCode");
                            String rstCode = resultMap.get("rstCode");
                            // rstCode为空时使用resultCode
                            if (StringUtils.isNull(rstCode))
                            {
                                rstCode = resultCode;
                            }
                            if (!StringUtils.isNull(resultCode) && resultCode.equals("0"))
                            {
                                if (!StringUtils.isNull(rstCode) && ("0".equals(rstCode)))
                                {
                                    
                                    StorageContact storageContact;
                                    for (int i = 0; i < storageContactListTemp.size(); i++)
                                    {
                                        storageContact = storageContactListTemp.get(i);
                                        // 这里应该设置profileID
                                        if (profileIdLists.size() > i)
                                        {
                                            storageContact.setProfileID(profileIdLists.get(i));
                                        }
                                        
                                        if (StorageContactManager.insertOrUpdatePrivateContact(storageContact) != -1)
                                        {
                                            
                                            LogManager.i("result", "storageContat.getProfileID = "
                                                    + storageContact.getProfileID());
                                            if (count == 1)
                                            {
                                                StorageContact storageContact2 = new StorageContact();
                                                storageContact2.setMessageFromSuper(storageContact);
                                            }
                                            LogManager.i("result", "添加私密联系人成功");
                                        }
                                        
                                    }
                                    
                                    if (count == 2)
                                    {
                                        storageContactListTemp.clear();
                                    }
                                    else if (count == 1)
                                    {
                                        // 添加第二次
                                        LogManager.i("result", "开始添加第二次");
                                        handler.sendEmptyMessage(3);
                                    }
                                    
                                }
                            }
                            
                        }
                        
                    }
                    else if (obj.length == 1)
                    {
                        
                        // The text set here is only shown when callBackHandler next handles a
                        // message.
                        if (HuaWeiNetServerImpl.Mode == 3)
                        {
                            callbackStr = "离线模式下不能添加";
                        }
                    }
                }
                
            };
            
            // Formatted with the Y4M2D2H2M2 pattern, and the same value is passed twice.
            String time = DateUtil.formatTime(System.currentTimeMillis(), DateUtil.Y4M2D2H2M2);
            // Stays empty when servProduct is null.
            String serviceId = "";
            if (servProduct != null)
            {
                serviceId = servProduct.getSubServices();
            }
            
            HuaWeiNetServerImpl.getInstance()
                    .requestAddServiceProfile(HwServiceUtil.msisdn,
                        ServerRequestUitl.createSessionId(),
                        ServerRequestUitl.createTransactionId(),
                        HwServiceUtil.userid,
                        "1",
                        "1",
                        "2",
                        time,
                        "0",
                        "1",
                        serviceId,
                        time,
                        privateContactsTemp,
                        callBack);
            
        }
        
    }
    
    public void progressDialog(String tipsText)
    {
        // One LoadingUtil is reused for repeated calls until onResume clears it.
        if (load == null)
        {
            load = new LoadingUtil(this);
        }
        load.loadingDialog(R.layout.huawei_loading, tipsText, null);
    }
    
    public void dimissDialog()
    {
        try
        {
            // Skips dismissing when the latest pop-up is already finishing; any exception from
            // dismissing is printed and ignored.
            if (load != null && !popActivity.isFinishing())
            {
                load.dismissDialog();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void initView()
    {
        // Delegates to initAfter, which sets up the whole pop-up.
        initAfter();
    }
    
    @Override
    public int getLayoutResId()
    {
        // Layout that holds every view initUI looks up.
        return R.layout.huawei_subscription_pop;
    }
}
