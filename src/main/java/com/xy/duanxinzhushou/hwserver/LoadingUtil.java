/*
 * Keeps one waiting Dialog per instance. The dialog is built from the given layout on first use
 * and reused afterwards, so later calls with a different layoutId still show the first layout.
 */
package com.xy.duanxinzhushou.hwserver;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;

/**
 * 模态的等待对话框，内容来自给定的布局(含 id 为 loading_text 的文字)。
 */
public class LoadingUtil {

	private Context context;
	private Dialog dialog;

	public LoadingUtil(Context context) {
		this.context = context;
	}

	/**
	 * 显示等待对话框，已显示时只换文字。
	 * 
	 * @param layoutId
	 * @param tipsText
	 * @param cancelListener
	 *            按返回键取消时回调，为 null 时不能取消
	 */
	public void loadingDialog(int layoutId, String tipsText, DialogInterface.OnCancelListener cancelListener) {
		// The layout and the outside-touch setting are fixed once. Cancelability and the cancel
		// listener are reset on every call.
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(View.inflate(context, layoutId, null));
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		// The layout must contain a loading_text TextView; otherwise setText fails with a
		// NullPointerException.
		TextView text = (TextView) dialog.findViewById(R.id.loading_text);
		text.setText(tipsText);
		dialog.show();
	}

	/**
	 * Does nothing when no dialog was ever shown or it is already hidden. The Dialog object is
	 * kept for the next loadingDialog.
	 */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
