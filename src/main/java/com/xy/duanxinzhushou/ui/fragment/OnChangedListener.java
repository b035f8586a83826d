/*
 * A single callback for a two-state switch, reporting the new state and type.
 */
package com.xy.duanxinzhushou.ui.fragment;

/**
 * SlideButton 的开关监听，checkState 为新的状态，type 为设置监听时给的类型。
 */
public interface OnChangedListener {
	public void OnChanged(boolean checkState, int type);
}
