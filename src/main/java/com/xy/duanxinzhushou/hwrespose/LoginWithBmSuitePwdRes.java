/*
 * Plain holder for a login reply: the result code plus the values user, userid, token, loginid and
 * usrPwd. Nothing here parses or checks them, so a caller must look at returnCode before relying
 * on the other fields.
 */
package com.xy.duanxinzhushou.hwrespose;

/**
 * 登录回复：returnCode 0 为成功，其余为平台的错误码
 */
public class LoginWithBmSuitePwdRes {

	private int returnCode;
	private String user;
	private String userid;
	private String token;
	private String loginid;
	private String usrPwd;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getUsrPwd() {
		return usrPwd;
	}

	public void setUsrPwd(String usrPwd) {
		this.usrPwd = usrPwd;
	}
}
