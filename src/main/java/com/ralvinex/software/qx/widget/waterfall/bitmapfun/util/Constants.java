/*
 * Holds fixed numbers for batched picture loading: the total, the batch size, a zero delay and a
 * message code.
 */
package com.ralvinex.software.qx.widget.waterfall.bitmapfun.util;

public class Constants {
    /**
     * 要加载图片的总数
     */
    public static final int PICTURE_TOTAL_COUNT = 10000;
    /**
     * 每次加载图片的数量
     */
    public static final int PICTURE_COUNT_PER_LOAD = 10;

    public static final int MESSAGE_DELAY = 0;

    public static final int HANDLER_WHAT = 1;
}
