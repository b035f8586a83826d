/*
 * Builds the rows for choosing a SIM card: each row is a TextView showing names[position], with
 * the drawable resource colors[position] drawn to the left of it. The two arrays run in parallel,
 * so colors must be at least as long as names.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;

/**
 * 选择SIM卡的行：卡的颜色块(drawable资源)和卡名。
 */
public class SimOperationChooseAdapter extends BaseAdapter {

	private String[] names;
	private int[] colors;
	private Context context;

	public SimOperationChooseAdapter(String[] names, int[] colors, Context context) {
		this.names = names;
		this.colors = colors;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int pad = DisplayUtil.dip2px(context, 12);
			text.setPadding(pad, pad, pad, pad);
			// Uses the same 12dp pixel value as the gap between the colour block and the text.
			text.setCompoundDrawablePadding(pad);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextColor(0xff333333);
			text.setTextSize(16);
		}
		text.setText(names[position]);
		// The colors entries are drawable resource ids, not colour values; 0 leaves the other
		// sides empty. This is set on every bind so a recycled row never shows another card's
		// block.
		text.setCompoundDrawablesWithIntrinsicBounds(colors[position], 0, 0, 0);
		return text;
	}
}
