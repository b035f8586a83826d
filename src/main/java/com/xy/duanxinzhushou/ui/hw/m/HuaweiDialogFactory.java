/*
 * Builds the M+ error dialog on HuaweiBaseDialog, skinning its title, body, toolbar and confirm
 * button with images loaded by asset path. The second method builds the same dialog and shows it
 * at once.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.view.View;

import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;

/**
 * M+ 界面的错误提示框
 */
public class HuaweiDialogFactory {

	/**
	 * 带错误图标的提示框，只有确定按钮，还没有显示
	 */
	public static HuaweiBaseDialog errorInfoDialog(String info, Activity context) {
		HuaweiBaseDialog dialog = new HuaweiBaseDialog(context);
		dialog.setDialogTitle("提示");
		dialog.setTip(info);
		// The title row gets a prompt icon on the left and the close image on the right.
		dialog.setLeftImageDrawable(XyBitmapServiceUtil.getPromptIcon(context, 0));
		dialog.setRightImageDrawable(XyBitmapUtil.getDrawable(context, "drawable/prompt_close.png", true));
		// With cancel gone, confirm is the only way to close the dialog.
		dialog.setCancelVisibility(View.GONE);
		dialog.setTitleLayoutBg(XyBitmapUtil.getDrawable_9(context, "drawable/prompt_alert_title.9.png", true));
		dialog.setContentLayoutBg(XyBitmapUtil.getDrawable_9(context, "drawable/prompt_body.9.png", true));
		dialog.setBottomLayoutBg(XyBitmapUtil.getDrawable_9(context, "drawable/prompt_toolbar.9.png", true));
		// Normal background first, then the _over image as the second state.
		dialog.setConfirmButtonBg(
				XyBitmapUtil.getDrawable_9(context, "drawable/prompt_alert_default_button.9.png", true),
				XyBitmapUtil.getDrawable_9(context, "drawable/prompt_alert_default_button_over.9.png", true));
		return dialog;
	}

	public static void showHuaweiErrorBaseDialog(String info, Activity context) {
		errorInfoDialog(info, context).show();
	}
}
