/*
 * Binds press and release visuals and callbacks to one view. The touch listener swaps to drawOver
 * on down and back to drawDef on up or cancel. The click listener then reports execute(view, 1).
 * showDrawable is the one place that applies a drawable together with the optional text size and
 * colour to the view and the linked TextView. The skin, text and view can be swapped later through
 * the setters, and destroyRes detaches and recycles both drawables.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;

/**
 * 按下/松开换图的点击帮助类。type 0 换ImageView的图片，其他换背景。
 * 松开时回调 execute(view, 1)；setFlowEventCallBack(true) 后按下时还回调 execute(view, 0)。
 * clickType 1 表示松开后保持按下的图，直到 clickChangeImage 恢复。
 * view 和 callBack 可以先为 null，之后用 changeOrSetView、setCallBack 绑定。
 */
public class DuoquClick {

	private View view;
	private Drawable drawDef;
	private Drawable drawOver;
	private int type;
	/**
	 * A value of 1 keeps the pressed look after release until clickChangeImage, changeDrawSkin or
	 * setTextView restores the default.
	 */
	private short clickType;
	private XyCallBack callBack;
	/**
	 * When true, ACTION_DOWN also reports execute(view, 0) before any click.
	 */
	private boolean flowEventCallBack = false;

	private TextView textView;
	private String text;
	// 0 和 -9 表示未设置，保持TextView原来的大小和颜色
	private int textSize = 0;
	private int textSizeOver = 0;
	private int colorDef = -9;
	private int colorOver = -9;

	public DuoquClick(View view, Drawable drawDef, Drawable drawOver, int type, XyCallBack callBack) {
		this(view, drawDef, drawOver, type, callBack, (short) 0);
	}

	public DuoquClick(View view, Drawable drawDef, Drawable drawOver, int type, XyCallBack callBack,
			short clickType) {
		this.drawDef = drawDef;
		this.drawOver = drawOver;
		this.type = type;
		this.callBack = callBack;
		this.clickType = clickType;
		changeOrSetView(view);
	}

	public void setCallBack(XyCallBack callBack) {
		this.callBack = callBack;
	}

	public void setFlowEventCallBack(boolean flowEventCallBack) {
		this.flowEventCallBack = flowEventCallBack;
	}

	/**
	 * 绑定(或换成)view，显示默认图并监听按下与点击
	 */
	public void changeOrSetView(View view) {
		this.view = view;
		// With a null view only the field is cleared; no listeners are set and showDrawable
		// touches only the TextView.
		if (view == null) {
			return;
		}
		showDrawable(drawDef, textSize, colorDef);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					showDrawable(drawOver, textSizeOver, colorOver);
					if (flowEventCallBack && callBack != null) {
						callBack.execute(v, 0);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (clickType != 1) {
						showDrawable(drawDef, textSize, colorDef);
					}
					break;
				}
				// 交给view自己处理，松开时走onClick
				return false;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.execute(v, 1);
				}
			}
		});
	}

	private void showDrawable(Drawable dr, int size, int color) {
		if (view != null) {
			// With type 0 on a view that is not an ImageView, this falls back to setting the
			// background.
			if (type == 0 && view instanceof ImageView) {
				((ImageView) view).setImageDrawable(dr);
			} else {
				view.setBackgroundDrawable(dr);
			}
		}
		if (textView != null) {
			// A size of 0 and a colour of -9 leave the TextView's current values unchanged.
			if (size != 0) {
				DisplayUtil.setTextSize(textView, size);
			}
			if (color != -9) {
				DisplayUtil.setTextColor(textView, color, true);
			}
		}
	}

	/**
	 * 恢复默认图
	 */
	public void clickChangeImage() {
		showDrawable(drawDef, textSize, colorDef);
	}

	public void changeDrawSkin(Drawable drawDef, Drawable drawOver) {
		this.drawDef = drawDef;
		this.drawOver = drawOver;
		showDrawable(drawDef, textSize, colorDef);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
		if (textView != null && text != null) {
			textView.setText(text);
		}
		// Applies the default state at once, so a newly attached TextView gets the default size
		// and colour.
		showDrawable(drawDef, textSize, colorDef);
	}

	public void setTextView(String text, int textSize, int colorDef, int colorOver) {
		setTextView(text, textSize, textSize, colorDef, colorOver);
	}

	public void setTextView(String text, int textSize, int textSizeOver, int colorDef, int colorOver) {
		this.text = text;
		this.textSize = textSize;
		this.textSizeOver = textSizeOver;
		this.colorDef = colorDef;
		this.colorOver = colorOver;
		// Passes the current textView, which may still be null; the stored values apply once a
		// TextView is attached.
		setTextView(textView);
	}

	public void notifySkinFontChange() {
		DisplayUtil.SetSkinFont(textView);
	}

	/**
	 * 先从view上取下图片再回收，之后要用 changeDrawSkin 设置新图
	 */
	public void destroyRes() {
		// Detaches the images from the view before recycling, so the view never draws a recycled
		// bitmap.
		showDrawable(null, 0, -9);
		XyBitmapUtil.recycle(drawDef);
		XyBitmapUtil.recycle(drawOver);
		drawDef = null;
		// Until changeDrawSkin sets new images, touches show no drawable.
		drawOver = null;
	}
}
