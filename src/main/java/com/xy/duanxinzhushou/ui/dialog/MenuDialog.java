/*
 * A CommonDialog for option menus that hides the confirm and cancel buttons.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 选项菜单对话框：标题和一个列表，没有底部按钮。
 */
public class MenuDialog extends CommonDialog {

	public MenuDialog(Activity context) {
		super(context);
		setConfirmVisibile(View.GONE);
		setCancleVisibile(View.GONE);
	}
}
