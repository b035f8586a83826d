/*
 * Plain holder of three strings, provice, provider and number, each with a getter and setter;
 * nothing is checked or converted on set.
 */
package com.xy.duanxinzhushou.db.hw.privates;

/**
 * 一键登录号码：省份、运营商和号码
 */
public class OneKeyNum {

	private String provice;
	private String provider;
	private String number;

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
