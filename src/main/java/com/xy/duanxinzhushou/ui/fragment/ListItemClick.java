/*
 * Makes pressed-state backgrounds for list rows. The skin's selection colour is read lazily and
 * cached in a static field. changeSkin resets the cache, so the next getSelector reads the colour
 * again.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;

/**
 * 列表项按下的背景：按下时为皮肤的选中色(color14_bg_selected)，平时透明。
 */
public class ListItemClick {

	// 皮肤选中色，-9 表示还没读取
	private static int selectedColor = -9;

	/**
	 * Synchronized with changeSkin, so a reset never interleaves with the check and read. A new
	 * StateListDrawable is built on every call because each view needs its own.
	 */
	public static synchronized Drawable getSelector() {
		if (selectedColor == -9) {
			selectedColor = DisplayUtil.getColorValue(DisplayUtil.COLOR_BG_SELECTED, true);
		}
		StateListDrawable selector = new StateListDrawable();
		// The pressed entry goes first, since the empty state set that follows matches every
		// state.
		selector.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(selectedColor));
		selector.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return selector;
	}

	public static void setListItemClick(View view) {
		if (view != null) {
			view.setBackgroundDrawable(getSelector());
		}
	}

	/**
	 * 换肤后重新读取选中色
	 */
	public static synchronized void changeSkin() {
		selectedColor = -9;
	}
}
