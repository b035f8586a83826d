/*
 * Logs a message under the tag "debug" or "huawei", prefixed by the time and a space: 1000 and "x"
 * give "1000 x".
 */
package com.xy.duanxinzhushou.debug;

import com.xy.duanxinzhushou.LogManager;

/**
 * Debug log lines, each stamped with the time it refers to.
 */
public class TaskExecutorWriteLog {

	public static void executeDubugTask(long time, String msg) {
		LogManager.d("debug", time + " " + msg);
	}

	public static void executeTaskHuawei(long time, String msg) {
		LogManager.d("huawei", time + " " + msg);
	}
}
