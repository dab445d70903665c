/*
 * A RelativeLayout that adds no behavior; its constructor lets layout XML inflate it.
 */
package com.ralvinex.software.qx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 留言板的键盘区布局
 */
public class CustomRelativeLayout extends RelativeLayout {

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
