/*
 * Draws a flattened half-circle sized from the view's width, fills the area under it up to the
 * point for the current time, and animates that fill from the left. onDraw recomputes the size,
 * points, bitmaps and nowPosition on every frame through initDraw. A background thread running run
 * moves currentPosition toward nowPosition and posts redraws. thread, isRunning and
 * currentPosition are shared between the UI thread and that worker. The setters only store the
 * string and redraw, so a bad time format fails later inside onDraw.
 */
package com.ralvinex.software.qx.baseui.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvinex.software.qx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Draws the sunrise-to-sunset arc, shades it up to the current time and animates the shading from
 * the left end.
 */
public class SunRiseSetView extends View implements Runnable {

	private Context mcontext;

	private int ViewWidth;
	private int viewHeight;

	private float XSPACE = 20;

	private List<PointF> points;

	/**
	 * The left and right gaps are both taken off the width before the radius is computed.
	 */
	private float xStartMargin = 50;
	private float xEndMagrgin = 50;
	
	private float radius;

	private float xPointMargin;
	private float yPointMargin;
	
	private int eventCount;

	/**
	 * Milliseconds that run sleeps between steps.
	 */
	private int duration = 10;
	/**
	 * The baseline and both arc ends sit this far above viewHeight.
	 */
	private float yTopMargin = 50;

	/**
	 * nowPoint marks currentPosition and sunPoint is drawn at both ends. movePoint refers to the
	 * same bitmap as nowPoint.
	 */
	private Bitmap nowPoint;
	private Bitmap movePoint;
	private Bitmap sunPoint;

	// index of the point matching the current time
	private int nowPosition;
	// sunrise time
	private String startTime = "6:02";
	// sunset time
	private String endTime = "17:23";
	private String nowTime;

	private float downXOfFirst;

	private float moveXOfFirst;

	private boolean isDown = false;

	private boolean canMove = true;
	
	/**
	 * Overwritten on every draw with the integer part of the radius.
	 */
	private int POINT_COUNT = 60;

	public SunRiseSetView(Context context) {
		super(context);
		mcontext = context;
		init(context);
	}

	public SunRiseSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		init(context);
	}

	public SunRiseSetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;
		init(context);
	}

	public String getStartTime() {
		
		return startTime;
		
	}

	public void setStartTime(String startTime) {
		
		this.startTime = startTime;
		invalidate();
	}

	public String getEndTime() {
		
		return endTime;
		
	}

	public void setEndTime(String endTime) {
		
		this.endTime = endTime;
		invalidate();
	}

	private void init(Context context) {
		
	}


	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		
		initDraw(canvas, paint);


	}

	private void initDraw(Canvas canvas, Paint paint) {

		// Everything is recomputed from the measured size on each draw, so it must run after
		// measuring.
		initViewPamara();

		// Needs radius, POINT_COUNT and xPointMargin from the line above.
		initPoints();

		// The bitmaps are decoded and scaled again on every frame.
		initImage();

		// Uses POINT_COUNT, so it must follow initViewPamara. It also reads the clock, so
		// nowPosition can grow between frames.
		initPoint();

		// Times set after an earlier draw, or the clock moving on, change nowPosition. Once the
		// last thread has finished, shading past the new position starts again from the left end.
		if (thread != null && !thread.isAlive() && currentPosition > nowPosition) {
			currentPosition = 0;
		}
		// the animation thread advances currentPosition up to nowPosition
		if (thread == null || !thread.isAlive() && currentPosition < nowPosition) {

			// && binds tighter than ||, so this runs on the first draw, or when a finished thread
			// stopped short of nowPosition.
			thread = new Thread(this);

			// A new thread starts whenever the last one has finished short of nowPosition.
			if (!isRunning) {

				thread.start();

			}

		}
		
		Path path = new Path();
		PointF pointf = null;
		// The outline starts at the arc's left end, which lies on the baseline.
		path.moveTo(points.get(0).x, points.get(0).y);

		// fill the area under the arc up to the current position
		boolean isNook = true;
		// & evaluates both sides, but the loop still ends at the first index past currentPosition.
		// Example: currentPosition 105 adds points 0 through 105.
		for (int i = 0; isNook & i < points.size(); i++) {
			
			// Only points up to currentPosition join the shaded outline.
			if (i > currentPosition) {
				isNook = false;
			} else {
				pointf = points.get(i);
				path.lineTo(pointf.x, pointf.y);	
			}
		}
		
		// Dropping straight to the baseline closes the shaded area beneath the arc.
		if (pointf != null) {
			path.lineTo(pointf.x, viewHeight - yTopMargin);
		} else {
			path.lineTo(points.get(0).x, viewHeight - yTopMargin);
		}
		
		// Point 0 is on the baseline, so closing the path runs back along it.
		path.close();

		paint.setColor(Color.rgb(110, 115, 51));
		canvas.drawPath(path, paint);

		paint.setColor(Color.WHITE);
		// Dashes of 3 px on and 3 px off, starting 5 px into the pattern.
		PathEffect effects = new DashPathEffect(new float[] { 3, 3, 3, 3 }, 5);
		paint.setPathEffect(effects);

		// The dash effect set above applies to both the arc and the baseline.
		for (int i = 0; i < points.size() - 1; i++) {
			
			PointF p1 = points.get(i);
			canvas.drawPoint(p1.x, p1.y, paint);
			PointF p2 = points.get(i + 1);
			
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
			
		}

		//draw Line
		canvas.drawLine(xStartMargin / 2, viewHeight
				- yTopMargin, ViewWidth - xEndMagrgin / 2, viewHeight
				- yTopMargin, paint);

		//draw Step Point
		if (currentPosition > 0 & currentPosition < points.size()) {

			// The bounds check above keeps the marker hidden at position 0 and beyond the last
			// index.
			PointF nowP = points.get(currentPosition);
			// centered on the current point
			canvas.drawBitmap(nowPoint, nowP.x - nowPoint.getWidth() / 2, nowP.y
					- nowPoint.getHeight() / 2, paint);

		}

		// The sun icon is centred on the first and the last point.
		PointF minP = points.get(0);
		PointF maxP = points.get(points.size() - 1);
		canvas.drawBitmap(sunPoint, minP.x - sunPoint.getWidth() / 2, minP.y
				- sunPoint.getHeight() / 2, paint);
		canvas.drawBitmap(sunPoint, maxP.x - sunPoint.getWidth() / 2, maxP.y
				- sunPoint.getHeight() / 2, paint);
		paint.setColor(Color.WHITE);
		
		paint.setPathEffect(null);
		paint.setTextSize(18);
		
		// Labels use the default left alignment and sit 40 px below the end points. The right
		// label starts 25 px before the last point.
		canvas.drawText("AM "+startTime, xStartMargin / 2, minP.y + 40, paint);
		canvas.drawText("PM "+endTime, maxP.x - xStartMargin / 2, maxP.y + 40, paint);
		
	}

	/**
	 * Expects a measured width over the two 50 px margins. Example: width 500 gives height 250,
	 * radius 200, POINT_COUNT 200, xPointMargin 2.
	 */
	private void initViewPamara() {
		
		ViewWidth = getMeasuredWidth();
		// The drawing height follows the width, not the measured height.
		viewHeight = ViewWidth / 2;
		radius = (ViewWidth - xStartMargin - xEndMagrgin) / 2;
		// the radius decides the number of arc segments
		POINT_COUNT = (int)radius;
		xPointMargin = (ViewWidth - xStartMargin - xEndMagrgin) / POINT_COUNT;
		yPointMargin = 0.70f;
		
	}

	private void initPoints() {
		
		points = new ArrayList<PointF>();
		
		float x = 0;
		float y = 0;
		
		// points on a vertically flattened semicircle between the margins
		for(int i = 0 ;i < POINT_COUNT + 1 ;i++){
			x = i * xPointMargin;
			float absoluteWithX1 = x + xStartMargin;
			// This is the semicircle height, and 0.70 flattens it. Example: radius 200 at x 200
			// gives y 200, b 140 and screen y 250 - 50 - 140 = 60.
			y = (float) Math.sqrt(Math.max(0, radius*radius - (radius - x)*(radius - x)));
			float b = yPointMargin * y;
			float absoluteWithY1 = viewHeight - yTopMargin - b;
			
			PointF p = new PointF(absoluteWithX1, absoluteWithY1);
			points.add(p);
		}
		
	}

	private void initImage() {

		nowPoint = BitmapFactory.decodeResource(getResources(),
				R.drawable.energy_trendpoint_move);
		// scaleBmp recycles the decoded original and keeps the 80 percent copy.
		nowPoint = scaleBmp(nowPoint, 0.8f, 0.8f);
		movePoint = nowPoint;
		
		sunPoint = BitmapFactory.decodeResource(getResources(),
				R.drawable.sun_point);
		sunPoint = scaleBmp(sunPoint, 0.8f, 0.8f);
	}

	private void initPoint() {

		// Times must be "H:mm" in 24-hour form, or parsing throws.
		int startHour = Integer.parseInt(startTime.split(":")[0]);
		int startMinutes = Integer.parseInt(startTime.split(":")[1]);
		
		int endHour = Integer.parseInt(endTime.split(":")[0]);
		int endMinutes = Integer.parseInt(endTime.split(":")[1]);
		
		int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
		nowTime = new StringBuilder().append(nowHour).append(":").append(nowMinute).toString();		
		// An end hour of 0 leaves the shading at the start.
		if (endHour == 0) {
			nowPosition = 0;
		} else {
			
			// After the sunset hour has passed, the whole arc is shaded.
			if (nowHour > endHour) {
				
				nowPosition = POINT_COUNT;
				
			} else {
				
				// This equals sunset minus sunrise in minutes. Example: 6:02 to 17:23 gives 300 +
				// 23 + 360 - 2 = 681.
				int totalMinute = (endHour - 12) * 60 + endMinutes + (12 - startHour) * 60 - startMinutes;
				// Example: at 12:00 this is 358, and 358 / 681 * 200 gives position 105. Before
				// sunrise it is negative, so the animation never advances.
				int pastMinute = (nowHour - startHour) * 60 + nowMinute - startMinutes;
				double percentage = Double.parseDouble(String.valueOf(pastMinute)) / totalMinute;
				// The cast truncates toward zero.
				nowPosition = (int)(POINT_COUNT * percentage);
				// Clamps the late minutes of the sunset hour, which would otherwise pass the last
				// point.
				if (nowPosition > POINT_COUNT) {
					nowPosition = POINT_COUNT;
				}
				
			}
			
		}

	}

	/**
	 * The source bitmap is recycled, so callers keep only the returned copy.
	 */
	public Bitmap scaleBmp(Bitmap bitmap, float sx, float sy) {

		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		// The scaled copy is made before the source is recycled. A filter value of false means no
		// smoothing while scaling.
		Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
				matrix, false);
		bitmap.recycle();

		return bmp2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = measureHeight(heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 500 px only when the parent leaves the size unspecified. Otherwise it takes the offered
	 * size.
	 */
	private int measureWidth(int widthMeasureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	/**
	 * Follows the same rule as measureWidth. The drawing uses half the width instead of this
	 * height.
	 */
	private int measureHeight(int heightMeasureSpec) {
		int result = 500;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}

		return result;
	}

	@SuppressWarnings("unused")
	private void SinglePointTouch(Canvas canvas, Paint paint) {

		// Zero means no move yet, so the press position is used. Later positions are clamped to
		// the arc's ends.
		if (moveXOfFirst == 0) {
			moveXOfFirst = downXOfFirst;
		} else {
			if (moveXOfFirst < points.get(0).x) {
				moveXOfFirst = points.get(0).x;
			} else if (moveXOfFirst > points.get(points.size() - 1).x) {
				moveXOfFirst = points.get(points.size() - 1).x;
			}
		}
		
		onPointMove(canvas, paint, moveXOfFirst, isDown);
		
	}

	/**
	 * Draws the movable point on the arc at the given x.
	 * 
	 * @param x
	 * @param isDown
	 */
	private void onPointMove(Canvas canvas, Paint paint, float x, boolean isDown) {

		if (canMove & isDown) {
			
			canvas.drawBitmap(movePoint, x - movePoint.getWidth() / 2, getMoveY(x)
					- movePoint.getWidth() / 2, paint);
			
		}

	}
	
	/**
	 * Same curve as initPoints, but x is a screen coordinate, so the left margin is removed first.
	 */
	private float getMoveY(float x) {
		float y = (float) Math.sqrt(Math.max(0, radius*radius - (radius - x + xStartMargin)*(radius - x + xStartMargin)));
		float b = yPointMargin * y;
		return viewHeight - yTopMargin - b;
		
	}
	
	
	private Thread thread;

	/**
	 * Advances one point every 10 ms. Example: 105 points take about 1.05 s. postInvalidate is
	 * used because this runs off the UI thread.
	 */
	@Override
	public void run() {
		isRunning = true;

		// nowPosition is read again on each pass, so a redraw that moves it changes where the loop
		// stops.
		while (currentPosition < nowPosition) {

			try {

				// The step is taken before the sleep, so the first redraw comes one duration after
				// the start.
				currentPosition += 1;

				Thread.sleep(duration);

				postInvalidate();

			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop keeps going.
				e.printStackTrace();
			}

		}
		isRunning = false;
	}

	/**
	 * Written only by run, and checked by initDraw before it starts the newly created thread.
	 */
	private boolean isRunning = false;

	/**
	 * Index of the last shaded point. initDraw resets it to 0 when it is past nowPosition and the
	 * thread has finished.
	 */
	private int currentPosition = 0;

}
