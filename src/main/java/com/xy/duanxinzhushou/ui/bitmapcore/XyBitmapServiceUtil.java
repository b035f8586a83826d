/*
 * Cuts single images out of sprite sheets kept under the assets drawable folder. Every public
 * getter names a sheet with its column and row count and passes them, with the caller's index, to
 * one private helper. That helper delegates to XyBitmapUtil together with the screen setting from
 * MyApplication. Emoji take their own path: hasBiaoQingDrawable turns a numeric id string into a
 * cell of the 7 by 5 sheet, and getImageSpanPartEmojiSingle turns that cell into a sized ImageSpan
 * for message text.
 */
package com.xy.duanxinzhushou.ui.bitmapcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.xy.duanxinzhushou.MyApplication;

/**
 * 从皮肤的拼图(assets/drawable 下的 png)中按编号切出图片，每次返回一个新的 Drawable，
 * 调用者用完自己回收。编号从左到右、从上到下。
 */
public class XyBitmapServiceUtil {

	/**
	 * 表情拼图 biaoqing.png 的列数和行数，表情编号(idsn)为 0 到 列数*行数-1
	 */
	private static final int BQ_COLS = 7;
	/**
	 * Together with BQ_COLS this allows 35 cells, indices 0 to 34; the emoji range check and the
	 * cell lookup both depend on these two values.
	 */
	private static final int BQ_ROWS = 5;

	/**
	 * Sheet names are relative to the assets drawable folder. The index counts across ccnt
	 * columns, then down rcnt rows, so index 8 on a 2-column sheet is column 0 of the fifth row.
	 */
	private static Drawable getDrawable(Context context, String sheet, int ccnt, int rcnt, int index) {
		return XyBitmapUtil.getHDDrawableAssetsByImgIndex(context, "drawable/" + sheet, ccnt, rcnt, index,
				MyApplication.getImageFlowScreen());
	}

	/**
	 * 设置分组行背景：0/1 顶部，2/3 中间，4/5 底部，6/7 单独一行(偶数平时，奇数按下)
	 */
	public static Drawable getSettingGroup(Context context, int index) {
		// Two columns by four rows, so each even/odd pair of states sits side by side on one row
		// of the sheet.
		return getDrawable(context, "setting_group.png", 2, 4, index);
	}

	/**
	 * 设置箭头，0-3
	 */
	public static Drawable getSettingArrow(Context context, int index) {
		return getDrawable(context, "setting_arrow.png", 4, 1, index);
	}

	/**
	 * 0 选中，1 未选中
	 */
	public static Drawable getSettingCheckbox(Context context, int index) {
		return getDrawable(context, "setting_checkbox.png", 2, 1, index);
	}

	/**
	 * 0 选中，1 未选中
	 */
	public static Drawable getSettingRadio(Context context, int index) {
		return getDrawable(context, "setting_radio.png", 2, 1, index);
	}

	/**
	 * 标题栏功能按钮，两列(平时、按下)五行：2/3 菜单，8/9 返回
	 */
	public static Drawable getFuncBtnDrawable(Context context, int index) {
		// With two columns, index 8 is the first cell of the fifth row and index 9 the second.
		return getDrawable(context, "func_btn.png", 2, 5, index);
	}

	/**
	 * M+ 账号菜单按钮，0-3
	 */
	public static Drawable getMplusAccountBtn(Context context, int index) {
		return getDrawable(context, "mplus_account_btn.png", 4, 1, index);
	}

	/**
	 * M+ 业务介绍图，0-5
	 */
	public static Drawable getMplusSvrIntro(Context context, int index) {
		return getDrawable(context, "mplus_svr_intro.png", 6, 1, index);
	}

	/**
	 * M+ 业务图标，0-7
	 */
	public static Drawable getMplusSvrLogo(Context context, int index) {
		return getDrawable(context, "mplus_svr_logo.png", 8, 1, index);
	}

	/**
	 * 运营商大图标，每行一个运营商：0-2 电信，3-5 移动，6-8 联通
	 */
	public static Drawable getRootTelopBiglogo(Context context, int index) {
		// Three cells per row, so index / 3 picks the operator row and index % 3 the variant
		// within it; index 4 is row 1, variant 1.
		return getDrawable(context, "root_telop_biglogo.png", 3, 3, index);
	}

	/**
	 * 运营商中图标，编号同 getRootTelopBiglogo
	 */
	public static Drawable getRootTelopMidlogo(Context context, int index) {
		return getDrawable(context, "root_telop_midlogo.png", 3, 3, index);
	}

	/**
	 * 翻页圆点：0 当前页，1 其他页
	 */
	public static Drawable getSlidePoint(Context context, int index) {
		return getDrawable(context, "slide_point.png", 2, 1, index);
	}

	/**
	 * 发送按钮：0 平时，1 按下
	 */
	public static Drawable getThreadEditSend(Context context, int index) {
		return getDrawable(context, "thread_edit_send.png", 2, 1, index);
	}

	/**
	 * 默认头像：0 联系人，1 SIM卡，2 群组，3 服务号
	 */
	public static Drawable getBuddyDefaultFace(Context context, int index) {
		return getDrawable(context, "buddy_default_face.png", 4, 1, index);
	}

	/**
	 * 抽奖结果图：0 石头，1 宝石
	 */
	public static Drawable getActivityResult(Context context, int index) {
		return getDrawable(context, "activity_result.png", 2, 1, index);
	}

	/**
	 * 提示图标：0 错误，1 提示，2 推荐，3 成功
	 */
	public static Drawable getPromptIcon(Context context, int index) {
		return getDrawable(context, "prompt_icon.png", 4, 1, index);
	}

	/**
	 * 表情在 biaoqing.png 中的编号，没有这个表情时为 -1
	 */
	public static int hasBiaoQingDrawable(String idsn) {
		try {
			// Integer.parseInt also throws NumberFormatException for null or empty input, so those
			// ids return -1 as well.
			int index = Integer.parseInt(idsn);
			// Rejects parsed values such as "35" or "-1" that would address a cell outside the
			// sheet.
			if (index >= 0 && index < BQ_COLS * BQ_ROWS) {
				return index;
			}
		} catch (NumberFormatException e) {
			// 不是表情编号
		}
		return -1;
	}

	/**
	 * 表情图片的 ImageSpan：整条消息只有这个表情时画大一些，scaleBq 时缩小到 3/4；没有这个表情时为 null
	 */
	public static ImageSpan getImageSpanPartEmojiSingle(String idsn, boolean whole, boolean scaleBq) {
		// Ids that are not numbers, or fall outside the sheet, return null before any image is
		// loaded.
		int index = hasBiaoQingDrawable(idsn);
		if (index == -1) {
			return null;
		}
		Context context = MyApplication.getApplication();
		Drawable dr = getDrawable(context, "biaoqing.png", BQ_COLS, BQ_ROWS, index);
		// A null Drawable from the helper also gives a null span, so callers must handle null in
		// both cases.
		if (dr == null) {
			return null;
		}
		// The size is in dp converted to pixels: a message that is only this emoji gets 36dp, an
		// inline emoji 24dp.
		int size = DisplayUtil.dip2px(context, whole ? 36 : 24);
		// Integer arithmetic rounds down: if dip2px gives 108 the size becomes 81, and 25 becomes
		// 18.
		if (scaleBq) {
			size = size * 3 / 4;
		}
		// ImageSpan draws the drawable at its bounds, so they must be set before wrapping; a
		// square box gives every emoji the same size whatever the sheet cell is.
		dr.setBounds(0, 0, size, size);
		return new ImageSpan(dr);
	}
}
