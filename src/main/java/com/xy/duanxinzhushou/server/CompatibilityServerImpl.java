/*
 * An eagerly created singleton whose single method passes every argument unchanged to
 * ServerManager.sendDoubleSend, including the callback that receives the result.
 */
package com.xy.duanxinzhushou.server;

import com.xy.duanxinzhushou.XyCallBack;

/**
 * Reports to the maker's server how this phone's dual-SIM sending behaves.
 */
public class CompatibilityServerImpl {

	private static CompatibilityServerImpl instance = new CompatibilityServerImpl();

	private CompatibilityServerImpl() {
	}

	public static CompatibilityServerImpl getInstance() {
		return instance;
	}

	public void sendDoubleSend(String appid, String brand, String model, String display,
			String systemv, String extend, int doubleType, int postion, XyCallBack callBack) {
		ServerManager.sendDoubleSend(appid, brand, model, display, systemv, extend, doubleType,
				postion, callBack);
	}
}
