/*
 * Keeps a display-order list of cursor positions so rows can be reordered by dragging without
 * touching the cursor itself. The mapping is reset to identity whenever a cursor arrives, in the
 * constructor or through swapCursor, and drop rewrites it. getView, getItem and getItemId each
 * translate the list position through it before delegating, so all three agree on which row sits
 * where.
 */
package com.ralvinex.software.qx.widget.drag;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的 SimpleCursorAdapter：记住拖动后的顺序，按新顺序显示游标里的行
 */
public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {
	/** 显示位置对应的游标位置 */
	private List<Integer> mListMapping = new ArrayList<Integer>();

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// Runs after super so the identity mapping matches the first cursor's row count; a null
		// cursor leaves the mapping empty.
		resetMapping(c);
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor old = super.swapCursor(c);
		resetMapping(c);
		return old;
	}

	private void resetMapping(Cursor c) {
		mListMapping.clear();
		int count = (c == null) ? 0 : c.getCount();
		for (int i = 0; i < count; i++) {
			mListMapping.add(i);
		}
	}

	/**
	 * 把 from 位置的行移到 to 位置
	 */
	public void drop(int from, int to) {
		// Removing first and then inserting shifts the rows in between; with mapping [0,1,2,3],
		// drop(0,2) removes 0 to get [1,2,3], then inserts it at 2 to get [1,2,0,3].
		mListMapping.add(to, mListMapping.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(mListMapping.get(position), convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(mListMapping.get(position));
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(mListMapping.get(position));
	}
}
