/*
 * Lays its children side by side, one screen-wide page each, and scrolls between them by drag and
 * fling. onInterceptTouchEvent takes over only clearly horizontal moves; onTouchEvent follows the
 * finger and, on release, picks a page from the fling speed or from the nearest page. snapToScreen
 * starts a Scroller animation that computeScroll steps frame by frame, and notifies
 * OnViewChangeListener when the current page changes.
 */
package com.ralvinex.software.qx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页容器：每个子视图占一屏，左右滑动切换，切换后通知 OnViewChangeListener
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * In pixels per second, because onTouchEvent computes velocity over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page the view is on or animating towards.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean isDragging = false;
	private OnViewChangeListener mOnViewChangeListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the container's own specs, so every page is as wide as the
			// container.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at x = i * width: with width 480, page 2 spans 960 to 1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (mScroller.isFinished()) {
			// When no animation is running, the scroll is set back onto the current page, e.g.
			// after a size change alters the width.
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 滑到第 whichScreen 屏
	 */
	public void snapToScreen(int whichScreen) {
		// The index is clamped to the existing pages: 5 with three children becomes 2, and -1
		// becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 480 px move takes 480
		// ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener is called when the animation starts, not when it ends, and only if the page
		// actually changes.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(mCurScreen);
			}
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page: with width 480, scrollX 700 gives (700 + 240) / 480 = 1,
		// while scrollX 730 gives 2.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's next offset and asks for another frame until the
		// animation is done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向移动超过阈值才拦截，竖向的交给页面里的 ScrollView
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			// A touch that lands while a page is still animating is taken at once, so the user can
			// catch the moving page.
			isDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			float dy = Math.abs(ev.getY() - mLastMotionY);
			// A move counts as a drag only when it is horizontal-dominant and beyond the touch
			// slop; mLastMotionX is reset so onTouchEvent continues from here without a jump.
			if (dx > mTouchSlop && dx > dy) {
				isDragging = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			break;
		}
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaX means the finger moved left, which scrolls towards later pages.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxX = (getChildCount() - 1) * getWidth();
			// Scrolling is held between the first and last page: with three pages of width 480,
			// toX stays in 0 to 960.
			int toX = Math.max(0, Math.min(getScrollX() + deltaX, maxX));
			scrollTo(toX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means a swipe to the right, which goes back one page; a fast
			// fling wins over the finger's position.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// A slow release settles on whichever page covers most of the screen.
				snapToDestination();
			}
			// The tracker is recycled after each gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			isDragging = false;
			break;
		}
		// Every event is consumed so the whole gesture keeps coming here.
		return true;
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
