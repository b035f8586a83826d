/*
 * Lets the user pick how a new private message is announced, sends that choice to the platform,
 * and on success stores it locally and closes. initView preselects a radio button from the
 * clientProfile extra. The confirm click maps the checked button back to its index in radioIds,
 * and setNotification turns that index into a send type and a notification text. The network
 * callback works out the error text off the UI thread, then switches to the UI thread to dismiss
 * the loading dialog and either finish or show the message.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBean;
import com.xy.duanxinzhushou.db.hw.privates.HuaweiSecretBeanManager;
import com.xy.duanxinzhushou.hwserver.HuaWeiNetServerImpl;
import com.xy.duanxinzhushou.hwserver.HwServiceUtil;
import com.xy.duanxinzhushou.hwserver.LoadingUtil;
import com.xy.duanxinzhushou.hwserver.ServerRequestUitl;
import com.xy.duanxinzhushou.hwserver.ServerResposeParseUtil;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.ui.fragment.BaseFragmentActivity;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.Map;

/**
 * 新私密短信的提示方式：关闭、普通通知，或伪装成邮件、会员活动、会议备忘的通知。
 * 选中后发给平台（queryServiceInfo，cpFlag 为 "1"，infoType 为所选方式），成功后写入 HuaweiSecretBean，
 * 设置页在 onResume 时重新读取。常量即设置页 statueText 的下标。
 */
public class HuaweiCamouflageActivity extends BaseFragmentActivity {

	/**
	 * These values index both radioIds and the key array in setNotification, so all three orders
	 * must agree.
	 */
	public static final int METTNG_MEMO = 0;
	public static final int MEMBERS_ACTIVITIES = 1;
	public static final int EMAIL_NOTIFICATION = 2;
	public static final int NOTIFICATION = 3;
	public static final int CLOSE_NOTIFICATION = 4;
	/**
	 * Words inserted into the disguised notification text for indexes 0 to 2.
	 */
	public static final String METTNG_MEMO_KEY = "会议备忘";
	public static final String MEMBERS_ACTIVITIES_KEY = "会员活动";
	public static final String EMAIL_NOTIFICATION_KEY = "安全信箱";

	RadioGroup camouflage_group;
	Button camouflage_confirm;
	private int clientProfile;
	private int infoId;
	private String serviceId;
	private LoadingUtil load = null;
	/**
	 * Position i holds the button for option i, matching the constants above.
	 */
	private final int[] radioIds = new int[] { R.id.camouflage_meeting, R.id.camouflage_members,
			R.id.camouflage_mail, R.id.camouflage_notice, R.id.camouflage_close };

	@Override
	public void initView() {
		Intent intent = getIntent();
		// Defaults to NOTIFICATION (3). The value must be 0 to 4 because it indexes radioIds a few
		// lines below.
		clientProfile = intent.getIntExtra("clientProfile", NOTIFICATION);
		serviceId = intent.getStringExtra("serviceId");
		// Defaults to 0 when absent. It is sent to the platform as a string and stored in the
		// bean.
		infoId = intent.getIntExtra("infoId", 0);
		camouflage_group = (RadioGroup) findViewById(R.id.camouflage_group);
		camouflage_confirm = (Button) findViewById(R.id.camouflage_confirm);
		((RadioButton) findViewById(radioIds[clientProfile])).setChecked(true);
		camouflage_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checked = camouflage_group.getCheckedRadioButtonId();
				// With nothing checked the id is -1, which matches no entry, so no request is
				// sent.
				for (int i = 0; i < radioIds.length; i++) {
					if (radioIds[i] == checked) {
						setNotification(i);
					}
				}
			}
		});
	}

	private void setNotification(final int type) {
		// Option 4 gives 0, option 3 gives 1, and options 0 to 2 give 2. For example,
		// MEMBERS_ACTIVITIES (1) gives 2.
		final int sendType = type == CLOSE_NOTIFICATION ? 0 : (type == NOTIFICATION ? 1 : 2);
		// The key array is only indexed when sendType is 2, so type is 0 to 2 there. Type 2 yields
		// 您有一条新的安全信箱，请查收, and the other options store an empty text.
		final String content = sendType == 2 ? "您有一条新的" + new String[] { METTNG_MEMO_KEY,
				MEMBERS_ACTIVITIES_KEY, EMAIL_NOTIFICATION_KEY }[type] + "，请查收" : "";
		load = new LoadingUtil(this);
		load.loadingDialog(R.layout.huawei_loading, "正在设置新短信提示方式...", null);
		// The option index itself, not sendType, goes out as the info type, together with the
		// infoId and serviceId from the intent.
		HuaWeiNetServerImpl.getInstance().requestQueryServiceInfo(HwServiceUtil.msisdn,
				ServerRequestUitl.createSessionId(), ServerRequestUitl.createTransactionId(), HwServiceUtil.userid,
				"1.0", "1", "" + infoId, "" + type, serviceId, new XyCallBack() {
					@Override
					public void execute(Object... obj) {
						String error = "设置新短信提示方式失败";
						// A usable reply has two parts. Status "0" means the call went through,
						// and rstCode "0" in the parsed body means the platform accepted the
						// change.
						if (obj.length == 2 && obj[0].toString().equals("0")) {
							Map<String, String> map = ServerResposeParseUtil.parseQueryServiceInfoResponse(obj[1]
									.toString());
							if ("0".equals(map.get("rstCode"))) {
								HuaweiSecretBean bean = new HuaweiSecretBean();
								bean.setClientProfile(type);
								bean.setDcs(8);
								bean.setSendtype(sendType);
								bean.setUserId(HwServiceUtil.userid);
								bean.setContent(content);
								bean.setInfoId(infoId);
								// Written only after the platform accepts, so the local setting
								// never runs ahead of the server.
								HuaweiSecretBeanManager.insertOrUpdateSecret(bean);
								error = null;
							} else {
								error = XyUtil.getMErrorInfo(map.get("rstCode"));
							}
						} else if (obj.length == 1 && HuaWeiNetServerImpl.Mode == 3) {
							error = "离线模式下不能设置新短信提示方式";
						}
						// Copied into a final local so the Runnable below can read it.
						final String errorInfo = error;
						runOnUiThread(new Runnable() {
							public void run() {
								// Dismisses the dialog created for this request before finishing
								// or showing the error.
								load.dismissDialog();
								if (errorInfo == null) {
									finish();
								} else {
									DialogFactory.showMessagDialog(HuaweiCamouflageActivity.this, "提示", errorInfo);
								}
							}
						});
					}
				});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.huawei_camouflage;
	}
}
