/*
 * Declares a one-method callback that takes any number of arguments.
 */
package com.xy.duanxinzhushou;

public interface XyCallBack {

	public void execute(Object... objects);
	
}
