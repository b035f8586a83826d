/*
 * Provides one eagerly created instance that forwards each analytics send to the matching
 * ServerManager method along with the caller's callback. Every exception from ServerManager is
 * swallowed, so callers never see a failed send as an exception. The event, session and sale sends
 * also log their payload after forwarding.
 */
package com.xy.duanxinzhushou.analyse;

import android.util.Log;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.server.ServerManager;

public class AnalyticsServerImpl implements IAnalyticsServer{

	/**
	 * Created at class load, and the private constructor leaves getInstance as the only way to
	 * obtain it.
	 */
	private static IAnalyticsServer instance=new AnalyticsServerImpl();
	
	private AnalyticsServerImpl()
	{
		
	}
	
	public static IAnalyticsServer getInstance()
	{
		return instance;
	}
	
	@Override
	public void sendNewIncreaseMessage(String appId,String imei, String phoneModel,
			String phoneSystem, String systemVersion, String appVersion,
			String chanel, String longitude, String latitude,XyCallBack back){
		try{
		ServerManager.sendNewIncreaseMessage(appId,imei, phoneModel, phoneSystem, systemVersion, appVersion, chanel, longitude, latitude, back);
		}catch(Exception e){
			//ignore exception
		}
	}

	@Override
	public void sendEventMessage(String dataString,XyCallBack back){
		try{
		// The payload is logged only after the call returns, so a send that throws logs nothing.
		ServerManager.sendEventMessage(dataString,back);
		Log.i("sendEventMessage","dataString ="+dataString);
		}catch(Exception e){
			//ignore exception
		}
	}

	@Override
	public void sendSessionMessage(String dataString,XyCallBack back){
		try{
		ServerManager.sendSessionMessage(dataString,back);
		Log.i("sendSessionMessage","dataString ="+dataString);
		}catch(Exception e){
			//ignore exception
		}
	}

	@Override
	public void sendAppMessage(String dataString,XyCallBack back) {
		try{
		ServerManager.sendAppMessage(dataString,back);
		}catch(Exception e){
			//ignore exception
		}
	}
	
	@Override
	public void sendReportMessage(String dataString,XyCallBack back) {
		try{
		ServerManager.sendReportMessage(dataString,back);
		}catch(Exception e){
			//ignore exception
		}
	}
	
	@Override
	public void sendReportNotRealMessage(String dataString,XyCallBack back) {
		try{
			ServerManager.sendReportNotRealMessage(dataString,back);
		}catch(Exception e){
			//ignore exception
		}
	}

	@Override
	public void sendSaleFileMessage(String saleDataString,XyCallBack back) {
		try {
			ServerManager.sendSaleFileMessage(saleDataString,back);
			Log.i("sendSaleFileMessage", "dataString =" + saleDataString);
		} catch (Exception e) {
			// ignore exception
		}
	}

}
