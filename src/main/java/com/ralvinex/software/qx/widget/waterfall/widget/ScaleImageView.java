/*
 * ImageView whose measured height follows its measured width and an aspect ratio. It uses the
 * explicit imageWidth and imageHeight when both are set, else the drawable's intrinsic size, else
 * normal measuring. Each setter requests layout so the new ratio takes effect.
 */
package com.ralvinex.software.qx.widget.waterfall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比例显示的ImageView;宽高未知(0)时按图片本身的比例
 */
public class ScaleImageView extends ImageView {
	private int imageWidth;
	private int imageHeight;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWidth(int w) {
		imageWidth = w;
		requestLayout();
	}

	public void setImageHeight(int h) {
		imageHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (imageWidth > 0 && imageHeight > 0 && width > 0) {
			// 高度 = 宽度 * 图片高 / 图片宽
			setMeasuredDimension(width, width * imageHeight / imageWidth);
		} else if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0 && width > 0) {
			// 宽高不全时按图片本身的比例
			setMeasuredDimension(width, width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
