/*
 * Adapter for a list of BarContact rows, recycled through a ViewHolder stored in each row's tag.
 * Each row shows the name followed by the number, or only the number when there is no name. A
 * delete button shows only in edit mode and asks for confirmation before calling the activity's
 * deleteBarContact. The list is replaced by putData.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.BarContact;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapServiceUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists BarContact rows. It reads isEditting and sets deletePosition and updatePosition on the
 * owning activity.
 */
public class HuaweiBarContactListAdapter extends BaseAdapter
{
	HuaweiBarContactListActivity context;

	/**
	 * Replaced whole by putData and may become null; getCount treats null as empty.
	 */
	private List<BarContact> privateContacts = new ArrayList<BarContact>();

	Drawable arrows;

	Drawable linedrw;

	Drawable chose;

	Drawable noneChose;

	Drawable btn;

	public HuaweiBarContactListAdapter(HuaweiBarContactListActivity context)
	{
		this.context = context;
		// Drawables are loaded once here and shared by every row.
		this.arrows = XyBitmapServiceUtil.getSettingArrow(context, 1);
		this.linedrw = XyBitmapUtil.getDrawable(context, "drawable/list_sep.png", false);
		this.chose = XyBitmapServiceUtil.getSettingCheckbox(context, 0);
		this.noneChose = XyBitmapServiceUtil.getSettingCheckbox(context, 1);
		this.btn = XyBitmapUtil.getDrawable_9(context, "drawable/list_expand_btn.9.png", false);
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged.
	 */
	public synchronized void putData(List<BarContact> privateContacts)
	{
		this.privateContacts = privateContacts;

	}

	@Override
	public int getCount()
	{
		return privateContacts != null ? privateContacts.size() : 0;
	}

	@Override
	public BarContact getItem(int position)
	{
		// Positions at or past the end give null, which setData skips.
		return position < getCount() ? privateContacts.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids change when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		// A new row is inflated only when no recycled view is given; otherwise the cached holder
		// is reused.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.huawei_private_box_list_child, null);
			viewHolder.huawei_private_child_name = (TextView) convertView.findViewById(R.id.huawei_private_child_name);
			viewHolder.huawei_private_child_new = (TextView) convertView.findViewById(R.id.huawei_private_child_new);
			viewHolder.huawei_imgview_private_arrows = (ImageView) convertView.findViewById(R.id.huawei_imgview_private_arrows);
			viewHolder.huawei_imgview_delete_private = (Button) convertView.findViewById(R.id.huawei_imgview_delete_item);
			viewHolder.line = (ImageView) convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(position);

		return convertView;
	}

	class ViewHolder
	{
		private TextView huawei_private_child_new;

		private TextView huawei_private_child_name;

		private ImageView huawei_imgview_private_arrows;

		private Button huawei_imgview_delete_private;

		private ImageView line;

		public void setData(final int position)
		{
			BarContact privateContact = getItem(position);
			if (privateContact != null)
			{
				String name = privateContact.getContactName();
				String phoneNumber = privateContact.getUiCallParty();
				// With name X and number 100 the row reads "X 100"; with an empty name it reads
				// "100".
				if (!StringUtils.isNull(name))
					huawei_private_child_name.setText(name+" "+phoneNumber);
				else
					huawei_private_child_name.setText(phoneNumber);
				LogManager.i("result", "privateContact.getContactName()11 = " + name);
			}

			DisplayUtil.setTextSizeAndColor(huawei_private_child_name, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);

			line.setBackgroundDrawable(linedrw);

			huawei_imgview_delete_private.setBackgroundDrawable(btn);
			// Set on every bind because a recycled row may come from the other mode.
			if (context.isEditting)
			{
				huawei_imgview_delete_private.setVisibility(View.VISIBLE);
			}
			else
			{
				huawei_imgview_delete_private.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind, so it captures this row's position and not
			// that of a recycled view.
			huawei_imgview_delete_private.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is stored on the activity before the dialog; on confirm,
					// deleteBarContact is called with null.
					context.deletePosition=position;
					DialogFactory.showDeleteDialog(context, "删除", "确定要删除此联系人？",  new CommonDialog.onExecListener()
					{
						@Override
						public void execSomething()
						{	
							context.deleteBarContact(null);
						}
						});
				}
			});
		}
	}

	/**
	 * Stores updatePosition and starts the name edit with request code 1, a result the activity
	 * does not handle.
	 */
	private void editDialog(final int position)
	{
		// The edit screen is given an input field, the hint "名字" and the title "编辑联系人".
		context.updatePosition=position;
		Intent intent = new Intent(this.context, HuaweiEditDialogActivity.class);
		intent.putExtra("input", true);
		intent.putExtra("hintText", "名字");
		intent.putExtra("headTitle", "编辑联系人");
		context.startActivityForResult(intent, 1);
	}
}
