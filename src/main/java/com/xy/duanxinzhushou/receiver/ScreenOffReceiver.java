/*
 * Turns the screen-off broadcast into message 1 on the Handler the receiver was built with.
 */
package com.xy.duanxinzhushou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 屏幕关闭时给 Handler 发 what=1
 */
public class ScreenOffReceiver extends BroadcastReceiver {

	private Handler handler;

	public ScreenOffReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions that reach this receiver are ignored, so it can be registered with a wider
		// filter.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			handler.sendEmptyMessage(1);
		}
	}
}
