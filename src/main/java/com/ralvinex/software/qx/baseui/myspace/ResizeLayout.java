/*
 * Keeps LinearLayout's own size handling and also passes each new and old width and height to one
 * listener, so a screen can react when the soft keyboard shrinks or restores it.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 大小改变(如弹出软键盘)时通知监听的布局
 */
public class ResizeLayout extends LinearLayout {
	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The listener is optional; with none set, only the normal layout work runs.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
