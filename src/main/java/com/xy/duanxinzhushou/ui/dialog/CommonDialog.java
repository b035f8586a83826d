/*
 * A reusable dialog whose view tree is inflated once in the constructor but attached only in
 * onCreate. Callers and subclasses can fill in title, content, images, backgrounds and buttons
 * between construction and show. Confirm and cancel call the two listener interfaces and then
 * close the dialog unless setAutoColseDialog(false) was called. The close button and the
 * right-hand image always cancel, after running the confirm listener. Content goes either to the
 * scrolled area through addContentView(View) or to the separate list area through the ViewGroup
 * overload and addContentListView.
 */
package com.xy.duanxinzhushou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.util.StringUtils;

/**
 * 通用对话框：标题栏(左图标、标题、右边关闭图标)、内容(文字、滚动区、列表区)、底部(确定、取消、关闭按钮)。
 * 构造时只生成视图，不设置内容视图（子类在super()之后还要requestWindowFeature），在onCreate中才设置。
 */
public class CommonDialog extends Dialog {

	/**
	 * Run by the confirm button, and also by the close button and the right-hand image.
	 */
	public interface onExecListener {
		public void execSomething();
	}

	public interface onCancelListener {
		public void execCancelSomething();
	}

	public boolean isCheck = false;

	/**
	 * Root of the inflated layout; kept unattached until onCreate passes it to setContentView.
	 */
	protected View dialogView;
	protected ViewGroup contentLayout;
	protected Button confirmButton;
	protected Button cancleButton;
	private Button closeButton;
	private View titleLayout;
	private View bottomLayout;
	private View contentLayoutBg;
	private View scrollView;
	private LinearLayout contentListLayout;
	private TextView titleText;
	private TextView contentText;
	private ImageView leftImage;
	private ImageView rightImage;

	private onExecListener execListener;
	private onCancelListener cancelListener;
	// 点击确定、取消后是否自动关闭
	private boolean autoColseDialog = true;
	/**
	 * When true, onCreate sets the window to 90% of the screen width instead of the layout's own
	 * width.
	 */
	private boolean isSetWidth = false;

	public CommonDialog(Context context) {
		this(context, false);
	}

	public CommonDialog(Context context, boolean isSetWidth) {
		super(context);
		// 标题画在自己的布局里，窗口不要标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.isSetWidth = isSetWidth;
		// Inflated with no parent, because the window only receives the view later, in onCreate.
		dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
		titleLayout = dialogView.findViewById(R.id.title_layout);
		bottomLayout = dialogView.findViewById(R.id.bottom_layout);
		contentLayoutBg = dialogView.findViewById(R.id.content_layout_bg);
		scrollView = dialogView.findViewById(R.id.content_scroll);
		contentLayout = (ViewGroup) dialogView.findViewById(R.id.content_layout);
		contentListLayout = (LinearLayout) dialogView.findViewById(R.id.content_list_layout);
		titleText = (TextView) dialogView.findViewById(R.id.title);
		contentText = (TextView) dialogView.findViewById(R.id.content_text);
		leftImage = (ImageView) dialogView.findViewById(R.id.icon_erron);
		rightImage = (ImageView) dialogView.findViewById(R.id.right_image);
		confirmButton = (Button) dialogView.findViewById(R.id.confirm);
		cancleButton = (Button) dialogView.findViewById(R.id.cancel);
		closeButton = (Button) dialogView.findViewById(R.id.close);

		// The listeners read execListener and autoColseDialog when clicked, not when created, so
		// setters called after construction still take effect.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (execListener != null) {
					execListener.execSomething();
				}
				// With auto close turned off, the confirm listener must dismiss the dialog itself
				// once it is done.
				if (autoColseDialog) {
					dismiss();
				}
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.execCancelSomething();
				}
				if (autoColseDialog) {
					// Uses cancel() rather than dismiss(), so any cancel message registered on the
					// Dialog itself fires before the dialog closes.
					cancel();
				}
			}
		});
		// 关闭按钮和右上角的关闭图标：有确定监听就先执行，再取消对话框
		View.OnClickListener closeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (execListener != null) {
					execListener.execSomething();
				}
				// Close always cancels, whatever autoColseDialog is set to.
				cancel();
			}
		};
		closeButton.setOnClickListener(closeListener);
		rightImage.setOnClickListener(closeListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(dialogView);
		if (isSetWidth) {
			// A 1080px wide screen gives 972px; the height still wraps the content.
			int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9);
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setContent(String content) {
		contentText.setText(content);
		// When StringUtils.isNull reports the content empty, the text view is hidden so it leaves
		// no blank gap.
		contentText.setVisibility(StringUtils.isNull(content) ? View.GONE : View.VISIBLE);
	}

	public void addContentView(View view) {
		// Clears the area first, so it holds only one content view at a time.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 列表等ViewGroup放在列表区，不放在滚动区(ScrollView里的ListView只显示一行)
	 */
	public void addContentView(ViewGroup vg) {
		// Java picks the overload by static type: a variable declared as ViewGroup lands in the
		// list area, while the same object passed as a View goes to the scrolled area.
		addContentListView(vg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addContentListView(View view, LinearLayout.LayoutParams lp) {
		// Replaces any earlier child and shows the list area; nothing in this class hides it
		// again.
		contentListLayout.removeAllViews();
		contentListLayout.addView(view, lp);
		contentListLayout.setVisibility(View.VISIBLE);
	}

	public void modifyContentHeight(LinearLayout.LayoutParams lp) {
		// Replaces the scroll area's layout params, for example to give it a fixed height.
		scrollView.setLayoutParams(lp);
	}

	public void setScrollViewVisibility(int visibility) {
		scrollView.setVisibility(visibility);
	}

	public void setLeftImageDrawable(Drawable dr) {
		leftImage.setImageDrawable(dr);
		// The left image becomes visible only once a drawable has been set.
		leftImage.setVisibility(View.VISIBLE);
	}

	public void setRightImageDrawable(Drawable dr) {
		rightImage.setImageDrawable(dr);
	}

	public void setTitleLayoutBg(Drawable dr) {
		titleLayout.setBackgroundDrawable(dr);
	}

	public void setContentLayoutBg(Drawable dr) {
		contentLayoutBg.setBackgroundDrawable(dr);
	}

	public void setContentListLayoutBg(Drawable dr) {
		contentListLayout.setBackgroundDrawable(dr);
	}

	public void setBottomLayoutBg(Drawable dr) {
		bottomLayout.setBackgroundDrawable(dr);
	}

	public void setConfirmVisibile(int visibility) {
		confirmButton.setVisibility(visibility);
	}

	public void setCancleVisibile(int visibility) {
		cancleButton.setVisibility(visibility);
	}

	public void setCloseVisibile(int visibility) {
		closeButton.setVisibility(visibility);
	}

	public void setConfirmButtonText(String text) {
		confirmButton.setText(text);
	}

	public void setCancleButtonText(String text) {
		cancleButton.setText(text);
	}

	public void setCloseButtonText(String text) {
		closeButton.setText(text);
	}

	public void setCancleButtonColor(int color) {
		cancleButton.setTextColor(color);
	}

	public void setCloseButtonColor(int color) {
		closeButton.setTextColor(color);
	}

	public void setConfirmButtonBg(Drawable def, Drawable over) {
		confirmButton.setBackgroundDrawable(getButtonBg(def, over));
	}

	public void setCancleButtonBg(Drawable def, Drawable over) {
		cancleButton.setBackgroundDrawable(getButtonBg(def, over));
	}

	public void setCloseButtonBg(Drawable def, Drawable over) {
		closeButton.setBackgroundDrawable(getButtonBg(def, over));
	}

	/**
	 * 按下时显示over，平时显示def
	 */
	private static Drawable getButtonBg(Drawable def, Drawable over) {
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, and an empty set matches every
		// state, so the pressed entry must be added first.
		bg.addState(new int[] { android.R.attr.state_pressed }, over);
		bg.addState(new int[] {}, def);
		return bg;
	}

	public void setOnExecListener(onExecListener listener) {
		this.execListener = listener;
	}

	public void setOnCancelListener(onCancelListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * When false, confirm and cancel leave the dialog open; close still cancels it.
	 */
	public void setAutoColseDialog(boolean autoColseDialog) {
		this.autoColseDialog = autoColseDialog;
	}
}
