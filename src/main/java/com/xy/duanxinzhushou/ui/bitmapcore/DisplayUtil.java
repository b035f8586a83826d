/*
 * Maps small integer style codes to named entries in the skin resource files and applies them to
 * TextViews, with a few unit conversions and view helpers alongside. setTextSize and getColorValue
 * turn a FONT_ or COLOR_ code into a skin entry name and ask ResManager for its value. ResManager
 * returns -9 when it finds nothing, and that marker makes the setters leave the view unchanged.
 * setTextSizeAndColor chains both setters. The conversion methods read only the context's display
 * metrics and hold no state.
 */
package com.xy.duanxinzhushou.ui.bitmapcore;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

public class DisplayUtil {
	/**
	 * FONT_ codes are the only inputs setTextSize understands, and each one names one entry in the
	 * text-size skin file; any other int matches no case.
	 */
	public static final int FONT_HIGHLIGHT = 1;
	public static final int FONT_TITLE = 2;
	public static final int FONT_TITLE_SMALL = 3;
	public static final int FONT_CHILD_SMALL = 4;
	public static final int FONT_LIST_MAIN = 5;
	public static final int FONT_LIST_SECOND = 6;
	public static final int FONT_TAB = 7;
	public static final int FONT_SMS_CONTENT = 8;
	public static final int FONT_ICON = 9;
	public static final int FONT_NOTE = 10;
	public static final int FONT_EMBELLISH_BIG = 11;
	public static final int FONT_EMBELLISH_SMALL = 12;
	public static final int FONT_XBIG = 13;
	
	/**
	 * COLOR_ codes feed getColorValue and setTextColor. They reuse the numbers 1 to 18 and form a
	 * separate set from the FONT_ codes, so passing a FONT_ code here selects an unrelated colour.
	 */
	public static final int COLOR_MAIN_TITLE = 1;
	public static final int COLOR_MAIN_TAB = 2;
	public static final int COLOR_LIST_TITLE = 3;
	public static final int COLOR_LIST_CONTENT = 4;
	public static final int COLOR_BUTTON = 5;
	public static final int COLOR_WARN_BUTTON = 6;
	public static final int COLOR_BG_BUTTON = 7;
	public static final int COLOR_NAME_CONTENT = 8;
	public static final int COLOR_BG_FONT = 9;
	public static final int COLOR_NOTE = 10;
	public static final int COLOR_FONT_WARN = 11;
	public static final int COLOR_FONT_HIGHLIGHT = 12;
	public static final int COLOR_SET_EMPHASIZE = 13;
	public static final int COLOR_BG_SELECTED = 14;
	public static final int COLORT_CANNOT_USE = 15;
	public static final int COLOR_UNDERLINE = 16;
	public static final int COLOR_ONE_OR_DOUBLE = 17;
	public static final int COLOR_TAB_ASSISTANT = 18;
	

	/**
	 * Divides by scaledDensity, which includes the user's font scale, and adds 0.5 before the int
	 * cast to round. For example, 31 px at scaledDensity 2.0 gives 15.5 + 0.5 = 16.0, which
	 * returns 16.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
		}

	/**
	 * Multiplies the value by density and rounds the same way. For example, 11 at density 1.5
	 * gives 16.5 + 0.5 = 17.0, which returns 17.
	 */
	public static int dip2px(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
		}

	/**
	 * The inverse of dip2px, using plain density with no font scale. For example, 45 at density
	 * 1.5 gives 30 + 0.5, which truncates to 30.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * Applies the given number directly as a dip size, with no skin lookup.
	 */
	public static void setTextUnitSize(TextView tv,int size){
		if(tv != null)
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
	}
	/**
	 * res stays -9 both for a code that matches no case and for a lookup ResManager could not
	 * satisfy. In either case the view keeps its current size.
	 */
	public static void setTextSize(TextView tv, int textSize) {
		int res = -9;
		switch (textSize) {
		case FONT_HIGHLIGHT:
			res = ResManager.getTextSizeByName("font1_highlight");
			break;
		case FONT_TITLE:
			res = ResManager.getTextSizeByName("font2_title");
			break;
		case FONT_TITLE_SMALL:
			res = ResManager.getTextSizeByName("font3_title_small");
			break;
		case FONT_CHILD_SMALL:
			res = ResManager.getTextSizeByName("font4_child_title");
			break;
		case FONT_LIST_MAIN:
			res = ResManager.getTextSizeByName("font5_list_main");
			break;
		case FONT_LIST_SECOND:
			res = ResManager.getTextSizeByName("font6_list_second");
			break;
		case FONT_TAB:
			res = ResManager.getTextSizeByName("font7_tab");
			break;
		case FONT_SMS_CONTENT:
			res = ResManager.getTextSizeByName("font8_sms_content");
			break;
		case FONT_ICON:
			res = ResManager.getTextSizeByName("font9_icon");
			break;
		case FONT_NOTE:
			res = ResManager.getTextSizeByName("font10_note");
			break;
		case FONT_EMBELLISH_BIG:
			res = ResManager.getTextSizeByName("font11_embellish_big");
			break;
		case FONT_EMBELLISH_SMALL:
			res = ResManager.getTextSizeByName("font12_embellish_small");
			break;
		case FONT_XBIG:
			res = ResManager.getTextSizeByName("font13_xbig");
			break;
		}
		if (tv != null && res != -9) {
			// Sizes read from the skin files are applied in dip units; -9 keeps the view's size.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,res);
		}
	}
	
	/**
	 * Colour counterpart of setTextSize. A -9 from getColorValue leaves the view's colour
	 * untouched.
	 */
	public static void setTextColor(TextView tv, int textColor,boolean isFlowSkin) {
		int res = getColorValue(textColor,isFlowSkin);
		if (tv != null && res != -9) {
			tv.setTextColor(res);
		}
	}
	
	/**
	 * isColorFlowSkin selects ResManager's storage-first, clearable colour cache. False selects
	 * the asset-only cache. An unknown code returns -9 without any lookup.
	 */
	public static int getColorValue(int textColor, boolean isColorFlowSkin){
		int res = -9;
		switch (textColor) {
		case COLOR_MAIN_TITLE:
			res = ResManager.getColorByName("color1_main_title",isColorFlowSkin);
			break;
		case COLOR_MAIN_TAB:
			res = ResManager.getColorByName("color2_main_tab",isColorFlowSkin);
			break;
		case COLOR_LIST_TITLE:
			res = ResManager.getColorByName("color3_list_title",isColorFlowSkin);
			break;
		case COLOR_LIST_CONTENT:
			res = ResManager.getColorByName("color4_list_content",isColorFlowSkin);
			break;
		case COLOR_BUTTON:
			res = ResManager.getColorByName("color5_button",isColorFlowSkin);
			break;
		case COLOR_WARN_BUTTON:
			res = ResManager.getColorByName("color6_warn_button",isColorFlowSkin);
			break;
		case COLOR_BG_BUTTON:
			res = ResManager.getColorByName("color7_bg_button",isColorFlowSkin);
			break;
		case COLOR_NAME_CONTENT:
			res = ResManager.getColorByName("color8_name_content",isColorFlowSkin);
			break;
		case COLOR_BG_FONT:
			res = ResManager.getColorByName("color9_bg_font",isColorFlowSkin);
			break;
		case COLOR_NOTE:
			res = ResManager.getColorByName("color10_note",isColorFlowSkin);
			break;
		case COLOR_FONT_WARN:
			res = ResManager.getColorByName("color11_font_warn",isColorFlowSkin);
			break;
		case COLOR_FONT_HIGHLIGHT:
			res = ResManager.getColorByName("color12_font_highlight",isColorFlowSkin);
			break;
		case COLOR_SET_EMPHASIZE:
			res = ResManager.getColorByName("color13_set_emphasize",isColorFlowSkin);
			break;	
		case COLOR_BG_SELECTED:
			res = ResManager.getColorByName("color14_bg_selected",isColorFlowSkin);
			break;
		case COLORT_CANNOT_USE:
			res = ResManager.getColorByName("color15_cannot_use",isColorFlowSkin);
			break;
		case COLOR_UNDERLINE:
			res = ResManager.getColorByName("color16_underline",isColorFlowSkin);
			break;
		case COLOR_ONE_OR_DOUBLE:
			res = ResManager.getColorByName("color17_one_or_double",isColorFlowSkin);
			break;
		case COLOR_TAB_ASSISTANT:
			res = ResManager.getColorByName("color18_tab_assistant",isColorFlowSkin);
			break;
		}
		return res;
	}
	
	/**
	 * Size is applied first, then colour. Each step is skipped on its own when its lookup yields
	 * -9, so a view can receive one without the other.
	 */
	public static void setTextSizeAndColor(TextView tv, int textSize, int textColor,boolean isColorFlowSkin) {
		if (tv != null) {
			setTextSize(tv, textSize);
			setTextColor(tv, textColor,isColorFlowSkin);
		}
	}

	/**
	 * A null typeface leaves the view's current typeface in place.
	 */
	private static void SetFontsType(TextView textView,Typeface typeface) {
		if(textView != null){
			if (typeface != null) {
				textView.setTypeface(typeface);
			}
		}
	}
	
	/**
	 * Only the null check happens here; how the arrow is chosen from type is left to
	 * XyBitmapWholeUtil.getSettingArrow.
	 */
	public static void setImageArrow(ImageView img,int type){
		if(img != null)
			XyBitmapWholeUtil.getSettingArrow(type, img);
	}
	
	public static void destroyImgArrow(ImageView img,int type){
	}
	
	/**
	 * Always resets the view to Typeface.DEFAULT and does not consult the skin files.
	 */
	public static void SetSkinFont(TextView textView ) {
		if(textView != null){
			SetFontsType(textView,Typeface.DEFAULT);
		}
	}

}
