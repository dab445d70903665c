/*
 * Keeps one shared instance, built from whichever Context first reaches getInstance; later calls
 * ignore their Context argument. Each getter loads a font file from the app's assets and builds a
 * new Typeface on every call.
 */
package com.ralvinex.software.qx.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtil {
    private static TypefaceUtil typefaceUtil = null;
    private Context mcontext;

    public TypefaceUtil(Context context) {
        this.mcontext = context;
    }

    public static TypefaceUtil getInstance(Context context) {
        if (typefaceUtil == null) {
            typefaceUtil = new TypefaceUtil(context);
        }
        return typefaceUtil;
    }

    /** 自定义字体*/
    public Typeface getTypeface() {
        // Nothing is cached here, so callers that apply this font often can hold on to the
        // returned Typeface.
        return Typeface.createFromAsset(mcontext.getAssets(), "fonts/Helvetica Neue.ttf");
    }
    
    public Typeface getTypefaceNow() {
        return Typeface.createFromAsset(mcontext.getAssets(), "fonts/Roboto-Light.ttf");
    }
    public Typeface getShuiyinNow() {
        return Typeface.createFromAsset(mcontext.getAssets(), "fonts/fangzheng_GBK.TTF");
    }
    public Typeface getTypefaceIndex(){
    	return Typeface.createFromAsset(mcontext.getAssets(),"fonts/Helvetica LT 25 Ultra Light.ttf");
    }
    
}
