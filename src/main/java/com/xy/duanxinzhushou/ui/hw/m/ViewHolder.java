/*
 * Plain holder of one row's child views, with fields and no methods. Public fields can be reached
 * from any package; the others only from this package.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {
		public View convertView;
		
		public TextView tvText;// 显示文字
	
		ImageView sendState;// 发送的状态:发送成功，发送失败或者等待发送
		ImageView btnResend;// 重新发送

		public LinearLayout layout_load_pic;
		public ImageView img_load_down_pic;


		public ImageView img_super_show_pic;// 显示彩信图片
		TextView mmsExp;// 彩信的内容
		TextView text_sim_operation_name;// 显示卡的运营商。如：移动
		
		//彩信的布局
		LinearLayout mmsContent;
		ImageView mmsImage;
		TextView mmsTextTitle;
		TextView mmsSize;
		TextView mms_down_atachment;//下载彩信的附件	
		
		ImageView btnSetTime;
		//布局里左侧forward，右侧delete
		ImageView btnLeftForward;
		ImageView btnLeftDelete;
		
		ImageView btnRightForward;
		ImageView btnRightDelete;
		
		
		// 布局里面左侧的弹出层startcontent
		LinearLayout double_sim_show_operation;
		LinearLayout detail_pop_tips_button;
		
		//弹出的时间层
		public TextView timeText;// 时间
		public View liner_time;//外层布局
		//错误指示,等待发送
		ImageView viewError,waitToSend;
		
		
		
		//快读
        View  topView = null;//buoyView
		View  leftView = null;
		View  topView1 = null;//buoyView1
		View  rightView1 = null;
		
		
	    //显示左右布局
		public View layout_content_left;
		public View layout_content_right;
		
}
