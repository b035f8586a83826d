/*
 * Implements a two-state slide switch built from inflated child views: an on track, an off track,
 * two knob containers and a mask. Six drawables loaded from assets live in static fields shared by
 * every instance. A static per-key count is raised in initSkinRes and lowered in destory, and a
 * drawable is recycled when its count reaches zero. onFinishInflate must run first, since it binds
 * the children, loads the drawables and sizes the layouts from them. A click plays slide
 * animations whose end callbacks commit the new state, and reports that state to the listener set
 * through SetOnChangedListener.
 */
package com.xy.duanxinzhushou.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xy.duanxinzhushou.LogManager;
import com.xy.duanxinzhushou.MyApplication;
import com.xy.duanxinzhushou.R;
import com.xy.duanxinzhushou.animation.util.AnimationManagerUtils;
import com.xy.duanxinzhushou.ui.bitmapcore.XyBitmapUtil;

import java.util.HashMap;

public class SlideButton extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Duration passed to every translate animation built below, so the track and knob animations
     * of one toggle finish together.
     */
    private static final int duartion = 150;
    /**
     * Outer size of sidebtn_layout_main, taken from the overlay mask's intrinsic size; static, so
     * every instance uses the value from the latest initSkinRes call, and it stays 0 if that
     * drawable never loaded.
     */
    static int width = 0;
    static int height = 0;
    
    /**
     * Size of sidebtn_layout; the width is the on-track width plus a fifth of the knob width, e.g.
     * 100 + 50/5 = 110.
     */
    static int innerWidth = 0;
    static int innerHeight = 0;

    // Shared drawables are reference-counted across instances and recycled when unused
    static HashMap<String, Integer> drawableUseCount = new HashMap<String, Integer>();
    /**
     * Each is loaded only while null and is reset to null when recycled, so the next initSkinRes
     * call reloads it.
     */
    static Drawable switch_on = null;
    static Drawable switch_off = null;
    static Drawable switch_btn = null;

    static Drawable switch_mask = null;
    static Drawable switch_btnbj = null;
    static Drawable switch_mask_over = null;
    private ImageView viewOFF;
    private ImageView viewON;
    private View viewTBOFF;
    private View viewTBON;
    private ImageView viewOnOffBg;
    private ImageView xy_img_tiaobiao_off;
    private ImageView xy_img_tiaobiao_bg_off;
    private ImageView xy_img_tiaobiao_on;
    private ImageView xy_img_tiaobiao_bg_on;
    /**
     * Current switch state, true meaning on. setState changes it at once, but the animations
     * change it only in their end callbacks.
     */
    private boolean isChgLsnOn = false;

    /**
     * True from the start of a toggle animation until its end callback; onClick ignores clicks
     * while it is set.
     */
    private boolean animIng = false;
    /**
     * Guards destory so this instance lowers the shared counts once, even when finalize calls it
     * again.
     */
    private boolean destoryed = false;

    OnChangedListener changedListener = null;
    /**
     * Handed back unchanged to the listener, so one listener can tell several switches apart.
     */
    int type = 0;
    /**
     * Horizontal distance in window pixels from the off knob container to the on one; each knob
     * animation getter recomputes it, and the track animation getters then read it.
     */
    int translateX = 0;
    ViewGroup layoutMain = null;
    ViewGroup sideLayout = null;

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setChgLsnOn(boolean isChgLsnOn) {
        this.isChgLsnOn = isChgLsnOn;
    }

    /**
     * Stores a single listener; onClick invokes it on every accepted click, so it must be set
     * before the view can be clicked.
     */
    public void SetOnChangedListener(OnChangedListener l, int type) {
        changedListener = l;

        this.type = type;

    }

    public boolean isChgLsnOn() {
        return this.isChgLsnOn;
    }

    /**
     * Reads translateX, which only the knob getters refresh, so the knob animation has to be built
     * first; execOnToOFFAnim and execOFFToONAnim both do this.
     */
    private Animation getOnViewAnimFromOnToOff() {
        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, 0, -translateX, 0, 0);
    }

    private Animation getOffViewAnimFromOnToOff() {
        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, translateX, 0, 0, 0);
    }

    private Animation getOnViewAnimFromOffToOn() {
        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, -translateX, 0, 0, 0);
    }

    private Animation getOffViewAnimFromOffToOn() {
        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, 0, translateX, 0, 0);
    }

    /**
     * Measures both knob containers in window coordinates; e.g. the off container at x=20 and the
     * on one at x=80 give translateX = 60, and that offset moves the off knob toward the on
     * position.
     */
    private Animation getTiaoBiaoViewAnimFromOffToOn() {
        int rect1[] = new int[2];
        viewTBOFF.getLocationInWindow(rect1);
        int rect2[] = new int[2];
        viewTBON.getLocationInWindow(rect2);
        LogManager.d("test14", "rect1: " + rect1[0] + " rect2: " + rect2[0]);
        translateX = rect2[0] - rect1[0];
        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, 0, translateX, 0, 0);
    }

    /**
     * Same measurement as above, but the offset is negated, so the on knob slides back by the same
     * distance, e.g. -60.
     */
    private Animation getTiaoBiaoViewAnimFromOnToOff() {
        int rect1[] = new int[2];
        viewTBOFF.getLocationInWindow(rect1);
        int rect2[] = new int[2];
        viewTBON.getLocationInWindow(rect2);
        LogManager.d("test14", "rect1: " + rect1[0] + " rect2: " + rect2[0]);
        translateX = rect2[0] - rect1[0];

        return AnimationManagerUtils.getTranslateAnimAbolute(duartion, 0, -translateX, 0, 0);
    }

    /**
     * Binds the children by id, then calls initSkinRes before sizing, because the static sizes
     * read below are only set from the loaded drawables.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewON = (ImageView)findViewById(R.id.xy_img_on);
        viewOFF = (ImageView)findViewById(R.id.xy_img_off);

        viewTBOFF = findViewById(R.id.xy_layout_tiaobiao_OFF);
        viewTBON = findViewById(R.id.xy_layout_tiaobiao_ON);

        viewOnOffBg = (ImageView)findViewById(R.id.xy_img_onoff_bg);
        xy_img_tiaobiao_off = (ImageView)findViewById(R.id.xy_img_tiaobiao_off);
        xy_img_tiaobiao_bg_off = (ImageView)findViewById(R.id.xy_img_tiaobiao_bg_off);
        xy_img_tiaobiao_on = (ImageView)findViewById(R.id.xy_img_tiaobiao_on);
        xy_img_tiaobiao_bg_on = (ImageView)findViewById(R.id.xy_img_tiaobiao_bg_on);

        initSkinRes();

        layoutMain = (ViewGroup)findViewById(R.id.sidebtn_layout_main);
        sideLayout = (ViewGroup)findViewById(R.id.sidebtn_layout);

        ViewGroup.LayoutParams lp = layoutMain.getLayoutParams();
        // A child without layout params gets plain ViewGroup params at the computed size;
        // otherwise its existing params are resized in place.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        layoutMain.setLayoutParams(lp);
        LogManager.d("test3", "width: " + width + " height: " + height);

        lp = sideLayout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(innerWidth, innerHeight);
        } else {
            lp.width = innerWidth;
            lp.height = innerHeight;
        }
        sideLayout.setLayoutParams(lp);

    }

    /**
     * Synchronized on the class so concurrent updates to the shared map are not lost; an absent
     * key starts at 1.
     */
    public synchronized static void addDrawUseCount(String key) {
        Integer cnt = drawableUseCount.get(key);
        if (cnt == null) {
            cnt = 1;
        } else {
            cnt++;
        }
        drawableUseCount.put(key, cnt);
    }

    /**
     * An absent key is treated as a count of 0, so its drawable is recycled at once. A key outside
     * the six names below only has its map entry removed.
     */
    public synchronized static void subDrawUseCount(String key) {
        Integer cnt = drawableUseCount.get(key);
        if (cnt != null) {
            cnt--;
        } else {
            cnt = 0;
        }
        if (cnt == 0) {
            LogManager.d("slideButton", "key: " + key + " cnt: " + cnt);
            drawableUseCount.remove(key);
            if (key.equals("switch_on")) {
                XyBitmapUtil.recycle(switch_on);
                switch_on = null;
            } else if (key.equals("switch_off")) {
                XyBitmapUtil.recycle(switch_off);
                switch_off = null;
            } else if (key.equals("switch_mask")) {
                XyBitmapUtil.recycle(switch_mask);
                switch_mask = null;
            } else if (key.equals("switch_btn")) {
                XyBitmapUtil.recycle(switch_btn);
                switch_btn = null;
            } else if (key.equals("switch_btnbj")) {
                XyBitmapUtil.recycle(switch_btnbj);
                switch_btnbj = null;
            } else if (key.equals("switch_mask_over")) {
                XyBitmapUtil.recycle(switch_mask_over);
                switch_mask_over = null;
            }
        } else {
            LogManager.d("slideButton", "key: " + key + " cnt: " + cnt);
            drawableUseCount.put(key, cnt);
        }
    }

    /**
     * Each drawable is counted once per call, even when it was already loaded, so each initSkinRes
     * call must be matched by one destory to bring the counts back down.
     */
    public void initSkinRes() {
        if (switch_on == null) {
            switch_on = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_on.png", false, MyApplication.getImageFlowScreen());
        }
        addDrawUseCount("switch_on");

        if (switch_off == null) {
            switch_off = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_off.png", false, MyApplication.getImageFlowScreen());
        }
        addDrawUseCount("switch_off");
        if (switch_mask == null) {
            switch_mask = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_mask.png", false, MyApplication.getImageFlowScreen());
        }
        addDrawUseCount("switch_mask");
        if (switch_btn == null) {
            switch_btn = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_btn.png", false, MyApplication.getImageFlowScreen());
        }
        addDrawUseCount("switch_btn");
        if (switch_btnbj == null) {
            switch_btnbj = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_btnbj.png", false, MyApplication.getImageFlowScreen());

        }
        addDrawUseCount("switch_btnbj");

        if (switch_mask_over == null) {
            switch_mask_over = XyBitmapUtil.getHDDrawableByNameFromAsset(MyApplication.getApplication(),
                    "drawable/setting_switch_overmask.png", false, MyApplication.getImageFlowScreen());
        }

        // Outer size follows the overlay mask, inner size the "on" track plus part of the knob
        if (switch_mask_over != null) {
            height = switch_mask_over.getIntrinsicHeight();
            width = switch_mask_over.getIntrinsicWidth();
        }
        if (switch_on != null) {
            innerHeight = switch_on.getIntrinsicHeight();
            innerWidth = switch_on.getIntrinsicWidth();
            if (switch_btn != null) {
                innerWidth += switch_btn.getIntrinsicWidth() / 5;
            }
        }
        addDrawUseCount("switch_mask_over");

        // Both knob containers show the same knob and knob background images; only their
        // visibility and position differ.
        viewON.setImageDrawable(switch_on);
        viewOFF.setImageDrawable(switch_off);
        viewOnOffBg.setImageDrawable(switch_mask);
        xy_img_tiaobiao_off.setImageDrawable(switch_btn);
        xy_img_tiaobiao_on.setImageDrawable(switch_btn);
        xy_img_tiaobiao_bg_off.setImageDrawable(switch_btnbj);
        xy_img_tiaobiao_bg_on.setImageDrawable(switch_btnbj);

    }

    /**
     * Switches the mask between its normal and overlay images; does nothing until onFinishInflate
     * has bound the view.
     */
    public void setViewOnOffBg(boolean isover) {

        if (viewOnOffBg != null) {
            if (isover) {
                viewOnOffBg.setImageDrawable(switch_mask_over);
            } else {
                viewOnOffBg.setImageDrawable(switch_mask);
            }
        }
    }

    /**
     * Shows a drawable chosen by the caller, and null is ignored rather than clearing the image.
     * This drawable has no use count, so destory does not recycle it.
     */
    public void setViewOnOffBg(Drawable dw) {
        if (dw == null) {
            return;
        }
        if (viewOnOffBg != null) {
            viewOnOffBg.setImageDrawable(dw);
        }
    }

    /**
     * Applies the state immediately, with no animation and no listener call, unlike onClick.
     */
    public void setState(boolean state) {
        isChgLsnOn = state;
        if (state) {
            setViewStateOn();
        } else {
            setViewStateOff();
        }
    }

    /**
     * The hidden knob container is made INVISIBLE rather than GONE, so it stays laid out and its
     * window position can still be measured for translateX.
     */
    public void setViewStateOn() {
        viewON.setVisibility(View.VISIBLE);
        viewTBON.setVisibility(View.VISIBLE);
        viewOFF.setVisibility(View.GONE);
        viewTBOFF.setVisibility(View.INVISIBLE);
    }

    public void setViewStateOff() {
        viewON.setVisibility(View.GONE);
        viewTBON.setVisibility(View.INVISIBLE);
        viewOFF.setVisibility(View.VISIBLE);
        viewTBOFF.setVisibility(View.VISIBLE);
    }

    /**
     * Both tracks and the on knob slide at the same time; the knob animation's end callback then
     * sets the final visibilities, stores false and clears animIng.
     */
    private void execOnToOFFAnim() {
        animIng = true;
        // Built first because it refreshes translateX, which the two track animation getters below
        // read.
        Animation anim = getTiaoBiaoViewAnimFromOnToOff();
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animIng = false;
                isChgLsnOn = false;
                viewON.setVisibility(View.GONE);
                viewOFF.setVisibility(View.VISIBLE);
                viewTBOFF.setVisibility(View.VISIBLE);
                viewTBON.setVisibility(View.INVISIBLE);
            }
        });
        // Only the on knob is shown while it slides, and the off track is made visible so it can
        // slide in beside the on track.
        viewTBOFF.setVisibility(View.INVISIBLE);
        viewTBON.setVisibility(View.VISIBLE);
        viewTBON.startAnimation(anim);
        viewON.startAnimation(getOnViewAnimFromOnToOff());

        viewOFF.setVisibility(View.VISIBLE);
        viewOFF.startAnimation(getOffViewAnimFromOnToOff());
    }

    /**
     * Mirrors execOnToOFFAnim: the off knob slides toward the on position while the on track is
     * revealed and the off track slides away.
     */
    private void execOFFToONAnim() {
        animIng = true;
        Animation animTB = getTiaoBiaoViewAnimFromOffToOn();
        animTB.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("test14", " execOFFToONAnim animTB onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("test14", " execOFFToONAnim onAnimationEnd");
                isChgLsnOn = true;
                viewTBON.setVisibility(View.VISIBLE);
                viewTBOFF.setVisibility(View.INVISIBLE);

                viewOFF.setVisibility(View.GONE);
                viewON.setVisibility(View.VISIBLE);
                animIng = false;
            }
        });

        Animation animON = getOnViewAnimFromOffToOn();
        Animation animOFF = getOffViewAnimFromOffToOn();

        // The on track is made visible before its animation starts, since a GONE view draws
        // nothing while it slides in.
        viewTBON.setVisibility(View.INVISIBLE);
        viewTBOFF.setVisibility(View.VISIBLE);
        viewTBOFF.startAnimation(animTB);

        viewON.setVisibility(View.VISIBLE);
        viewON.startAnimation(animON);

        viewOFF.startAnimation(animOFF);
    }

    /**
     * Starts the animation toward the opposite of the current state, then reports that opposite
     * state and the stored type, e.g. a click while off reports true.
     */
    @Override
    public void onClick(View v) {
        Log.i("test14", "onclick animIng: " + animIng);
        if (!animIng) {
            Log.i("test14", "onclick isChgLsnOn: " + isChgLsnOn);
            if (isChgLsnOn) {
                execOnToOFFAnim();
            } else {
                execOFFToONAnim();
            }

            // isChgLsnOn is only updated when the animation ends, so this reports the new state
            changedListener.OnChanged(!isChgLsnOn, type);
        }
    }

    /**
     * Drops this instance's use of each shared drawable after detaching it from the views, so a
     * drawable recycled at a zero count is no longer shown. Only the first call drops them.
     */
    public void destory() {
        if (destoryed) {
            return;
        }
        destoryed = true;

        viewON.setImageDrawable(null);
        viewOFF.setImageDrawable(null);
        viewOnOffBg.setImageDrawable(null);
        xy_img_tiaobiao_off.setImageDrawable(null);
        xy_img_tiaobiao_on.setImageDrawable(null);
        xy_img_tiaobiao_bg_off.setImageDrawable(null);
        xy_img_tiaobiao_bg_on.setImageDrawable(null);
        // Each key loses one use; a drawable still used by another live instance stays loaded
        // until its count reaches zero.
        subDrawUseCount("switch_on");
        subDrawUseCount("switch_off");
        subDrawUseCount("switch_mask");
        subDrawUseCount("switch_btn");
        subDrawUseCount("switch_btnbj");
        subDrawUseCount("switch_mask_over");

    }

    /**
     * Releases the shared drawables of an instance that was never destroyed explicitly; if destory
     * already ran, the destoryed flag makes this call return at once.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destory();
        LogManager.d("slideButton", "finalize finalize finalize");

    }

    /**
     * Toggles with the same animations as onClick, but it runs even while an animation is playing,
     * does not notify the listener, and returns this for chaining.
     */
    public SlideButton changeState() {
        if (isChgLsnOn) {
            execOnToOFFAnim();
        } else {
            execOFFToONAnim();
        }
        return this;
    }

}
