/*
 * Builds a pixel-based translate animation with a set duration in milliseconds; the caller
 * attaches and starts it.
 */
package com.xy.duanxinzhushou.animation.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画工具
 */
public class AnimationManagerUtils {

	/**
	 * 按绝对像素平移的动画
	 */
	public static Animation getTranslateAnimAbolute(int duration, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		// This constructor reads all four values as absolute pixel offsets from the view's own
		// position.
		Animation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		anim.setDuration(duration);
		return anim;
	}
}
