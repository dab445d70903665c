package com.ralvinex.software.qx.baseui.city;

import android.content.Context;
import android.util.AttributeSet;

import com.ralvinex.software.qx.baseui.MyView;

/**
 * 日出日落视图：即 MyView，换了时间后重画
 */
public class SunRiseSetView extends MyView {

	public SunRiseSetView(Context context) {
		super(context);
	}

	public SunRiseSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SunRiseSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setStartTime(String startTime) {
		super.setStartTime(startTime);
		invalidate();
	}

	@Override
	public void setEndTime(String endTime) {
		super.setEndTime(endTime);
		invalidate();
	}
}
