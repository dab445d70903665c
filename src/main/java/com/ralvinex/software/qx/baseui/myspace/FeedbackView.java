/*
 * Inflates a block for one day, fills in its date, and appends a three-column grid of that day's
 * feedback images supplied by HomeImageViewGridViewAdapter.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.ui.adapter.HomeImageViewGridViewAdapter;

/**
 * 空间里一天的反馈：日期和当天的图片格子
 */
public class FeedbackView {
	private LinearLayout view;

	/**
	 * activity 要处理拍照的返回(请求码 1)
	 */
	public FeedbackView(Activity activity, DateFeedBackInfo dateFeedBackInfo, boolean otherpage) {
		// Inflating with a null root means layout parameters declared on the layout's root element
		// are not applied.
		view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.feedback_view, null);
		((TextView) view.findViewById(R.id.feedback_date)).setText(dateFeedBackInfo.getDate());

		GridView gridView = new GridView(activity) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// 在滚动页面里按全部格子的高度显示
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(4);
		gridView.setVerticalSpacing(4);
		HomeImageViewGridViewAdapter adapter = new HomeImageViewGridViewAdapter(activity, otherpage);
		adapter.setDatas(dateFeedBackInfo.getList());
		gridView.setAdapter(adapter);
		// The grid is added after the layout's existing children, at full width.
		view.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return view;
	}
}
