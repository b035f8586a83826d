/*
 * Its codes travel in the action request header of NetUtil.executeHttpRequest.
 */
package com.xy.duanxinzhushou.net;

/**
 * Request codes that NetUtil sends with a body; ServerManager passes the other codes as numbers.
 */
public class NetActionValue {

	public static final Integer GET_FEEDBACK_MESSAGE = 14;

}
