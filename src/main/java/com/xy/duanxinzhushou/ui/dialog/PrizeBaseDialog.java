/*
 * Builds a vertical prizeLayout with the prize image as its first child and places it in
 * CommonDialog's list area, hides the cancel button and sets the close image. addContentTextView
 * keeps the image and replaces every text row below it.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;

import java.util.List;

/**
 * 抽奖结果对话框：一张奖品图，下面几行文字，一个确定按钮。
 */
public class PrizeBaseDialog extends CommonDialog {

	private LinearLayout prizeLayout;
	private ImageView simpleImage;

	public PrizeBaseDialog(Context context) {
		super(context);
		prizeLayout = new LinearLayout(context);
		prizeLayout.setOrientation(LinearLayout.VERTICAL);
		simpleImage = new ImageView(context);
		prizeLayout.addView(simpleImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// prizeLayout is declared as LinearLayout, so this resolves to the ViewGroup overload and
		// uses the list area.
		addContentView(prizeLayout);
		setCancleVisibile(View.GONE);
		setRightImageDrawable(XyBitmapUtil.getDrawable(context, "drawable/prompt_close.png", true));
		// 白字黑字都看得清的底色
		setContentLayoutBg(new ColorDrawable(0xff6a9bd8));
	}

	/**
	 * 文字竖着排在奖品图下面，替换之前的文字
	 */
	public void addContentTextView(List<TextView> views) {
		// Keeps child 0, the image: with 4 children it removes 3 starting at index 1, and with
		// only the image it removes none.
		prizeLayout.removeViews(1, prizeLayout.getChildCount() - 1);
		for (TextView view : views) {
			prizeLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setSimpleImage(Drawable dr) {
		simpleImage.setImageDrawable(dr);
	}

	public void setOKButtonText(String text) {
		setConfirmButtonText(text);
	}
}
