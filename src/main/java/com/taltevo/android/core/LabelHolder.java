/*
 * Plain holder of four public TextView fields, with no behavior of its own.
 */
package com.taltevo.android.core;

import android.widget.TextView;

/**
 * 保存四个文本控件引用的辅助类。
 * 
 */
public final class LabelHolder {
	public TextView labelOne;
	public TextView labelTwo;
	public TextView labelThree;
	public TextView labelFour;
}
