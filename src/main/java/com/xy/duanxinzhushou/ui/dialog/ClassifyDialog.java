/*
 * Shows a menu built by DialogFactory in a focusable PopupWindow that drops down below clickView.
 * The constructor wraps the caller's callback, so any selection first dismisses the popup and then
 * forwards the same arguments unchanged. showDialog and dismiss both act on the single popup
 * created in the constructor.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;

import java.util.List;

/**
 * 在 clickView 下方弹出的分类菜单；选中一项后关闭并回调 execute(position, 文字)。
 */
public class ClassifyDialog {

	private View clickView;
	private PopupWindow popupWindow;

	public ClassifyDialog(Activity context, ViewGroup layout_main, View clickView, String[] menues, Drawable drw,
			Drawable divider, final XyCallBack callback) {
		this.clickView = clickView;
		// The wrapper dismisses before forwarding, so the caller's callback always runs with the
		// popup already closed.
		View view = DialogFactory.showClassifyDialog(context, menues, drw, new XyCallBack() {
			@Override
			public void execute(Object... obj) {
				dismiss();
				if (callback != null) {
					callback.execute(obj);
				}
			}
		});
		// With a null divider the list keeps the divider it already has in its layout.
		if (divider != null) {
			((ListView) view.findViewById(R.id.content_list)).setDivider(divider);
		}
		// The last argument, true, makes the popup focusable so it receives key and touch input
		// while open.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景时点外面才能关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public ClassifyDialog(Activity context, ViewGroup layout_main, View clickView, List<String> menues,
			Drawable drw, Drawable divider, XyCallBack callback) {
		// Converts the list into an array of the same size; a null list throws here.
		this(context, layout_main, clickView, menues.toArray(new String[menues.size()]), drw, divider, callback);
	}

	public void showDialog() {
		popupWindow.showAsDropDown(clickView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
