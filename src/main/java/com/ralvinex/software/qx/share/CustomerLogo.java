/*
 * Holds a custom share entry: its label, bitmap and click listener.
 */
package com.ralvinex.software.qx.share;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义Logo 
 */
public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap logo;
}
