/*
 * Shows cloud-stored private messages as chat bubbles, following the same per-row path as the
 * private box detail list. Each row gets an optional day header, then the left or right half
 * chosen by the message flag, then text and time bound into the views that half selected. Unlike
 * that list, the messages are the caller's own list held by reference, and setColorSize applies
 * text colors and sizes afterwards. The side method must run before showSmsContentViewGroup and
 * setColorSize because it sets the holder's text views.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.db.hw.privates.MessageStorage;
import com.xy.duanxinzhushou.db.hw.privates.PrivateMessageStorage;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;
import com.xy.duanxinzhushou.util.BiaoQing;
import com.xy.duanxinzhushou.util.Constant2;
import com.xy.duanxinzhushou.util.DateUtil;

import java.util.Date;
import java.util.List;

public class HuaweiPrivateClouDetailAdpter extends BaseAdapter{
	
	int marginLeft = 0;
	Context packageContext=null;
	int maxWidth = 0;
	HuaweiPrivateCloudDetailActivity ctx;
	
	/**
	 * This is the caller's list itself, not a copy: changes the caller makes show up on the next
	 * refresh, and getCount treats a null list as empty.
	 */
	private List<MessageStorage> coll;
	private ListView mlistView;
	
	int color_popup_context;
	int color_time_split;
	
	public HuaweiPrivateClouDetailAdpter(HuaweiPrivateCloudDetailActivity context,List<MessageStorage> coll,ListView listView){
		ctx = context;
		this.coll = coll;
		this.mlistView = listView;

		// The application's base context is used only to convert 180dp to pixels.
		packageContext=MyApplication.getApplication().getBaseContext();
		

		// The int cast truncates, so a dimension of 10.7px becomes 10, where the box detail
		// adapter's rounding would give 11.
		marginLeft = (int)ResManager.getDimension(R.dimen.sms_item_marginleft);
		
		color_popup_context = DisplayUtil.getColorValue(DisplayUtil.COLOR_NAME_CONTENT,true);
		color_time_split = DisplayUtil.getColorValue(DisplayUtil.COLOR_BG_FONT,true);
		
		initMaxWidth();	
		
		initTimeSplitRes();
		
	}
	
	private void initMaxWidth(){
		// Width is 60% of the screen, floored at 180dp: a 1080px screen gives 648px, above 540px
		// at density 3, so 648 is kept.
		this.maxWidth = Math.round(Constant2.getWidth(MyApplication.getApplication()) * 0.6f);
		int defaultMaxWidth = DisplayUtil.dip2px(packageContext,180);
		if(this.maxWidth < defaultMaxWidth){
			this.maxWidth = defaultMaxWidth;
		}
	}
	
	@Override
	public int getCount() {
		return coll!=null?coll.size():0;
	}

	@Override
	public PrivateMessageStorage getItem(int position) {
		// A position past the end returns null instead of throwing.
		return  position < coll.size() ? coll.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A failure in any binding step prints the stack trace and logs the message, and the row
		// is returned as far as it got.
		try {
			final PrivateMessageStorage smsConversationDetail = coll.get(position);
		    // A fresh holder is made per call and never stored in a tag, so the views are looked
		    // up on every bind.
		    final ViewHolder viewHolder = new ViewHolder();
			viewHolder.convertView = convertView;
			if (convertView == null) {
		    
				convertView = ctx.getLayoutInflater().inflate(
					R.layout.huawei_private_sms_cloud_detail_list_item, parent, false);
				viewHolder.convertView = convertView;
				
				RelativeLayout layout_content_right = (RelativeLayout)convertView.findViewById(R.id.layout_content_right);
				RelativeLayout.LayoutParams lpLayout = (RelativeLayout.LayoutParams) layout_content_right.getLayoutParams();
				// Only a freshly inflated row shifts its margin, so reused rows are not shifted
				// again.
				if(marginLeft>0){
					lpLayout.leftMargin = lpLayout.leftMargin - this.marginLeft;
					lpLayout.setMargins(lpLayout.leftMargin, lpLayout.topMargin, lpLayout.rightMargin, lpLayout.bottomMargin);
					layout_content_right.setLayoutParams(lpLayout);	
				}

			}
			
				
			convertView.setId(position);
			
			showOrHideDateSpiltViewGoup(convertView,smsConversationDetail.isDayShow(),smsConversationDetail.getSms_time());
			
			
				viewHolder.layout_content_left = (LinearLayout) convertView
						.findViewById(R.id.layout_content_left);
				viewHolder.layout_content_right = (RelativeLayout) convertView
						.findViewById(R.id.layout_content_right);
				
				
				
					// 收发方向
				RelativeLayout linerContentLayoutLeft = (RelativeLayout) convertView.findViewById(R.id.liner_content_left);
				RelativeLayout linerContentLayoutRight = (RelativeLayout) convertView.findViewById(R.id.liner_content_right);
					// A trimmed flag of "1" is a received message on the left; anything else is
					// sent and goes on the right. Each branch hides the opposite half left over
					// from a recycled row.
					if (smsConversationDetail.getMsgFlag().trim().equals("1")) {
						linerContentLayoutLeft.setVisibility(View.VISIBLE);
						linerContentLayoutRight.setVisibility(View.GONE);
						viewHolder.layout_content_left
								.setBackgroundDrawable(getSmsBubbleDraw(true));
						showLeftSmsViewGoup(convertView, smsConversationDetail, viewHolder);
					} else {
						linerContentLayoutLeft.setVisibility(View.GONE);
						linerContentLayoutRight.setVisibility(View.VISIBLE);
						viewHolder.layout_content_right
								.setBackgroundDrawable(getSmsBubbleDraw(false));
						showRightSmsViewGoup(convertView, smsConversationDetail, viewHolder, position);
					}

				// 信息，时间
				showSmsContentViewGroup(convertView, smsConversationDetail, viewHolder, position);
				
				//设置字号、颜色
				setColorSize(viewHolder);
		
			} catch(Exception e) {
				e.printStackTrace();
				LogManager.e("test15", "会话bug" + e.getMessage());
			}
		return convertView;
	}
	/**
	 * Message text and time both use the FONT_LIST_SECOND size. The text takes COLOR_NAME_CONTENT
	 * and the time takes COLOR_NOTE, both read with the false flag.
	 */
	private void setColorSize(ViewHolder viewHolder) {
		int color_note_context=DisplayUtil.getColorValue(DisplayUtil.COLOR_NOTE, false);
		int color_context_text=DisplayUtil.getColorValue(DisplayUtil.COLOR_NAME_CONTENT, false);

		ResManager.getTextSizeByName("skin_size_small");
        
		viewHolder.tvText.setTextColor(color_context_text);
		DisplayUtil.setTextSize(viewHolder.tvText,DisplayUtil.FONT_LIST_SECOND);
		
		viewHolder.timeText.setTextColor(color_note_context);
		DisplayUtil.setTextSize(viewHolder.timeText,DisplayUtil.FONT_LIST_SECOND);

    }
	/**
	 * These are loaded once from the constructor, and every dated row shares the two drawables.
	 */
	public void initTimeSplitRes(){
		sms_time = XyBitmapUtil.getDrawable(ctx, 
				"drawable/thread_date.png", true);
		divder = XyBitmapUtil.getDrawable(ctx, 
				"drawable/thread_date_sep.png", true);
	}
	
	
	public void showSmsContentViewGroup(
			final View convertView,
			final PrivateMessageStorage smsConversationDetail,
			final ViewHolder viewHolder,final int position) {
		// 时间
		Date date = new Date(smsConversationDetail.getSms_time());
			// getSms_time is read as epoch milliseconds and formatted with DateUtil.CHINAHH.
			String time = DateUtil.CHINAHH.format(date);
			viewHolder.timeText.setText(time);

		viewHolder.tvText.setVisibility(View.VISIBLE);
		viewHolder.timeText.setVisibility(View.VISIBLE);
		SpannableStringBuilder ssb=BiaoQing.getSpannableStringBuilder(smsConversationDetail.getSubject(), ctx,false);
		viewHolder.tvText.setText(ssb);
	}

	public void showOrHideDateSpiltViewGoup(View convertView,boolean showDay,long dateTime){
		if (convertView != null ) {
			final LinearLayout layout_day = (LinearLayout) convertView.findViewById(R.id.liner_sms_date_day);
			
			// A false showDay hides the header so a recycled row drops its old date; a null row
			// view is skipped.
			if(!showDay){
				layout_day.setVisibility(View.GONE);
				
			}else{
				layout_day.setVisibility(View.VISIBLE);
				final TextView dayText = (TextView) convertView.findViewById(R.id.sms_date_day);
				LinearLayout layout_divder = (LinearLayout) convertView.findViewById(R.id.layout_divder);
				LinearLayout layout_sms_date_time = (LinearLayout) convertView.findViewById(R.id.layout_sms_date_time);
				
				layout_divder.setBackgroundDrawable(divder);
				layout_sms_date_time.setBackgroundDrawable(sms_time);
				final Date date = new Date(dateTime);
				String timeDay = DateUtil.CHINADAYONLY.format(date);
				dayText.setText(timeDay);
				DisplayUtil.setTextSizeAndColor(dayText, DisplayUtil.FONT_EMBELLISH_SMALL, DisplayUtil.COLOR_BG_FONT, true);
				
				LogManager.d("test15", "timeDay: " + timeDay);
			}
		}
	}
	Drawable sms_time = null;
	Drawable divder = null;
	public void showRightSmsViewGoup(View convertView,
			final PrivateMessageStorage smsConversationDetail,
			final ViewHolder viewHolder, final int position) {
		// Binds the holder to the right half's time and text views and caps the text at maxWidth.
		viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.sms_date_time_right);
		viewHolder.tvText = (TextView) convertView
				.findViewById(R.id.messagedetail_row_text_right);
		viewHolder.tvText.setMaxWidth(maxWidth);
		float ff = viewHolder.layout_content_right.getWidth() - 60;
		// Removes any click listener from the hidden left half. The long-click listener returns
		// false and so does not consume the press.
		viewHolder.layout_content_left.setOnClickListener(null);
	
		viewHolder.layout_content_right.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}
	public void showLeftSmsViewGoup(final View convertView,
			final PrivateMessageStorage smsConversationDetail,
			final ViewHolder viewHolder) {

		// Works like the right-side binder, but for received messages on the left half.
		viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.sms_date_time_left);
		viewHolder.tvText = (TextView) convertView
				.findViewById(R.id.messagedetail_row_text_left);
		viewHolder.tvText.setMaxWidth(maxWidth);
		viewHolder.layout_content_right.setOnClickListener(null);
		viewHolder.layout_content_left.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return false;
			}
			
			
		});
	}
	
	/**
	 * Loads a nine-patch bubble on each call: the received bubble for left and the sent bubble for
	 * right.
	 */
	public Drawable getSmsBubbleDraw(boolean left) {
		Drawable bubbleDraw = null;
		if (left) {
			bubbleDraw = XyBitmapUtil.getDrawable_9(ctx,
					"drawable/thread_recv_bubble.9.png", true);	
		} else {
			bubbleDraw = XyBitmapUtil.getDrawable_9(ctx,
					"drawable/thread_send_bubble.9.png", true);	
		}
		return bubbleDraw;
	}
	
}
