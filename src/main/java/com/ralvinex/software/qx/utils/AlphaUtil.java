/*
 * Declares an empty class that has no fields or methods.
 */
package com.ralvinex.software.qx.utils;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class AlphaUtil {
}
