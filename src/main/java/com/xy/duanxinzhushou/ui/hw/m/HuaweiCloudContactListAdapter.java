/*
 * Backs an ExpandableListView of cloud contacts, drawing each contact as a group row with its name
 * and number. Each group has a single child, a panel of call, SMS, delete and edit buttons.
 * Tapping a row toggles it, and onGroupExpanded uses expandIndex to collapse the previously opened
 * row, so one panel shows at a time. Long-press, delete and edit hand work back to the owning
 * activity. The activity's updatePosition and deletePosition fields tell it which contact to act
 * on, and its searchStr decides which text in each row is highlighted.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.CloudContact;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.ui.dialog.DialogFactory;
import com.xy.duanxinzhushou.util.StringUtils;
import com.xy.duanxinzhushou.util.XyUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaweiCloudContactListAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the rows currently shown. Group count, lookups and child panels all read this list
	 * directly.
	 */
	List<CloudContact> cloudAddresses = new ArrayList<CloudContact>();

	/**
	 * Position of the group last expanded through onGroupExpanded, or -1 before any expansion. It
	 * is not reset when that group is collapsed.
	 */
	private int expandIndex = -1 ;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up the next time rows are bound.
	 */
	public synchronized void putData(List<CloudContact> cloudAddresses) {
		this.cloudAddresses = cloudAddresses;
	}

	HuaweiCloudContactListActivity activity;
	ExpandableListView expandAbleListView;
	Drawable linedrw, expanddrw, btndrw;
	int color_btn, color_search;

	/**
	 * The drawables and colours are loaded once here and shared by every row and panel that is
	 * bound later.
	 */
	public HuaweiCloudContactListAdapter(HuaweiCloudContactListActivity activity, ExpandableListView address_list_expandAbleListView) {
		this.activity = activity;
		this.expandAbleListView = address_list_expandAbleListView;
		address_list_expandAbleListView.setOnScrollListener(new MyOnScrollListener());
		linedrw = XyBitmapUtil.getDrawable(activity, "drawable/list_sep.png", false);
		expanddrw = XyBitmapUtil.getDrawable_9(activity, "drawable/list_expand_pane.9.png", true);
		btndrw = XyBitmapUtil.getDrawable_9(activity, "drawable/list_expand_btn.9.png", false);
		color_btn = DisplayUtil.getColorValue(DisplayUtil.COLOR_BUTTON, false);
		color_search = DisplayUtil.getColorValue(DisplayUtil.COLOR_FONT_HIGHLIGHT, true);
	}

	@Override
	public CloudContact getGroup(int groupPosition) {
		// Returns null for a position past the end instead of throwing, so getGroupView skips the
		// text for such a row.
		return groupPosition < cloudAddresses.size() ? cloudAddresses.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return cloudAddresses.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout is reused for every group row, and it must contain the line and
			// huawei_address_child_name views.
			convertView = LayoutInflater.from(activity).inflate(R.layout.huawei_backup_addresslist_child, null);
		}
		//获取控件
		final ImageView line = (ImageView) convertView.findViewById(R.id.line);
		TextView huawei_address_child_name = (TextView) convertView.findViewById(R.id.huawei_address_child_name);

		final CloudContact cloudAddress = getGroup(groupPosition);
		if (cloudAddress != null) {

			final String displayName = cloudAddress.getName();
			final String phoneNumber = cloudAddress.getUimobile();

			// Name and number are joined with two spaces, so a search term can match either part,
			// or text that spans both.
			String str = displayName + "  " + phoneNumber;
			setColorForSearchContact(huawei_address_child_name, str);
		}
		DisplayUtil.setTextSizeAndColor(huawei_address_child_name, DisplayUtil.FONT_LIST_MAIN, DisplayUtil.COLOR_NAME_CONTENT, false);

		line.setBackgroundDrawable(linedrw);

		//设置点击事件等
		convertView.setId(groupPosition);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isExpanded is the state captured when this row was bound, so the tap flips
				// whichever state the row was last drawn in.
				if (isExpanded) {
					expandAbleListView.collapseGroup(groupPosition);
				} else {
					expandAbleListView.expandGroup(groupPosition);
				}
			}
		});

		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The position is stored on the activity before the edit screen starts, so the
				// result handler for updateRequestCode knows which contact was edited. The current
				// name is passed as oneText only when StringUtils.isNull does not flag it.
				activity.updatePosition = groupPosition;
				Intent intent = new Intent(activity, HuaweiEditDialogActivity.class);
				intent.putExtra("input", true);
				intent.putExtra("hintText", "名字");
				intent.putExtra("headTitle", "编辑联系人");
				if (!StringUtils.isNull(cloudAddress.getName()))
					intent.putExtra("oneText", cloudAddress.getName());
				activity.startActivityForResult(intent, activity.updateRequestCode);

				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child panels are recycled through a ViewHolder kept in the view's tag, so the
		// findViewById lookups run only when a view is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.huawei_backup_addresslist_child2, null);
			viewHolder.txt_call = (TextView) convertView.findViewById(R.id.txt_call);
			viewHolder.txt_send_sms = (TextView) convertView.findViewById(R.id.txt_send_sms);
			viewHolder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
			viewHolder.txt_set = (TextView) convertView.findViewById(R.id.txt_set);

			viewHolder.layout_call = (LinearLayout) convertView.findViewById(R.id.layout_call);
			viewHolder.layout_send_sms = (LinearLayout) convertView.findViewById(R.id.layout_send_sms);
			viewHolder.layout_delete = (LinearLayout) convertView.findViewById(R.id.layout_delete);
			viewHolder.layout_set = (LinearLayout) convertView.findViewById(R.id.layout_set);
			viewHolder.expand = (LinearLayout) convertView.findViewById(R.id.expand);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This runs on every bind, including recycled views, so the holder's contact and position
		// always match the group being drawn.
		viewHolder.initListener(groupPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, which is the action panel.
		return 1;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		
		// Re-expanding the recorded group only re-runs the show step. Any other group first
		// collapses the old one. For example, with group 2 open, expanding group 5 collapses 2 and
		// sets expandIndex to 5.
		if(expandIndex==groupPosition){
			XyUtil.showExpandViewTwo(expandAbleListView, groupPosition);
		}else{
			collapse();
			LogManager.i("result", "onGroupExpanded groupPosition = "+groupPosition);
			expandIndex = groupPosition ;
			XyUtil.showExpandViewTwo(expandAbleListView, groupPosition);
			
		}
	}
	
	//收起上次展开的条目
	public void collapse() {
		// The isGroupExpanded check avoids collapsing a group that the user has already closed.
		if (expandIndex != -1 && expandAbleListView.isGroupExpanded(expandIndex)) {
			expandAbleListView.collapseGroup(expandIndex);
		}

	}


	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {


		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * A single clickListener instance per holder serves all four buttons. It tells them apart by
	 * identity and reads the holder's current cloudAddress and groupPosition.
	 */
	class ViewHolder {

		LinearLayout layout_call;
		LinearLayout layout_send_sms;
		LinearLayout layout_delete;
		LinearLayout layout_set;

		LinearLayout expand;
		TextView txt_call;
		TextView txt_send_sms;
		TextView txt_delete;
		TextView txt_set;

		int groupPosition;
		CloudContact cloudAddress;

		void initListener(int groupPosition) {
			this.groupPosition = groupPosition;
			this.cloudAddress = getGroup(groupPosition);
			expand.setBackgroundDrawable(expanddrw);
			layout_call.setBackgroundDrawable(btndrw);
			layout_send_sms.setBackgroundDrawable(btndrw);
			layout_delete.setBackgroundDrawable(btndrw);
			layout_set.setBackgroundDrawable(btndrw);
			layout_call.setOnClickListener(clickListener);
			layout_send_sms.setOnClickListener(clickListener);
			layout_delete.setOnClickListener(clickListener);
			layout_set.setOnClickListener(clickListener);
			txt_call.setTextColor(color_btn);
			txt_send_sms.setTextColor(color_btn);
			txt_delete.setTextColor(color_btn);
			txt_set.setTextColor(color_btn);
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == layout_call) {
					// The number is trimmed before the empty check, so a number made only of
					// spaces places no call. Any exception from starting the call, such as a
					// missing permission, is printed rather than thrown.
					String inputString = cloudAddress.getUimobile().trim();
					if (!StringUtils.isNull(inputString)) {
						try {
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + inputString));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (v == layout_send_sms) {
					// Opens an SMS compose screen addressed to the contact's number, using it as
					// stored, without trimming or an empty check.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + cloudAddress.getUimobile()));
					activity.startActivity(intent);
				} else if (v == layout_delete) {
					// deletePosition is set before the dialog opens so that deleteContact, run
					// only on confirmation, knows its target. The panel collapses straight away,
					// whether or not the user confirms.
					activity.deletePosition = groupPosition;
					DialogFactory.showDeleteDialog(activity, "删除", "确定要删除此M+联系人？", new CommonDialog.onExecListener() {
						@Override
						public void execSomething() {
							activity.deleteContact();
						}
					});
					collapse();
				} else if (v == layout_set) {
					// The panel is collapsed before the contact is handed to the activity's
					// setContact.
					collapse();
					activity.setContact(cloudAddress);
				}
			}
		};
	}

	public void setColorForSearchContact(TextView textView, String str) {

		if (!StringUtils.isNull(activity.searchStr)) {
			// The match is case-sensitive and only its first occurrence is coloured. For example,
			// with searchStr "13" and text "Li  13800", start is 4 and characters 4 to 6 are
			// highlighted.
			int start = str.indexOf(activity.searchStr);
			if (start != -1) {
				SpannableString spannable = new SpannableString(str);
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
				// either edge of the match.
				spannable.setSpan(new ForegroundColorSpan(color_search), start, start + activity.searchStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spannable);
			} else {
				textView.setText(str);
			}
		} else {
			textView.setText(str);
		}
	}
}
