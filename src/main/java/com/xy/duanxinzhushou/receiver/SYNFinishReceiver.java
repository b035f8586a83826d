/*
 * Forwards each received broadcast unchanged to the Handler given at construction, so the handling
 * runs on that Handler's thread.
 */
package com.xy.duanxinzhushou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 把同步结束的广播 "SYNFinish_ACTION" 交给 Handler，Intent 在 msg.obj（其 status 说明是哪一步）
 */
public class SYNFinishReceiver extends BroadcastReceiver {

	private Handler handler;

	public SYNFinishReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// obtainMessage takes a pooled Message whose target is this handler and whose what stays
		// 0, so the Handler must tell these messages apart by msg.obj.
		Message msg = handler.obtainMessage();
		msg.obj = intent;
		handler.sendMessage(msg);
	}
}
