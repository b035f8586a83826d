/*
 * Row adapter for a single-choice menu. It tracks the chosen position, starting at 0, and restyles
 * every row on each bind so the chosen row uses choseColor and the sel background. A click on a
 * row sets chosen, refreshes the list and reports the position and its text to the callback.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;

/**
 * 分类菜单的行：选中行用 choseColor 和 sel 背景，其余行用 firstColor。
 * 点击一行时选中它并回调 execute(position, 文字)。
 */
public class MenuScollAdapter extends BaseAdapter {

	private Context context;
	private String[] menues;
	private int firstColor;
	private int choseColor;
	private Drawable sel;
	private XyCallBack callback;
	/**
	 * Index into menues; the first row starts out selected.
	 */
	private int chosen = 0;

	public MenuScollAdapter(Context context, String[] menues, int firstColor, int choseColor, Drawable sel,
			XyCallBack callback) {
		this.context = context;
		this.menues = menues;
		this.firstColor = firstColor;
		this.choseColor = choseColor;
		this.sel = sel;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return menues.length;
	}

	@Override
	public Object getItem(int position) {
		return menues[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old colour and background, so both branches below set each of
		// them explicitly.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int pad = DisplayUtil.dip2px(context, 12);
			text.setPadding(pad, pad, pad, pad);
			text.setTextSize(16);
		}
		text.setText(menues[position]);
		if (position == chosen) {
			text.setTextColor(choseColor);
			// The single sel instance goes only to the one chosen row, so it is never the
			// background of two views at once.
			text.setBackgroundDrawable(sel);
		} else {
			text.setTextColor(firstColor);
			text.setBackgroundDrawable(null);
		}
		// A new listener is set on every bind, so a recycled row always reports its current
		// position.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chosen = position;
				// The list is refreshed before the callback runs, so the highlight moves even if
				// the callback closes the menu.
				notifyDataSetChanged();
				if (callback != null) {
					callback.execute(position, menues[position]);
				}
			}
		});
		return text;
	}
}
