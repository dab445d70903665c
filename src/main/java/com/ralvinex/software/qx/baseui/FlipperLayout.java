/*
 * Places the menu child just left of the visible area and the page child at the origin, then shows
 * the menu by scrolling the container's content to a negative x with a Scroller animation. open
 * switches between the two states, close swaps in a new page and scrolls back, and computeScroll
 * moves each animation frame. While the menu is open, a press that starts on the part of the page
 * still in view is taken over and closes the menu when released.
 */
package com.ralvinex.software.qx.baseui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 主界面的最外层容器：第一个子视图是左侧菜单，第二个是当前页面，页面向右滑开露出菜单
 */
public class FlipperLayout extends ViewGroup {
	/** 页面显示，菜单关闭 */
	private static final int SCREEN_STATE_CLOSE = 0;
	/** 菜单打开 */
	private static final int SCREEN_STATE_OPEN = 1;

	private Scroller mScroller;
	/**
	 * Holds the target state. It changes as soon as an animation starts, not when the animation
	 * ends.
	 */
	private int mScreenState = SCREEN_STATE_CLOSE;
	/**
	 * Decided on ACTION_DOWN and kept for the whole gesture, so interception and touch handling
	 * agree.
	 */
	private boolean isCloseTouch = false;

	public FlipperLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
	}

	/** 菜单宽度：屏幕的五分之四 */
	private int getMenuWidth() {
		return getMeasuredWidth() * 4 / 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Example: a width of 1080 measures the menu at 864 and the page at 1080, both at full
			// height.
			int childWidth = (i == 0) ? width * 4 / 5 : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 菜单放在左边屏幕外，滚动到负的菜单宽度时露出菜单
		int menuWidth = getMenuWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == 0) {
				child.layout(-menuWidth, 0, 0, b - t);
			} else {
				child.layout(0, 0, r - l, b - t);
			}
		}
		// Snaps only when no animation is running, so a layout pass during a slide does not cut
		// the slide short.
		if (mScroller.isFinished()) {
			scrollTo(mScreenState == SCREEN_STATE_OPEN ? -menuWidth : 0, 0);
		}
	}

	/**
	 * 打开或关闭菜单
	 */
	public void open() {
		if (mScreenState == SCREEN_STATE_CLOSE) {
			mScreenState = SCREEN_STATE_OPEN;
			smoothScrollTo(-getMenuWidth());
		} else {
			mScreenState = SCREEN_STATE_CLOSE;
			smoothScrollTo(0);
		}
	}

	/**
	 * 显示指定页面并关闭菜单
	 */
	public void close(View view) {
		// Any page other than the given one is replaced. Passing the page already shown keeps it
		// and only closes the menu.
		if (getChildCount() > 1 && getChildAt(1) != view) {
			removeViewAt(1);
		}
		if (getChildCount() < 2) {
			addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		mScreenState = SCREEN_STATE_CLOSE;
		smoothScrollTo(0);
	}

	/**
	 * 0 页面显示，1 菜单打开
	 */
	public int getScreenState() {
		return mScreenState;
	}

	private void smoothScrollTo(int x) {
		int dx = x - getScrollX();
		// The 400 ms animation starts from the current scroll, so a toggle in the middle of a
		// slide reverses from where the slide is.
		mScroller.startScroll(getScrollX(), 0, dx, 0, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Requests another frame until the Scroller reports that it is finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 菜单打开时，点在露出的页面上就关闭菜单
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Example: with a width of 1080 and the menu open, a press at x 900 is past 864, so it
			// lands on the page still in view.
			isCloseTouch = mScreenState == SCREEN_STATE_OPEN && ev.getX() >= getMenuWidth();
		}
		return isCloseTouch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isCloseTouch) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				isCloseTouch = false;
				open();
			}
			// Every event of the gesture taken over is consumed, so the page never receives it.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 打开菜单的监听
	 */
	public interface OnOpenListener {
		void open();
	}
}
