/*
 * Dialog built on CommonDialog. Its constructor removes the title, makes the background
 * transparent, moves the window up by 5% of the screen height, makes it fullscreen and blocks
 * closing by an outside touch. It then finds the tip, error icon and title views and calls the
 * initData hook. Its content methods clear contentLayout before adding views and do nothing when
 * contentLayout is null.
 */
package com.xy.duanxinzhushou.ui.hw.m;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.ui.dialog.CommonDialog;
import com.xy.duanxinzhushou.util.Constant2;

import java.util.List;

public class HuaweiBaseDialog extends CommonDialog
{
	private TextView tip;

	private ImageView icon_erron;

	private TextView title;

	/**
	 * Public flag, false by default; this class never changes it.
	 */
	public boolean isCheck = false;

	int width = 0;

	public HuaweiBaseDialog(Activity context)
	{
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.mm_trans));
		WindowManager.LayoutParams params = window.getAttributes();
		/**
		 * 对话框相对屏幕中间向上移动屏幕高度的5%(0.05)
		 */
		params.y = (int) (0 - Constant2.getHeight(MyApplication
				.getApplication()) * 0.05);
		window.setAttributes(params);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		// Touching outside does not close the dialog; back still cancels, and that fires any
		// cancel listener.
		setCanceledOnTouchOutside(false);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// width holds the screen width in pixels.
		width = screenWidth;
		Log.i("text", "weight:" + width);
		tip = (TextView) dialogView.findViewById(R.id.content_text);
		icon_erron = (ImageView) dialogView.findViewById(R.id.icon_erron);
		title = (TextView) dialogView.findViewById(R.id.title);
		// Runs at the end of the constructor, after the views are found; an override in a subclass
		// runs before that subclass's field initializers.
		initData();
	}

	/**
	 * @param listerner
	 */
	public void setOnExecConfirmListener(onExecListener listerner)
	{
		// Delegates to CommonDialog's listener for the confirm action.
		super.setOnExecListener(listerner);
	}

	/**
	 * @param listerner
	 */
	public void setonExecCancleListener(onCancelListener listerner)
	{
		super.setOnCancelListener(listerner);
	}

	public void setTip(String tips)
	{
		tip.setText(tips);
		tip.setVisibility(View.VISIBLE);
	}

	public void removeOKButton()
	{
		this.confirmButton.setVisibility(View.GONE);
	}

	public void removeCancelButton()
	{
	}

	public void setDialogTitle(String titles)
	{
		this.title.setText(titles);
	}

	/**
	 * 隐藏tip
	 */
	public void clreanTip()
	{
		tip.setVisibility(View.GONE);
	}

	public void initData()
	{

	}

	public void setErrorIconGone()
	{
		icon_erron.setVisibility(View.GONE);
	}

	public void addErrorIcon()
	{
		icon_erron.setVisibility(View.VISIBLE);
	}

	/**
	 * 直接增加View到contentLayout
	 * 
	 * @param v
	 */
	@Override
	public void addContentView(View v)
	{
		if (contentLayout != null)
		{
			// The view fills the width and wraps its height, and replaces whatever was there
			// before.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentLayout.removeAllViews();
			contentLayout.addView(v, lp);
		}
	}

	/**
	 * 增加文本框，竖着排，每行高55
	 * 
	 * @param v
	 */
	public void addContentTextView(List<TextView> v)
	{
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
			for (int i = 0; i < v.size(); i++)
			{
				// Each text view is 55 px high and moved down by 55 px per index, so the third one
				// (i = 2) starts at 110 px.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 55);
				lp.topMargin = 55 * i;
				contentLayout.addView(v.get(i), lp);
			}
		}
	}

	/**
	 * 增加文本编辑框
	 * 
	 * @param v
	 */
	public void addContentView(List<EditText> v)
	{
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
			for (int i = 0; i < v.size(); i++)
			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// No margin is set, so these views are placed without the per-row offset used for
				// text views.
				contentLayout.addView(v.get(i), lp);

			}
		}
	}

	@Override
	public void addContentView(ViewGroup vg)
	{
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
			// Added without layout parameters, so the container's defaults apply.
			contentLayout.addView(vg);
		}
	}

	public void removeAllView()
	{
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
		}
	}

	/**
	 * 清空后按指定布局参数增加View
	 * 
	 * @param view
	 * @param lp
	 */
	public void addBaseDialogContentView(View view, ViewGroup.LayoutParams lp)
	{
		if (contentLayout != null)
		{
			contentLayout.removeAllViews();
			contentLayout.addView(view, lp);
		}
	}

	public void setCancelVisibility(int Visibility)
	{
		// Does nothing when the cancel button is absent.
		if (cancleButton != null)
		{
			cancleButton.setVisibility(Visibility);
		}
	}

	/**
	 * @param buttonText
	 * 
	 *            设置confirmButton文字
	 * 
	 */
	public void setButtonText(String buttonText)
	{
		this.confirmButton.setText(buttonText);
	}
}
