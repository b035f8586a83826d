/*
 * Builds a top toolbar with left and right image buttons and their texts, a background, a prompt
 * image and a center title. The center title is either a caller-supplied child fragment or a
 * TextView built from stored text, size and color. initUIView looks up the views, creates the
 * button callback, binds the center title, loads the skin images, then pads a "返回" left label.
 * Clicks reach callBackToOutSide with code 1 for left, 2 for right and 3 for the title. The image
 * and title setters only store state, which takes effect on commitChange or
 * bindCenterTitleFragment.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.XyCallBack;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.ResManager;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapWholeUtil;

public class TopToolbarFragment extends BaseFragment {
	ImageView topbar_leftBtn;
	ImageView topbar_rightBtn;
	View top_tab_layout;
	/**
	 * Null until a setCenterTitleText overload runs; while null, getTitleView returns an empty
	 * TextView with no click listener.
	 */
	private TextInfo centerTitleText;
	Fragment centerTitleFragment;
	/**
	 * Created by the first setLeftBtnImg call with a non-null default drawable; while null,
	 * setLeftAndRightImg falls back to the skin's reserve image.
	 */
	DuoquClick leftClick;
	DuoquClick rightClick;
	private TextView leftTextView;
	private TextView rightTextView;

	public TopToolbarFragment() {

	}
	ImageView prompt_image;

	/**
	 * This callback receives (1, left button), (2, right button) or (3, title view).
	 */
	public TopToolbarFragment(XyCallBack callBackToOutSide) {
		this.callBackToOutSide = callBackToOutSide;
	}

	// 获取相应的布局Id
	@Override
	public int getLayoutResId() {
		return R.layout.skin_v3_top_toolbar;
	}

	// 初始化控件
	@Override
	public void initUIView() {
		topbar_leftBtn = (ImageView) findViewById(R.id.topbar_leftBtn);
		topbar_rightBtn = (ImageView) findViewById(R.id.topbar_rightBtn);
		prompt_image=(ImageView) findViewById(R.id.prompt_image);

		top_tab_layout = findViewById(R.id.topbar_layout);

		leftTextView = (TextView) findViewById(R.id.topbar_leftText);
		rightTextView = (TextView) findViewById(R.id.topbar_rightText);

		// Must run before initResData, because setLeftAndRightImg hands btnCallBackListener to
		// each DuoquClick; calling it later would pass null.
		initCallBackListener();

		// 绑定中间title
		bindCenterTitleFragment();
		// 初始化资源文件
		initResData();
		// 刷新返回按钮的字符串
		setReturnBtn(leftTextView.getText().toString());
	}

	/**
	 * 如果是"返回",设置左边文字的左边距.
	 * 
	 * @param leftText
	 */
	private void setReturnBtn(String leftText) {
		// The text comes from the layout's TextView; for any other label the padding is left as
		// the layout set it.
		if (leftText.trim().equals("返回")) {
			String s = leftText.trim();
			int leftpad = DisplayUtil.dip2px(getActivity(), 12);
			leftTextView.setPadding(leftpad, 0, 0, 0);
			leftTextView.setText(s);
		}
	}

	public TextInfo getCenterTitleText() {
		return centerTitleText;
	}

	/**
	 * 设置中间文字title
	 * 
	 * @param centerTitleText
	 */
	public void setCenterTitleText(String centerTitleText) {
		// Size 0 makes setTextSizeColor fall back to DisplayUtil.FONT_TITLE; the text is only
		// stored and appears after the next bindCenterTitleFragment.
		this.centerTitleText = new TextInfo(centerTitleText, 0);
	}

	/**
	 * 设置中间文本的显示文字,大小,颜色
	 * 
	 * @param centerTitleText
	 * @param textSize
	 * @param textColor
	 */
	public void setCenterTitleText_Size_Color(String centerTitleText,
			int textSize, int textColor) {
		this.centerTitleText = new TextInfo(centerTitleText, textSize,
				textColor);
	}

	/**
	 * 得到中间的title TextView
	 * 
	 * @return
	 */
	public TextView getTitleTextView() {
		// Returns the TextView from the last getTitleView call; null before the first one, and not
		// on screen while a center fragment is bound.
		return centerTextView;
	}

	// 初始化换肤图片
	public void initResData() {
		// Fonts first, then button images, then the background.
		notifySkinFontChange();
		setLeftAndRightImg();
		setTopTabLayoutBgImg();
	}

	public void setTopTabLayoutBgImg() {
		XyBitmapWholeUtil.getHDRootTitleBj(top_tab_layout);
	}

	// 激活窗口事件
	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the caller's size and color to the current title TextView each time the
		// fragment resumes.
		setTextSizeColor();
	}

	/**
	 * 设置左右两边的图片.文字
	 */
	private void setLeftAndRightImg() {
		// Rebinding here attaches a DuoquClick created before initUIView, when the views and
		// btnCallBackListener were still null, to the real views and callback.
		if (leftClick != null) {
			leftClick.setTextView(leftTextView);
			leftClick.setCallBack(btnCallBackListener);
			leftClick.changeOrSetView(topbar_leftBtn);
		} else {
			setLeftReserveImg();
		}

		if (rightClick != null) {
			rightClick.setCallBack(btnCallBackListener);
			rightClick.setTextView(rightTextView);
			rightClick.changeOrSetView(topbar_rightBtn);
		} else {
			setRightReserveImg();
		}
	}

	/**
	 * Call after the setters to apply them; unlike changeSkinRes, it does not reload the
	 * background.
	 */
	public void commitChange() {
		// 绑定中间的title
		bindCenterTitleFragment();
		// 换肤时候的 text颜色 的判断
		notifySkinFontChange();
		// 设置左右图片
		setLeftAndRightImg();
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * Clears the container each time so the old title view never stays beside the new one.
	 */
	public void bindCenterTitleFragment() {
		try {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ViewGroup group = (ViewGroup) findViewById(R.id.topbar_center_title);
			group.removeAllViews();
			if (centerTitleFragment != null) {
				LogManager.d("test27", "###bindCenterTitleFragment: "
						+ centerTitleFragment.getId());
				try {
					// Removes any child fragment already registered under that id before
					// re-adding, so repeated binds do not stack copies.
					Fragment fg = getChildFragmentManager().findFragmentById(
							centerTitleFragment.getId());
					if (fg != null)
						ft.remove(fg);
				} catch (Exception e) {
				}

				ft.add(R.id.topbar_center_title, centerTitleFragment);
				// commitAllowingStateLoss avoids the exception a plain commit throws after state
				// has been saved; any other failure is printed and swallowed.
				ft.commitAllowingStateLoss();
			} else {
				group.addView(getTitleView());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到中间的文字,依据setText,textSize和color来显示.
	 * 
	 * @return
	 */
	public TextView getTitleView() {
		// A new TextView on every call replaces centerTextView, so later size, color and font
		// updates act on the newest one.
		centerTextView = new TextView(getContext());
		if (centerTitleText != null) {
			centerTextView.setText(centerTitleText.getText());
			setTextSizeColor();
			// 设置文字的阴影
			ResManager.setShadowLayer(centerTextView);
			centerTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callBackToOutSide != null) {
						callBackToOutSide.execute(3, v);
					}
				}
			});
		}
		return centerTextView;
	}

	/**
	 * 设置其文字的颜色,大小等(不是换肤时设置的颜色大小)
	 */
	private void setTextSizeColor() {
		if (centerTitleText != null) {
			// Example: setCenterTitleText_Size_Color("A", 16, c) uses 16, while
			// setCenterTitleText("A") stores 0 and gets FONT_TITLE.
			if (centerTitleText.getTextSize() != 0) {
				DisplayUtil.setTextSize(centerTextView, centerTitleText
						.getTextSize());
			} else {
				DisplayUtil.setTextSize(centerTextView, DisplayUtil.FONT_TITLE);
			}
			// -9 marks "no custom color", the same marker the text overloads pass for colorDef and
			// colorOver.
			if (centerTitleText.getTextColor() != -9) {
				DisplayUtil.setTextColor(centerTextView, centerTitleText
						.getTextColor(), true);
			} else {
				DisplayUtil.setTextColor(centerTextView, DisplayUtil.COLOR_MAIN_TITLE, true);
			}
		}
	}

	public void setCenterTitleView(Fragment fragmentView) {
		try {
			if (this.centerTitleFragment != null) {
				// The old fragment is removed right away. The new fragment shows only on the next
				// bindCenterTitleFragment or commitChange.
				removeMoveCenterTitleFragment();
			}
			this.centerTitleFragment = fragmentView;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until initUIView, so button images set before then are created with a null callback
	 * until setLeftAndRightImg rebinds it.
	 */
	XyCallBack btnCallBackListener = null;
	XyCallBack callBackToOutSide = null;
	TextView centerTextView = null;

	private void initCallBackListener() {
		btnCallBackListener = new XyCallBack() {

			@Override
			public void execute(Object... obj) {
				// Only the first argument is checked, against the two button views; any other
				// value produces no outer call.
				if (obj != null && obj.length > 0) {
					if (obj[0].equals(topbar_leftBtn)) {
						if (callBackToOutSide != null) {
							callBackToOutSide.execute(1, topbar_leftBtn);
						}
					} else if (obj[0].equals(topbar_rightBtn)) {
						if (callBackToOutSide != null) {
							callBackToOutSide.execute(2, topbar_rightBtn);
						}
					}
				}
			}
		};
	}

	/**
	 * 设置右的图片
	 * 
	 */
	private void setRightReserveImg() {
		if (topbar_rightBtn != null) {
			XyBitmapWholeUtil.getHDRootTitleRightReserve(topbar_rightBtn);
			// INVISIBLE rather than GONE keeps the button's space, so the title does not shift
			// when the skin has no image.
			if (topbar_rightBtn.getDrawable() == null) {
				topbar_rightBtn.setVisibility(android.view.View.INVISIBLE);
			} else {
				topbar_rightBtn.setVisibility(android.view.View.VISIBLE);
			}
		}
	}
	public void showPromptImage(){
		if(prompt_image!=null){
			prompt_image.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * GONE, unlike the buttons' INVISIBLE, also frees the image's layout space.
	 */
	public void hidePromptImage(){
		if(prompt_image!=null){
			prompt_image.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置左边图片
	 */
	private void setLeftReserveImg() {
		if (topbar_leftBtn != null) {
			XyBitmapWholeUtil.getHDRootTitleLeftReserve(topbar_leftBtn);
			if (topbar_leftBtn.getDrawable() == null) {
				topbar_leftBtn.setVisibility(android.view.View.INVISIBLE);
			} else {
				topbar_leftBtn.setVisibility(android.view.View.VISIBLE);
			}
		}
	}

	/**
	 * 设置左边按钮的图片
	 * 
	 * @param leftDrawableDef
	 * @param leftDrawableOver
	 */
	public void setLeftBtnImg(Drawable leftDrawableDef, Drawable leftDrawableOver) {
		setLeftBtnImg(btnCallBackListener, leftDrawableDef, leftDrawableOver,
				false);
	}

	public void setLeftBtnImg(Drawable leftDrawableDef,
			Drawable leftDrawableOver, boolean clickType) {
		setLeftBtnImg(btnCallBackListener, leftDrawableDef, leftDrawableOver,
				clickType);
	}

	/**
	 * 设置左边按钮的图片
	 * 
	 * @param callBack
	 * @param leftDrawableDef
	 * @param leftDrawableOver
	 * @param clickType
	 */
	private void setLeftBtnImg(XyCallBack callBack, Drawable leftDrawableDef,
			Drawable leftDrawableOver, boolean clickType) {
		if (leftDrawableDef != null) {
			// Only the first call creates the DuoquClick; later calls just swap drawables, so
			// their callBack and clickType are ignored. A null default drawable leaves everything
			// unchanged.
			if (leftClick == null) {
				leftClick = new DuoquClick(topbar_leftBtn, leftDrawableDef,
						leftDrawableOver, 0, callBack, clickType ? (short) 1
								: 0);
			} else {
				leftClick.changeDrawSkin(leftDrawableDef, leftDrawableOver);
			}
		}
	}

	/**
	 * Does nothing when no left image was set.
	 */
	public void recoveryLeftBtnImg() {
		if (leftClick != null) {
			leftClick.clickChangeImage();
		}
	}

	/**
	 * 设置右边图片
	 * 
	 * @param rightDrawableDef
	 * @param rightDrawableOver
	 */
	public void setRightBtnImg(Drawable rightDrawableDef,
			Drawable rightDrawableOver) {
		setRightBtnImg(btnCallBackListener, rightDrawableDef,
				rightDrawableOver, false);
	}

	public void setRightBtnImg(Drawable rightDrawableDef,
			Drawable rightDrawableOver, boolean clickType) {
		setRightBtnImg(btnCallBackListener, rightDrawableDef,
				rightDrawableOver, clickType);
	}

	public void recoveryRightBtnImg() {
		if (rightClick != null) {
			rightClick.clickChangeImage();
		}
	}

	/**
	 * 设置右边图片
	 * 
	 * @param callBack
	 * @param rightDrawableDef
	 * @param rightDrawableOver
	 * @param clickType
	 */
	private void setRightBtnImg(XyCallBack callBack, Drawable rightDrawableDef,
			Drawable rightDrawableOver, boolean clickType) {
		if (rightDrawableDef != null) {
			if (rightClick == null) {
				rightClick = new DuoquClick(topbar_rightBtn, rightDrawableDef,
						rightDrawableOver, 0, callBack, clickType ? (short) 1
								: 0);
			} else {
				rightClick.changeDrawSkin(rightDrawableDef, rightDrawableOver);
			}
		}
	}

	/**
	 * Unlike the other text overloads, this one trims; size 0 and colors -9 request the defaults.
	 */
	public void setLeftText(String leftText) {
		setLeftText(leftText.trim(), 0, -9, -9);
	}

	public void setLeftText(String leftText, int textSize) {
		setLeftText(leftText, textSize, -9, -9);
	}

	/**
	 * Passes size 0, i.e. the default size.
	 */
	public void setLeftText(String leftText, int colorDef, int colorOver) {
		if (leftClick != null) {
			leftClick.setTextView(leftText, 0, colorDef, colorOver);
		}
	}

	public void setLeftText(String leftText, int textSize, int colorDef,
			int colorOver) {
		if (leftClick != null) {
			leftClick.setTextView(leftText, textSize, colorDef, colorOver);
		}
	}

	public void setLeftText(String leftText, int textSize, int textSizeOver,
			int colorDef, int colorOver) {
		if (leftClick != null) {
			leftClick.setTextView(leftText, textSize, textSizeOver, colorDef,
					colorOver);
		}
	}

	/**
	 * Does nothing when no right image was set, since rightClick is then null.
	 */
	public void setRightText(String rightText) {
		setRightText(rightText, 0, -9, -9);
	}

	public void setRightText(String rightText, int textSize) {
		setRightText(rightText, textSize, -9, -9);
	}

	public void setRightText(String rightText, int textSize, int colorDef,
			int colorOver) {
		if (rightClick != null) {
			rightClick.setTextView(rightText, textSize, colorDef, colorOver);
		}
	}

	public void setRightText(String rightText, int textSize, int textSizeOver,
			int colorDef, int colorOver) {
		if (rightClick != null) {
			rightClick.setTextView(rightText, textSize, textSizeOver, colorDef,
					colorOver);
		}
	}

	/**
	 * Clears the field so the next bind falls back to the text title; if getChildFragmentManager
	 * throws, the field is left unchanged.
	 */
	public void removeMoveCenterTitleFragment() {
		try {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			if (centerTitleFragment != null) {
				ft.remove(centerTitleFragment);
				ft.commitAllowingStateLoss();
			}
			centerTitleFragment = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the center fragment and then releases the image resources.
	 */
	public void destory() {
		removeMoveCenterTitleFragment();
		destroyRes();
	}

	@Override
	public void onDestroy() {
		// Resources are released before the base class tears down.
		this.destory();
		super.onDestroy();
	}

	/**
	 * Releasing before reloading makes the new skin's images replace the old ones, including the
	 * background.
	 */
	@Override
	public void changeSkinRes() {
		// 先销毁资源
		destroyRes();
		// 再初始化资源
		initResData();
	}

	/**
	 * 资源回收
	 */
	@Override
	public void destroyRes() {
		// Each button either releases its images through its DuoquClick or, when none exists,
		// through XyBitmapWholeUtil on the bare ImageView.
		super.destroyRes();
		// 释放左边图片的资源
		if (leftClick != null) {
			leftClick.destroyRes();
		} else if (topbar_leftBtn != null) {
			XyBitmapWholeUtil.removeImageView(topbar_leftBtn);
		}
		// 释放右边图片的资源
		if (rightClick != null) {
			rightClick.destroyRes();
		} else if (topbar_rightBtn != null) {
			XyBitmapWholeUtil.removeImageView(topbar_rightBtn);
		}
		// 释放topTabBgLayout的资源
		if (top_tab_layout != null) {
			XyBitmapWholeUtil.removeView(top_tab_layout);
		}
		// 释放提示图片的资源
		if(prompt_image!=null){
			XyBitmapWholeUtil.removeImageView(prompt_image);
		}
	}

	// 更新皮肤字体
	@Override
	public void notifySkinFontChange() {
		// centerTextView is null until getTitleView first runs, and it is passed as it is.
		DisplayUtil.SetSkinFont(centerTextView);
		if (leftClick != null) {
			leftClick.notifySkinFontChange();
		}
		if (rightClick != null) {
			rightClick.notifySkinFontChange();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases resources again at collection, so destroyRes can run more than once for one
		// instance.
		this.destroyRes();
		LogManager.d("topFrag", "finalizefinalize: " + this.hashCode());
	}
}
