/*
 * A search bar view that inflates its own layout, skins it with drawables and colours loaded by
 * name, and switches between a view state and an edit state. Touching the text field enters edit
 * state: the cancel button slides in, the right-hand image slides left, the field becomes
 * focusable and the keyboard is shown. A cancel click clears the text, slides both views back and
 * hides the keyboard. Whether the cancel button is visible serves as the state flag, and it
 * changes only when the image animation ends. Text changes go to the search listener and show or
 * hide the clear icon.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.ui.bitmapcore.DisplayUtil;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;

/**
 * 本控件用于搜索栏
 * 
 * */
public class SearchBarWidget extends LinearLayout{

	/**
	 * State codes passed to setSearchBarState; any other value reaches its default branch and does
	 * nothing.
	 */
	private static final int LAYOUT_STATE_VIEW =  1;
	private static final int LAYOUT_STATE_EDIT = 2;
	private LinearLayout mSearchLayout;

	private EditText mSearchEditText;
	private LinearLayout frame_editview;
	public EditText getmSearchEditText() {
		return mSearchEditText;
	}


	private ImageView search_clear;
	private ImageView search_right;
	private Button mSearchCancelButton;

	/**
	 * Both listeners are set only through setters that ignore null, so once set they can be
	 * replaced but not cleared.
	 */
	private onSearchListener mOnSearchListener = null;
	private DuoquOnTouchListener mOnTouchListener = null;
	
 
 
	/**
	 * Acts only while the cancel button is visible, that is, in edit state, so a click is ignored
	 * while the button is still hidden.
	 */
	private OnClickListener mSearchCancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mSearchCancelButton != null
					&& mSearchCancelButton.getVisibility() == View.VISIBLE) {
				setSearchBarState(LAYOUT_STATE_VIEW);
			}
		}
	};

	/**
	 * Enters edit state only while the cancel button is hidden, so touches during editing don't
	 * replay the slide-in. Returning false leaves the event unconsumed, so the EditText still
	 * handles the touch itself.
	 */
	private OnTouchListener mSearchEditTextOnClickListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mSearchCancelButton != null
					&& mSearchCancelButton.getVisibility() != View.VISIBLE) {
				setSearchBarState(LAYOUT_STATE_EDIT);
			}
			return false;
		}};
	
	private Context context;

	/**
	 * viewInit must run before logicInit, because logicInit attaches listeners to views found
	 * during inflation.
	 */
	public SearchBarWidget(Context context) {
		super(context);
		this.context = context;
		viewInit(context);
		logicInit();
	}

	public SearchBarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewInit(context);
		logicInit();
	}
	/**
	 * All findViewById calls must come before initSkinRes, since it starts with destroyRes, which
	 * reads each view's current drawables.
	 */
	private void viewInit(Context context) {
		inflate(context, R.layout.skin_v3_search_bar_layout, this);
		mSearchLayout = (LinearLayout) findViewById(R.id.search_child_bg);
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		frame_editview = (LinearLayout) findViewById(R.id.frame_editview);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		search_right = (ImageView) findViewById(R.id.search_right);
		mSearchCancelButton = (Button) findViewById(R.id.search_cancel_button);
		initSkinRes();
		notifySkinFontChange();
	}

	public void setTextHint(String str){
		mSearchEditText.setHint(str);
	}

	/**
	 * Begins by releasing the drawables already set. For each asset, a failed load leaves that
	 * slot empty instead of keeping the old image. The clear-icon click listener is set again on
	 * each call and replaces the previous one.
	 */
	public void initSkinRes() {
		destroyRes();
		//文字颜色
		DisplayUtil.setTextColor(mSearchEditText,DisplayUtil.COLOR_NOTE,true);
		DisplayUtil.setTextSize(mSearchEditText, DisplayUtil.FONT_SMS_CONTENT);
		
		// 背景
		Drawable dw = XyBitmapUtil.getDrawable_9(context,"drawable/search_toolbar.9.png",true);
		if (dw != null) {
			mSearchLayout.setBackgroundDrawable(dw);
		} else {
			mSearchLayout.setBackgroundDrawable(null);
		}
		
		Drawable frameBg = XyBitmapUtil.getDrawable_9(context,"drawable/search_text.9.png",true);
		if (frameBg != null) {
			frame_editview.setBackgroundDrawable(frameBg);
		} else {
			frame_editview.setBackgroundDrawable(null);
		}
 
		
		// 左边搜索图标
		Drawable search_left_src = XyBitmapUtil.getHDDrawableByNameFromAsset(context,"drawable/search_left.png",true,MyApplication.getImageFlowScreen());
		if (search_left_src != null) {
			mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(search_left_src, null, null, null);
		} else {
			mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// 右边删除图标
		Drawable search_right_src = XyBitmapUtil.getDrawable(context,"drawable/search_clear.png",true);
		if (search_right_src != null) {
			search_clear.setImageDrawable(search_right_src);
		} else {
			search_clear.setImageDrawable(null);
		}
	 
		// 取消按钮
		Drawable cancel = XyBitmapUtil.getDrawable_9(context,"drawable/root_system_btn.9.png",true);
		if(cancel != null){
			mSearchCancelButton.setBackgroundDrawable(cancel);
		}else{
			mSearchCancelButton.setBackgroundDrawable(null);
		}

		DisplayUtil.setTextColor(mSearchCancelButton,DisplayUtil.COLOR_BUTTON,true);
		DisplayUtil.setTextSize(mSearchCancelButton, DisplayUtil.FONT_SMS_CONTENT);
		search_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting empty text fires the text watcher, which reports "" to the search
				// listener and hides the clear icon.
				mSearchEditText.setText(""); 
			}
		});

	}

	/**
	 * Each drawable is detached from its view before it is recycled, so no view is left holding a
	 * recycled image.
	 */
	public void destroyRes() {
		Drawable searchLayoutBg = mSearchLayout.getBackground();
		Drawable frameBg = frame_editview.getBackground();
		Drawable clearImage = search_clear.getDrawable();
		Drawable cancelBg = mSearchCancelButton.getBackground();
		mSearchLayout.setBackgroundDrawable(null);
		frame_editview.setBackgroundDrawable(null);
		search_clear.setImageDrawable(null);
		mSearchCancelButton.setBackgroundDrawable(null);

		XyBitmapUtil.recycle(searchLayoutBg);
		XyBitmapUtil.recycle(frameBg);
		XyBitmapUtil.recycle(clearImage);
		XyBitmapUtil.recycle(cancelBg);
		 
		// getCompoundDrawables gives four slots (left, top, right, bottom); initSkinRes fills only
		// the left one.
		Drawable[] editDrawables = mSearchEditText.getCompoundDrawables(); 
		mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if(editDrawables != null && editDrawables.length > 0){
			for(Drawable dw : editDrawables){
				XyBitmapUtil.recycle(dw);
			}
		}

	}

	/**
	 * initSkinRes itself begins with destroyRes, so the views are already empty when the new skin
	 * loads.
	 */
	public void changeSkinRes() {
		destroyRes();
		initSkinRes();
	}

	/**
	 * 初始化数据设置
	 */
	private void logicInit() {
		if (mSearchCancelButton != null) {
			mSearchCancelButton.setOnClickListener(mSearchCancelClickListener);
		}

		if (mSearchEditText != null) {
			mSearchEditText.setOnTouchListener(mSearchEditTextOnClickListener);
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		}

		// The widget starts in view state with the field not focusable, so the first touch goes
		// through the touch listener above.
		setTextEditable(false);
	}

	

	// 搜索文字变化监听
	private TextWatcher mSearchTextWatcher = new TextWatcher() {
		// Typing "a" reports "a" and shows the clear icon; deleting back to an empty field reports
		// "" and hides it. The listener is called before the icon's visibility changes.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (mOnSearchListener != null) {
				mOnSearchListener.onSearchChange(s.toString());
			}
			if(s == null || s.length() ==0 ){
				search_clear.setVisibility(View.GONE);
			}else{
				search_clear.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Mirrors the focus state set by setTextEditable and is read through isEditable().
	 */
	private boolean isEditable = false;

	/**
	 * Created when the view is constructed and used to defer the keyboard calls until the current
	 * event has been handled.
	 */
	private Handler mHandler = new Handler();

	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * 设置本searchbar是否可以编辑
	 *
	 * */
	private void setTextEditable(boolean isEditable) {
		this.isEditable = isEditable;
		if (isEditable) {
			// The field must be focusable and focused before showInput runs, because showSoftInput
			// is aimed at this field.
			mSearchEditText.setFocusableInTouchMode(true);
			mSearchEditText.setFocusable(true);
			mSearchEditText.requestFocus();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showInput();
				}
			});
 
		} else {
			// Focus is dropped before focusability is removed. The keyboard is then hidden by
			// window token, which does not depend on the field having focus.
			mSearchEditText.clearFocus();
			mSearchEditText.setFocusable(false);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideInput();
				}
			});
 
		}
	}

	/**
	 * 设置该搜索栏处于编辑模式
	 *
	 * */
	public void setEditEnable() {
		setSearchBarState(LAYOUT_STATE_EDIT);
	}

	/**
	 * 将本搜索栏设置成非编辑模式<br>
	 *
	 * 设置成非编辑模式后，搜索框内容被清空，取消按钮隐藏，搜索框失去编辑焦点，edittext不能再编辑
	 *
	 * */
	public void setEditDisable() {
		setSearchBarState(LAYOUT_STATE_VIEW);
	}

	/**
	 *  伴随有动画的搜索栏状态改变
	 *
	 * */
	private  void setSearchBarState(int state) {

		// In view state the text is cleared first, so the search listener receives "" before the
		// touch listener is told false. Edit state runs the same steps in reverse and leaves the
		// text as it is.
		switch (state) {
		case LAYOUT_STATE_VIEW:
			mSearchEditText.setText("");
			mSearchCancelButton
					.startAnimation(getButtonTranslateAnimation(false, 80));
			search_right.startAnimation(getImageTranslateAnimation(false, 80));
			setTextEditable(false);
			if(mOnTouchListener != null){
				mOnTouchListener.duoquOnTouch(false);
			}
			break;
		case LAYOUT_STATE_EDIT:
			mSearchCancelButton
					.startAnimation(getButtonTranslateAnimation(true, 80));
			search_right.startAnimation(getImageTranslateAnimation(true,80));
			setTextEditable(true);
			if(mOnTouchListener != null){
				mOnTouchListener.duoquOnTouch(true);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * With distance 80, sliding in moves the button from 80 px right of its place to 0, and
	 * sliding out moves it from 0 to 80. FillAfter keeps the button at its end position after the
	 * 50 ms run.
	 */
	private TranslateAnimation getButtonTranslateAnimation(boolean in,
			int distance) {
		TranslateAnimation translateAnimation = null;
		// 平移动画的构造函数是(float fromXDelta, float toXDelta, float fromYDelta,
		// float toYDelta)
		if (in) {
			translateAnimation = new TranslateAnimation(distance, 0, 0, 0);
		} else {
			translateAnimation = new TranslateAnimation(0, distance, 0, 0);

		}
		translateAnimation.setDuration(50);
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	/**
	 * With distance 80, sliding in moves the image from 0 to -80, 80 px left, and sliding out
	 * moves it back. This animation's end callback, not the button's own animation, sets the
	 * cancel button visible or gone.
	 */
	private TranslateAnimation getImageTranslateAnimation(final boolean in,
			int distance) {
		TranslateAnimation translateAnimation = null;
		// 平移动画的构造函数是(float fromXDelta, float toXDelta, float fromYDelta,
		// float toYDelta)
		if (in) {
			translateAnimation = new TranslateAnimation(0, -distance, 0, 0);
		} else {
			translateAnimation = new TranslateAnimation(-distance, 0, 0, 0);
		}

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
 
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
	 
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// in is declared final so that this anonymous listener can read it.
				if (in) {
					mSearchCancelButton.setVisibility(VISIBLE);
				} else {
					mSearchCancelButton.setVisibility(GONE);
				}
			}
		});

		translateAnimation.setDuration(50);
		translateAnimation.setFillAfter(true);

		return translateAnimation;
	}

	/**
	 * textChange的监听
	 * */
	public interface onSearchListener {
		void onSearchChange(String text);
	}

	/**
	 * Passing null keeps the current listener.
	 */
	public void setOnSearchListener(onSearchListener hsl) {
		if (hsl != null) {
			mOnSearchListener = hsl;
		}
	}

	/**
	 * touch的监听
	 * */
	public interface DuoquOnTouchListener {
		void duoquOnTouch(boolean isTouch);
	}

	/**
	 * Passing null keeps the current listener. The listener receives true on entering edit state
	 * and false on leaving it.
	 */
	public void setDuoquOnTouchListener(DuoquOnTouchListener mListener) {
		if (mListener != null) {
			mOnTouchListener = mListener;
		}
	}
	
	/**
	 * 显示键盘
	 *
	 * */
	private void showInput() {
		// Uses the context stored by the constructor.
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(mSearchEditText, 0);
	}

	/**
	 * 隐藏键盘
	 *
	 * */
	private void hideInput() {
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(mSearchEditText. getWindowToken(), 0);
	}

	/**
	 * Applies the skin font to the field and the cancel button; viewInit calls it after
	 * initSkinRes.
	 */
	public void notifySkinFontChange() {
		DisplayUtil.SetSkinFont(mSearchEditText);
		DisplayUtil.SetSkinFont(mSearchCancelButton);
	}
}
