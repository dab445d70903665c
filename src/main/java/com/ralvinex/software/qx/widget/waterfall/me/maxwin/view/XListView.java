/*
 * ListView with a pull-down header and a load-more footer, both built in code. While the first row
 * is at the top, each finger move in onTouchEvent changes the header height by the move divided by
 * the damping factor. On release the header either stays at full height and starts a refresh, or
 * collapses. Load more starts from a footer tap or when scrolling stops with the last row showing.
 * mPullRefreshing and mPullLoading block repeat callbacks until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.ralvinex.software.qx.widget.waterfall.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvinex.software.qx.utils.DensityUtil;

/**
 * 下拉刷新、底部加载更多的列表。头部和底部在代码中创建
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int HEADER_HEIGHT = 60; // 头部高度(dp)
	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

	/**
	 * -1 means no gesture is being tracked; the move branch then takes the current position as its
	 * baseline, which gives a zero delta.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView; // 头部,高度随下拉变化,0为隐藏
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list registers itself so it receives scroll-state changes, which drive load more.
		super.setOnScrollListener(this);
		mHeaderHeight = DensityUtil.dip2px(context, HEADER_HEIGHT);
		// 头部
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderProgress);
		mHeaderView.addView(mHeaderText);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable so taps on it are not list item clicks; its layout height starts
		// at 0, which keeps it hidden.
		addHeaderView(mHeaderView, null, false);
		// 底部,隐藏时只留一个空的容器
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setMinHeight(mHeaderHeight);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次,并且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			mFooterText.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新完成,收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
		}
		setHeaderHeight(0);
	}

	/**
	 * 加载更多完成
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past the collapsed state never produces
		// a negative layout height.
		lp.height = height < 0 ? 0 : height;
		// 列表把高度 0 当作未给高度，按内容量：收起时隐藏文字
		mHeaderText.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			// The label switches once the pulled height passes the full header height; with
			// mHeaderHeight at 180 px, a height of 200 shows the release text.
			mHeaderText.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
		}
		// Position 0 is the header, so this keeps the list pinned at the top while the header
		// grows.
		setSelection(0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉时拉出头部
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// A 90 px finger move changes the header by 90 / 1.8 = 50 px.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// The default branch covers UP, CANCEL and every other action, and ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 拉过头部高度松开就刷新,刷新中保留头部
				if (!mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				}
				// While refreshing, the header stays at exactly its full height; otherwise it
				// collapses to 0.
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		// super always gets the event, so normal scrolling and clicks keep working alongside the
		// header logic.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部停下时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
