/*
 * Builds rows for a menu list, one padded, vertically centred TextView per string. Rows are
 * recycled through convertView, so only the text changes on reuse. Each new row gets its own copy
 * of the shared textBg, made through its constant state. Clicks are not handled here.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;

import java.util.List;

/**
 * 菜单对话框的行：每行一个文字，背景为 text_bg 的副本。点击由列表的 OnItemClickListener 处理。
 */
public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<String> menus;
	private Drawable textBg;

	public MenuAdapter(Context context, List<String> menus, DialogFactory.OnItemClicked click, Drawable textBg) {
		this.context = context;
		// Keeps a reference to the list, not a copy, so later changes to it appear after
		// notifyDataSetChanged.
		this.menus = menus;
		this.textBg = textBg;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast straight to TextView, so it must be a row created by this method.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			// 14dp of padding, converted to pixels for the device.
			int pad = DisplayUtil.dip2px(context, 14);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextColor(0xff333333);
			text.setTextSize(16);
			// 每行一个副本，同一个Drawable不能同时做多个View的背景
			text.setBackgroundDrawable(textBg.getConstantState().newDrawable());
		}
		text.setText(menus.get(position));
		return text;
	}
}
