/*
 * Wraps one ListView that fills a FrameLayout and is created in code when the view is inflated;
 * getRefreshableView always returns that same instance.
 */
package com.ralvinex.software.qx.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 包着一个ListView的列表容器,getRefreshableView()取得里面的ListView
 */
public class PullListView extends FrameLayout {
	private ListView mListView;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getRefreshableView() {
		return mListView;
	}
}
