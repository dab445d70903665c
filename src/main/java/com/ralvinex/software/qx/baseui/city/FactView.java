/*
 * Custom view that places a day's high and low on a vertical scale spanning the five-day extremes.
 * It draws a rounded bar between them, with a label above and below. Nothing is drawn until
 * setTemperature supplies data, and text and bar sizes follow the view's width.
 */
package com.ralvinex.software.qx.baseui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一天的最高、最低温度：在五天的温度范围内画一根竖条，上下标出温度
 */
public class FactView extends View {
	private int max5, min5, dayMax, dayMin;
	private boolean hasData = false;
	private Paint paint = new Paint();

	public FactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param max5 五天的最高温度
	 * @param min5 五天的最低温度
	 * @param dayMax 当天最高温度
	 * @param dayMin 当天最低温度
	 */
	public void setTemperature(int max5, int min5, int dayMax, int dayMin) {
		this.max5 = max5;
		this.min5 = min5;
		this.dayMax = dayMax;
		this.dayMin = dayMin;
		hasData = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasData) {
			return;
		}
		paint.setAntiAlias(true);
		// Example: a width of 60 gives text of size 20 and a bar half-width of 6.
		float textSize = getWidth() / 3f;
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// 竖条可用的高度，上下留出文字的位置
		float top = textSize * 1.5f;
		float bottom = getHeight() - textSize * 1.5f;
		// A range of at least 1 avoids dividing by zero when all five days share one temperature.
		float range = Math.max(max5 - min5, 1);
		// Example: min5 10, max5 30, height 200, width 60 give top 30 and bottom 170. dayMax 25
		// then gives 170 - 15 * 140 / 20 = 65.
		float yMax = bottom - (dayMax - min5) * (bottom - top) / range;
		float yMin = bottom - (dayMin - min5) * (bottom - top) / range;
		float cx = getWidth() / 2f;
		float half = getWidth() / 10f;

		paint.setColor(Color.rgb(255, 160, 64));
		// The bottom edge is kept at least 2 * half below the top, so a day whose high equals its
		// low still shows a round dot.
		canvas.drawRoundRect(new RectF(cx - half, yMax, cx + half, Math.max(yMin, yMax + 2 * half)), half, half, paint);

		paint.setColor(Color.WHITE);
		canvas.drawText(dayMax + "°", cx, yMax - textSize / 2, paint);
		// The low label sits below that same clamped bottom edge, so it never overlaps the bar.
		canvas.drawText(dayMin + "°", cx, Math.max(yMin, yMax + 2 * half) + textSize * 1.2f, paint);
	}
}
