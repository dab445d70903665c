/*
 * A ListView whose rows can be reordered by dragging a drag_handle view and removed by tapping a
 * click_remove view. On touch down, onInterceptTouchEvent finds the touched row and records it in
 * mDragPos or mRemovePos; onTouchEvent then moves the row one neighbour at a time through the
 * adapter's drop, or calls RemoveListener when the tap is released on the same row. The adapter
 * must be a SimpleDragSortCursorAdapter.
 */
package com.ralvinex.software.qx.widget.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvinex.software.qx.R;

/**
 * 可拖动排序、可删除的列表：按住行里的 drag_handle 上下拖动换位置，点 click_remove 删除该行。
 * 拖过一行就和它交换一次，每次交换通知 DragListener(相邻的两个位置)
 */
public class DragSortListView extends ListView {
	private SimpleDragSortCursorAdapter mAdapter;
	private DragListener mDragListener;
	private RemoveListener mRemoveListener;
	/** 正在拖动的行 */
	private int mDragPos = INVALID_POSITION;
	/** 按下删除键的行 */
	private int mRemovePos = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type fails this cast with a ClassCastException.
		mAdapter = (SimpleDragSortCursorAdapter) adapter;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			// Both positions are cleared on every down so nothing carries over from a previous
			// gesture.
			mDragPos = INVALID_POSITION;
			mRemovePos = INVALID_POSITION;
			if (position != INVALID_POSITION) {
				// getChildAt takes the index among visible rows, hence the subtraction of the
				// first visible position.
				View item = getChildAt(position - getFirstVisiblePosition());
				// The handle is checked before the remove button, so if they overlap a drag wins.
				if (isTouched(item.findViewById(R.id.drag_handle), x, y)) {
					mDragPos = position;
				} else if (isTouched(item.findViewById(R.id.click_remove), x, y)) {
					mRemovePos = position;
				}
			}
			// Taking the gesture here keeps the row from getting the touch, so a row click does
			// not fire.
			if (mDragPos != INVALID_POSITION || mRemovePos != INVALID_POSITION) {
				return true;
			}
		}
		// Other touches keep the list's normal scrolling and clicking.
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isTouched(View view, int x, int y) {
		if (view == null) {
			return false;
		}
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		// Moves the view's bounds into list coordinates so they can be compared with the touch
		// point; a row without the view is never matched.
		offsetDescendantRectToMyCoords(view, rect);
		return rect.contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos != INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				// 横坐标取列表中间，手指偏出行外也能找到行
				int position = pointToPosition(getWidth() / 2, (int) ev.getY());
				// The row moves one step per swap until it reaches the row under the finger: a
				// drag from 2 to 5 calls drop(2,3), drop(3,4), drop(4,5), each followed by a drag
				// callback; a point between rows gives INVALID_POSITION and moves nothing.
				while (position != INVALID_POSITION && position != mDragPos) {
					int to = mDragPos + (position > mDragPos ? 1 : -1);
					mAdapter.drop(mDragPos, to);
					if (mDragListener != null) {
						mDragListener.drag(mDragPos, to);
					}
					mDragPos = to;
				}
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				// Releasing ends the drag; the swaps already made stay in place.
				mDragPos = INVALID_POSITION;
			}
			return true;
		}
		if (mRemovePos != INVALID_POSITION) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// The row is removed only if the finger is released on the row where it went down;
				// releasing elsewhere cancels.
				if (position == mRemovePos && mRemoveListener != null) {
					mRemoveListener.remove(position);
				}
				mRemovePos = INVALID_POSITION;
			} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				mRemovePos = INVALID_POSITION;
			}
			return true;
		}
		// Without a drag or remove in progress, the list handles the touch as usual.
		return super.onTouchEvent(ev);
	}

	/**
	 * 拖动换位置
	 */
	public interface DragListener {
		void drag(int from, int to);
	}

	/**
	 * 删除一行
	 */
	public interface RemoveListener {
		void remove(int which);
	}
}
