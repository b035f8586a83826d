/*
 * A read-only holder whose fields are set only by its constructors; the two-argument form leaves
 * the colour at -9.
 */
package com.xy.duanxinzhushou.ui.fragment;

/**
 * 文字及其大小、颜色(DisplayUtil的编号)。大小0、颜色-9表示未设置。
 */
public class TextInfo {

	private String text;
	private int textSize;
	private int textColor = -9;

	public TextInfo(String text, int textSize) {
		this.text = text;
		this.textSize = textSize;
	}

	public TextInfo(String text, int textSize, int textColor) {
		this(text, textSize);
		this.textColor = textColor;
	}

	public String getText() {
		return text;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getTextColor() {
		return textColor;
	}
}
