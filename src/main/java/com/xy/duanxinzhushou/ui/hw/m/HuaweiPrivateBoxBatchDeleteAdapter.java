/*
 * Backs a list of private contacts that the user ticks for batch deletion. putData replaces the
 * rows, getView inflates or recycles a row and passes binding to ViewHolder.setData, and onClick
 * toggles a contact in the activity's chooseList. The selection lives in that shared chooseList
 * rather than in the adapter, so onClick and setData read the same state. notifyDataSetChanged
 * after each toggle redraws the checkboxes.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.PrivateContact;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapWholeUtil;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPrivateBoxBatchDeleteAdapter extends BaseAdapter {

	/**
	 * Holds its own entries: putData copies references in with addAll, so later changes to the
	 * caller's list do not change the rows.
	 */
	private List<PrivateContact> privateContacts = new ArrayList<PrivateContact>();
	HuaweiPrivateBoxBatchDeleteActivity context;

	Drawable linedr;
	Drawable arrowsdr;
	public HuaweiPrivateBoxBatchDeleteAdapter(HuaweiPrivateBoxBatchDeleteActivity context){
		this.context = context;
		// Separator and arrow drawables are loaded once here and set on every row, so binding a
		// row loads no images.
		linedr = XyBitmapUtil.getDrawable(context, "drawable/list_sep.png", true);
		arrowsdr = XyBitmapServiceUtil.getSettingArrow(context, 1);
	}
	/**
	 * 设置数据源
	 * @param privateContacts 要显示的数据
	 */
	public synchronized void putData(List<PrivateContact> privateContacts){
		// Clearing first means a null argument leaves the adapter empty. No notifyDataSetChanged
		// is called here, so the caller must refresh the list.
		this.privateContacts.clear();
		if (privateContacts != null) {
			this.privateContacts.addAll(privateContacts);
		}
	}

	@Override
	public int getCount() {
		return privateContacts.size();
	}

	@Override
	public PrivateContact getItem(int position) {
		// A position past the end yields null instead of throwing, and setData checks for that
		// null.
		return position < getCount() ? privateContacts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row looks up its child views; a recycled row gets its ViewHolder
		// back from the tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.huawei_private_box_list_child, null);
			viewHolder.huawei_private_child_name = (TextView) convertView.findViewById(R.id.huawei_private_child_name);
			viewHolder.huawei_private_child_new = (TextView) convertView.findViewById(R.id.huawei_private_child_new);
			viewHolder.huawei_imgview_private_arrows = (ImageView) convertView.findViewById(R.id.huawei_imgview_private_arrows);
			viewHolder.huawei_imgview_delete_private = (ImageView) convertView.findViewById(R.id.huawei_imgview_delete_private);
			viewHolder.line = (ImageView)convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(position);
		return convertView;
	}

	public void onClick(int position) {
		PrivateContact privateContact = getItem(position);
		// Membership is tested with the list's equals-based contains, so a second click on the
		// same contact removes it.
		if (context.chooseList.contains(privateContact)) {
			context.chooseList.remove(privateContact);
		}else {
			context.chooseList.add(privateContact);
		}
		
		notifyDataSetChanged();
	}

	class ViewHolder {
		// 联系人名称
		private TextView huawei_private_child_name;
		private TextView huawei_private_child_new;
		private ImageView huawei_imgview_private_arrows;
		private ImageView huawei_imgview_delete_private;
		private ImageView line;
		/**
		 * 绑定数据到界面上
		 * @param position 正显示第几行数据
		 */
		public void setData(int position){
			PrivateContact privateContact = getItem(position);
			if (privateContact != null) {
				String name = privateContact.getContactName();
				String phoneNumber = privateContact.getUiCallParty();
				if (!StringUtils.isNull(name)) {
					huawei_private_child_name.setText(name);
				}else {
					huawei_private_child_name.setText(phoneNumber);
				}
				LogManager.i("result", "privateContact.getContactName()11 = "+name);
			}
			// Styling and drawables are reapplied on every bind because the row views are recycled
			// between positions.
			DisplayUtil.setTextSizeAndColor(huawei_private_child_name, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);
			DisplayUtil.setTextSizeAndColor(huawei_private_child_new, DisplayUtil.FONT_NOTE, DisplayUtil.COLOR_FONT_WARN, false);
			line.setImageDrawable(linedr);
			huawei_imgview_private_arrows.setImageDrawable(arrowsdr);
			huawei_imgview_delete_private.setVisibility(View.VISIBLE);
			// Both branches set the checkbox, so a recycled row never keeps the previous contact's
			// tick.
			if (context.chooseList.contains(privateContact)) {
				XyBitmapWholeUtil.getCheckBox(true, huawei_imgview_delete_private);
			} else {
				XyBitmapWholeUtil.getCheckBox(false, huawei_imgview_delete_private);
			}
		}
		
	}
}
