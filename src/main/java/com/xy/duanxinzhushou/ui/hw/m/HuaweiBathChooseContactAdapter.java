/*
 * Feeds the contact list into rows showing a name, the first phone number and a checkbox. The
 * activity's chooseContacts list holds the selection; the adapter also keeps choosePosition, row
 * positions as strings, which it checks on a tap to decide whether to uncheck or check. Each bind
 * resyncs choosePosition from chooseContacts, so a select-all from the toolbar followed by
 * notifyDataSetChanged shows up in the rows. Every bind and tap calls activity.changAllChooseBox
 * to refresh the confirm button's count.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.contacts.Contact;
import com.xy.duanxinzhushou.contacts.Phone;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapWholeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量选择联系人适配器
 */
public class HuaweiBathChooseContactAdapter extends BaseAdapter {

	List<Contact> contactList = new ArrayList<Contact>();
	/**
	 * Positions are kept as decimal strings such as "5", so remove(String) removes by value rather
	 * than by index.
	 */
	List<String> choosePosition = new ArrayList<String>();
	HuaweiBathChooseContactActivity activity;

	Drawable linedrw;

	public HuaweiBathChooseContactAdapter(HuaweiBathChooseContactActivity activity) {
		this.activity = activity;
		// Loaded once and shared by every row's separator line.
		linedrw = XyBitmapUtil.getDrawable(this.activity, "drawable/list_sep.png", true);
	}

	/**
	 * Stores the caller's list reference rather than a copy.
	 */
	public synchronized void putData(List<Contact> contactList) {
		this.contactList = contactList;
	}

	@Override
	public int getCount() {

		return contactList.size();
	}

	@Override
	public Contact getItem(int position) {
		// Returns null for positions at or past the end of the list.
		return position < getCount() ? contactList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh view is inflated and its children looked up; recycled views reuse the
		// holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.huawei_choose_contact_list_child, null);
			viewHolder.line=(ImageView)convertView.findViewById(R.id.line);
			viewHolder.huawei_contact_name = (TextView) convertView.findViewById(R.id.huawei_contact_name);
			viewHolder.huawei_contact_phoneNumber = (TextView) convertView.findViewById(R.id.huawei_contact_phoneNumber);
			viewHolder.img_choose_box = (ImageView) convertView.findViewById(R.id.img_choose_box);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rebinds on every call, because a recycled view still shows the previous row's text,
		// checkbox and click listener.
		viewHolder.setData(position, convertView);
		return convertView;
	}

	class ViewHolder {
		ImageView line;		
		TextView huawei_contact_name;
		TextView huawei_contact_phoneNumber;
		ImageView img_choose_box;

		void setData(final int position, View convertView) {

			final Contact contact = getItem(position);
			String name = contact.getDisplayName();
			huawei_contact_name.setText(name);
			
			line.setBackgroundDrawable(linedrw);

			DisplayUtil.setTextSizeAndColor(huawei_contact_name, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);
			DisplayUtil.setTextSizeAndColor(huawei_contact_phoneNumber, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);	

			List<Phone> phones = contact.getPhone();
			// Only the first number is shown; a contact without phones gets a blank line.
			if (phones != null && phones.size() > 0) {
				String phoneNumber = phones.get(0).getNumber();
				huawei_contact_phoneNumber.setText(phoneNumber);
			} else {
				huawei_contact_phoneNumber.setText("");
			}

			// chooseContacts decides the checkbox; choosePosition is brought in line, e.g. after
			// select-all, binding position 4 adds "4".
			if (activity.chooseContacts.indexOf(contact) != -1) {
				XyBitmapWholeUtil.getCheckBox(true, img_choose_box);
				if (choosePosition.indexOf(position + "") == -1) {
					choosePosition.add(position + "");
				}
			} else {
				XyBitmapWholeUtil.getCheckBox(false, img_choose_box);
				if (choosePosition.indexOf(position + "") != -1) {
					choosePosition.remove(position + "");
				}
			}
			activity.changAllChooseBox();

			// A new listener per bind captures this row's position and contact, replacing the one
			// left on a recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap flips the row: if its position is recorded it is removed from both
					// lists and unchecked, otherwise it is added to both and checked.
					if (choosePosition.indexOf(position + "") != -1) {
						choosePosition.remove(position + "");
						activity.chooseContacts.remove(contact);
						XyBitmapWholeUtil.getCheckBox(false, img_choose_box);
					} else {
						choosePosition.add(position + "");
						activity.chooseContacts.add(contact);
						XyBitmapWholeUtil.getCheckBox(true, img_choose_box);
					}
					activity.changAllChooseBox();
				}
			});

		}
	}
}
