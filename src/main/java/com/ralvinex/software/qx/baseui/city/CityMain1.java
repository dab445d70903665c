/*
 * Builds one CityIndex page per followed city inside a ScrollLayout and loads each page's weather
 * only the first time that page is shown. loadData rebuilds everything, and the ScrollLayout
 * reports page changes back through OnViewChange. initIndexs remembers which pages have already
 * loaded, so returning to a page does not load it again. setOnOpenListener stores the listener so
 * that pages created by later rebuilds get it too.
 */
package com.ralvinex.software.qx.baseui.city;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.baseui.FlipperLayout;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.widget.OnViewChangeListener;
import com.ralvinex.software.qx.widget.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气主页：每个关注的城市一页，当前城市在第一页，左右滑动切换
 */
public class CityMain1 implements OnViewChangeListener {
	private Context mContext;
	private Activity mActivity;
	private ScrollLayout mScrollLayout;
	private FocusServiceImpl focusServiceImpl;
	private List<CityIndex> cityIndexs = new ArrayList<CityIndex>();
	/** 已经加载过天气的页面 */
	private List<CityIndex> initIndexs = new ArrayList<CityIndex>();
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public CityMain1(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mScrollLayout = new ScrollLayout(context);
		mScrollLayout.setOnViewChangeListener(this);
		focusServiceImpl = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		loadData();
	}

	/**
	 * 按关注的城市重建页面，回到第一页
	 */
	public void loadData() {
		mScrollLayout.removeAllViews();
		cityIndexs.clear();
		// initIndexs is cleared with the pages, so after a rebuild every page loads again when it
		// is shown.
		initIndexs.clear();
		// getFocus 已把当前城市排在最前
		List<FocusCity> focusList = focusServiceImpl.getFocus();
		// 还没有关注的城市时也留一页，不加载天气，标题栏的菜单和添加按钮照常可用
		if (focusList.isEmpty()) {
			// The list from getFocus must accept additions for this placeholder page.
			focusList.add(new FocusCity());
		}
		for (int i = 0; i < focusList.size(); i++) {
			FocusCity focus = focusList.get(i);
			// Each page receives its position i along with the city id and name.
			CityIndex cityIndex = new CityIndex(mContext, mActivity, focus.getId(), focus.getName(), i);
			cityIndex.setOnOpenListener(mOnOpenListener);
			mScrollLayout.addView(cityIndex.getView());
			cityIndexs.add(cityIndex);
		}
		mScrollLayout.snapToScreen(0);
		// The first page is loaded here directly, but only when it is a real city. The placeholder
		// FocusCity has a null id.
		if (focusList.get(0).getId() != null) {
			OnViewChange(0);
		}
	}

	/**
	 * 翻到某页时才加载它的天气
	 */
	@Override
	public void OnViewChange(int index) {
		// Indexes past the last page are ignored. contains compares page objects, so each page
		// calls init at most once per rebuild.
		if (index < cityIndexs.size() && !initIndexs.contains(cityIndexs.get(index))) {
			initIndexs.add(cityIndexs.get(index));
			cityIndexs.get(index).init();
		}
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
		for (CityIndex cityIndex : cityIndexs) {
			cityIndex.setOnOpenListener(onOpenListener);
		}
	}

	public View getView() {
		return mScrollLayout;
	}
}
