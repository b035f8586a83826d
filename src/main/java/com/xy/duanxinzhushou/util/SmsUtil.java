/*
 * Sends text messages by picking one device-specific path and falling back to the default
 * SmsManager when the chosen path returns -1. One exact model and release uses a reflective
 * multipart call. Otherwise a chosen SIM on a dual-SIM device goes through MySmsManager with that
 * slot. doubleSimStatu 4 uses a separate vendor call, and every other device uses the HTC-named
 * call. sendPrivateMessage also normalises the number and reports the dual-SIM send position to a
 * server. A per-position flag is set when the server confirms, so that position is no longer
 * reported.
 */
package com.xy.duanxinzhushou.util;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.xy.duanxinzhushou.Constant1;
import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.cardjud.MySmsManager;
import com.xy.duanxinzhushou.server.CompatibilityServerImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class SmsUtil {
	

	/**
	 * Looks up a nine-argument sendMultipartTextMessage by reflection and passes a null service
	 * centre, false and three zeros; if the method is missing, the exception goes to the caller.
	 */
	public static void sendMessageGTI9100ICS(String destinationAddress, String text,
			ArrayList<PendingIntent> sentIntents,ArrayList<PendingIntent> deliveryIntents ) throws Exception{
		SmsManager smsManager = SmsManager.getDefault();
		Method method = smsManager.getClass().getMethod("sendMultipartTextMessage", new Class[]{String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class,boolean.class,int.class,int.class,int.class});
		method.invoke(smsManager, destinationAddress,null,smsManager.divideMessage(text),sentIntents,deliveryIntents,false,0,0,0);
	}
	
	public static void sendMessage(Context context, String phoneNumber, String msgContent) {
		// A null or empty number is silently ignored.
		if (StringUtils.isNull(phoneNumber)) {
			return ;
		}
		
		try {
			SmsManager smsManager = SmsManager.getDefault();
									ArrayList<String> msgs = smsManager.divideMessage(msgContent);
									LogManager.d("test6", "msgContent: "+msgContent);
									// This path needs both the model and the release to match
									// exactly.
									if (Build.MODEL != null && Build.MODEL
											.equalsIgnoreCase("GT-I9100") && Build.VERSION.RELEASE != null && Build.VERSION.RELEASE
											.equals("4.0.3")) {
										sendMessageGTI9100ICS(phoneNumber, msgContent, null, null);
									} else if (MySmsManager.doubleSimType != -1 && Constant2.simChoose != -1) {
										// simChoose is zero-based and MySmsManager expects
										// one-based slots, so 0 becomes 1 and 1 becomes 2.
										int ret = MySmsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null, Constant2.simChoose +1);
										LogManager.i("sendMessage", "Constant.simChoose ="+Constant2.simChoose);
										if (ret == -1) {
											smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
										}
									} else if (MySmsManager.doubleSimStatu == 4) {//金立
										int ret = MySmsManager.sendMultipartTextMessageByJinLi(phoneNumber, null, msgs, null, null,1);
										if (ret == -1) {
											smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
										}
									}else {
										int ret = MySmsManager.sendMultipartTextMessageByHTC0(phoneNumber, null, msgs, null, null,  MySmsManager.htcSimType);
										if (ret == -1) {
											smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
										}
									}
								} catch (Exception e) {
									// Any exception reports the error and shows the toast, then
									// shows it again 30 ms later through a one-shot Timer that
									// cancels itself.
									UmengEventUtil.reportError(context,"SendError 发送异常 "+e.getMessage());
									final Toast toast = Toast
									.makeText(
											context,
											"发现短信权限受限问题\n请在MIUI桌面\"系统工具\"目录中\"授权管理\"，开启多趣短信的短信权限",
											Toast.LENGTH_LONG);
									toast.show();
									final Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										public void run() {
											timer.cancel();
											toast.show();
										}
									}, 30);
								}
		
	}

	public static boolean sendPrivateMessage(Context context,
			String phoneNumber, String msgContent) {
					LogManager.i("simChoose",Constant2.simChoose+"");
					if (StringUtils.isNull(phoneNumber)) {
						return false;
					}
					// Numbers with the same country code are stripped of their prefix before
					// sending.
					if( CheckNumberUtil.isSameISO(phoneNumber)){
						phoneNumber=StringUtils.getPhoneNumberNoPrefix(phoneNumber);
					}
					HashSet<String> destSet = new HashSet<String>();
					destSet.add(phoneNumber);
					try {
						SmsManager smsManager = SmsManager.getDefault();
						ArrayList<String> msgs = smsManager.divideMessage(msgContent);
						LogManager.d("test6", "msgContent: "+msgContent);
						if (Build.MODEL != null && Build.MODEL
								.equalsIgnoreCase("GT-I9100") && Build.VERSION.RELEASE != null && Build.VERSION.RELEASE
								.equals("4.0.3")) {
							sendMessageGTI9100ICS(phoneNumber, msgContent, null, null);
						} else if (MySmsManager.doubleSimType != -1 && Constant2.simChoose != -1) {
							int ret = MySmsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null, Constant2.simChoose +1);
							if (ret == -1) {
								smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
							}else{
								// The position is reported only when the dual-SIM send succeeded,
								// not after a fallback.
								reportDoubleSend(context);
							}
						} else if (MySmsManager.doubleSimStatu == 4) {//金立
							int ret = MySmsManager.sendMultipartTextMessageByJinLi(phoneNumber, null, msgs, null, null,1);
							if (ret == -1) {
								smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
							}
						}else {
							int ret = MySmsManager.sendMultipartTextMessageByHTC0(phoneNumber, null, msgs, null, null,  MySmsManager.htcSimType);
							if (ret == -1) {
								smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, null, null);
								LogManager.i("sendPrivateMessage", "phoneNumber="+phoneNumber+"msgs="+msgs);
							}
							// In this branch the position is reported whether or not the fallback
							// ran.
							reportDoubleSend(context);
						}
						// true only means no exception was thrown, not that the message was
						// delivered.
						return true;
					} catch (Exception e) {
						return false;
					}
	}
	
	/**
	 * Maps simChoose -1, 0 or 1 to its flag and reports only if that position is not yet
	 * confirmed. Any other value reports nothing, and exceptions are swallowed.
	 */
	public static void reportDoubleSend(Context context){
		try {
			if (MySmsManager.doubleSimType != -1) {
				if (Constant2.simChoose == -1) {// 系统默认
					if (!Constant2.getIsSendDoubleSendPostionDefault(context)) {
						reportDoubleSend(context,-1);
					}
				} else if (Constant2.simChoose == 0) {
					if (!Constant2.getIsSendDoubleSendPostion_0(context)) {
						reportDoubleSend(context,0);
					}
				} else if (Constant2.simChoose == 1) {
					if (!Constant2.getIsSendDoubleSendPostion_1(context)) {
						reportDoubleSend(context,1);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * Reports one position. The callback needs exactly two values: status 0 and the body "true"
	 * set that position's flag. Any other reply leaves it unset, so a later send reports again.
	 */
	public static void reportDoubleSend(Context context,final int postion){
		try{
			XyCallBack callBack = new XyCallBack(){
				@Override
				public void execute(Object... obj) {
					if(obj.length==2){
						int	status = (Integer) obj[0];
						if(status ==0){
							String response = (String) obj[1];
							boolean flag=false;
							if(!response.equals("null")){
								flag = response.equals("true");
								if(flag){
									if (postion == -1) {// 系统默认
										Constant2.setIsSendDoubleSendPostionDefault(MyApplication.getApplication(), true);
									} else if (postion == 0) {
										Constant2.setIsSendDoubleSendPostion_0(MyApplication.getApplication(), true);
									} else if (postion == 1) {
										Constant2.setIsSendDoubleSendPostion_1(MyApplication.getApplication(), true);
									}
								}
							}
						}
					}
				}
			};
			// The server receives the app key, device details, the dual-SIM type and the position,
			// with an empty string in the sixth argument.
			CompatibilityServerImpl.getInstance().sendDoubleSend(Constant1.getDUOQU_APPKEY(context),Constant1.getBRAND(), Constant1.getMODEL(), Constant1.getRomName(), Constant1.getSystemVersion(), "", MySmsManager.doubleSimType, postion, callBack);
		}catch(Exception e){
		}
	}
}
