/*
 * Shows the app version and a button that checks for an update, reporting the outcome in toasts. A
 * click reads the network state and shows a progress dialog. It then either calls
 * XyUtil.checkUpdate with xyCallBack or posts code -1 directly. The callback turns its first
 * argument into a message code for handler, which closes the dialog and picks a toast for that
 * code. The count field makes repeated "already latest" answers step through three different
 * messages.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.server.ApplicationDownLoader;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.util.XyUtil;

/**
 * 关于
 */
public class HuaweiAboutActivity extends BaseFragmentActivity
{
    TextView	version_text;
    Button		btn_reflash;
    ImageView	hengtiao, logo, name;
    private ProgressDialog	dialog;
    /**
     * Counts the code 1 answers so far. Value 0 shows the first message, 1 the second, and 2 or
     * more the third, where it stops growing.
     */
    int	count	= 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, and messages sent from other threads are handled there.
     */
    Handler	handler	= new Handler()
                    {
                        public void handleMessage(Message msg)
                        {
                            // Every code closes the dialog first, which relies on showWaitDialog
                            // having assigned dialog before any message is sent; both send paths
                            // in the click handler run after it.
                            dialog.dismiss();
                            int arg = msg.what;
                            switch (arg)
                            {
                                case -1:
                                    Toast.makeText(HuaweiAboutActivity.this, "没有网络", Toast.LENGTH_SHORT).show();
                                    break;
                                // Code 0 only closes the dialog, with no toast.
                                case 0:
                                    break;
                                case 1:
                                    // Example: the first code 1 shows the first text and sets
                                    // count to 1; the second shows the second text and sets 2;
                                    // every later one shows the third text.
                                    if(count == 0) {
                                        Toast.makeText(HuaweiAboutActivity.this, "你已是当前最新版本", Toast.LENGTH_SHORT).show();
                                        count++;
                                    }else if(count==1) {
                                        Toast.makeText(HuaweiAboutActivity.this, "你已经是最新的版本,有新版本会通知你", Toast.LENGTH_SHORT).show();
                                        count++;
                                    }else {
                                        Toast.makeText(HuaweiAboutActivity.this, "真的没有包了", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 2:
                                    Toast.makeText(HuaweiAboutActivity.this, "has no update", Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    Toast.makeText(HuaweiAboutActivity.this, "time out", Toast.LENGTH_SHORT).show();
                                    break;
                                // Any unlisted code is shown with its numeric value.
                                default:
                                    Toast.makeText(HuaweiAboutActivity.this, "time outssssssssssssssssssssssssssss: "+arg, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    };
    final XyCallBack	xyCallBack	= new XyCallBack()
                    {
                        @Override
                        public void execute(Object... obj)
                        {
                            // With no arguments the callback reports -1, the same code as no
                            // network; a non-Integer first argument would fail the cast.
                            int arg = -1;
                            if (obj != null && obj.length != 0)
                            {
                                arg = (Integer) obj[0];
                            }
                            handler.sendEmptyMessage(arg);
                        }
                    };

    public void initUI()
    {
        version_text = (TextView) findViewById(R.id.version_text);
        btn_reflash = (Button) findViewById(R.id.btn_reflash);
        hengtiao = (ImageView) findViewById(R.id.hengtiao);
        logo = (ImageView) findViewById(R.id.logo);
        name = (ImageView) findViewById(R.id.name);
        version_text.setText(XyUtil.getVersion());
        DisplayUtil.setTextSize(version_text, DisplayUtil.FONT_TITLE_SMALL);
        hengtiao.setBackgroundDrawable(XyBitmapUtil.getDrawable_9(this, "drawable/setting_about_bj.9.png", false));
        logo.setImageDrawable(XyBitmapUtil.getDrawable(this, "drawable/setting_about_frame.png", false));
        name.setImageDrawable(XyBitmapUtil.getDrawable(this, "drawable/setting_about_name.png", false));

        btn_reflash.setBackgroundDrawable(XyBitmapUtil.getDrawable_9(this,
                        "drawable/mplus_suggest_btn.9.png", false));
        setBtnWidth();
        btn_reflash.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // -1 means no network; that case skips the update check and posts -1 so the
                // handler closes the dialog with the no-network toast.
                int netWork = XyUtil.checkNetWork(HuaweiAboutActivity.this);
                showWaitDialog();
                if (netWork != -1)
                {
                    // A static flag on ApplicationDownLoader; while it is set only a toast is
                    // shown and checkUpdate is not called.
                    if (ApplicationDownLoader.isLoading)
                    {
                    	Toast.makeText(HuaweiAboutActivity.this, "正在努力更新中", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The result comes back through xyCallBack, whose first argument becomes
                        // the handler's message code.
                        XyUtil.checkUpdate(HuaweiAboutActivity.this, 0, xyCallBack);
                    }
                }
                else
                {
                    handler.sendEmptyMessage(-1);
                }
            }
        });
    
    }
    
    
    public void setBtnWidth()
    {
    	// The button is 60% of the screen width, so on a 1080 px screen it is 648 px wide.
    	int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
    	lp.width = width;
    	// LinearLayout params with center gravity assume the button's parent is a LinearLayout and
    	// center it there.
    	lp.gravity = Gravity.CENTER;
    	btn_reflash.setLayoutParams(lp);
    	
    	DisplayUtil.setTextSizeAndColor(btn_reflash, DisplayUtil.FONT_TITLE_SMALL, DisplayUtil.COLOR_BG_BUTTON, false);
    }
    
    @Override
    public void initView()
    {
        initUI();
    }
    @Override
    public int getLayoutResId()
    {
        return R.layout.skin_v3_about;
    }
    
    public void showWaitDialog()
    {
        // A new dialog is created on each click and replaces the field; it can be cancelled, so
        // the back key also closes it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("更新中..");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
    }
}
