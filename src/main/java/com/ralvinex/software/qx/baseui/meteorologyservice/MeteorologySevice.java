/*
 * Shows a row of tabs (SubMeteorologyView) above an embedded WebView. loadData fills list with
 * fixed entries and then calls setListener. setListener rebuilds the tabs, selects the first one
 * and loads its URL. Clicking a tab selects it and loads that entry's URL. The WebViewClient keeps
 * navigation inside the page and shows the picload indicator while a page loads.
 */
package com.ralvinex.software.qx.baseui.meteorologyservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

import java.util.ArrayList;
import java.util.List;

/**
 * 气象服务页面
 */
public class MeteorologySevice extends BaseView implements OnClickListener,
		AsyncHttpPost.HttpPostCallBack {

	private View meteorologyServiceView;
	private LinearLayout me_service;
	private WebView service;
	private LinearLayout service_scrollview;
	private LinearLayout picload;
	/**
	 * Kept parallel to list: position i holds the tab built for entry i, and onSelectOnclick
	 * depends on this through each tab's index.
	 */
	private List<SubMeteorologyView> meteorSelectList = new ArrayList<SubMeteorologyView>();
	private List<MeteorologyMode> list = new ArrayList<MeteorologyMode>();

	public MeteorologySevice(Context mContext, Activity activity) {
		super(activity);
		meteorologyServiceView = LayoutInflater.from(mContext).inflate(
				R.layout.meteorology_service, null);
		// list is still empty here, so setListener only clears the tab container; tabs appear once
		// loadData runs.
		findViewById();
		setListener();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void findViewById() {
		initMenu();
		initTitle(R.string.meteorology_service);
		me_service = (LinearLayout) meteorologyServiceView.findViewById(R.id.me_service);
		// Setting a listener, even a null one, marks the view clickable, so touches on this
		// container are consumed rather than passed to views behind it.
		me_service.setOnClickListener(null);

		// 嵌入气象服务地址
		service = (WebView) meteorologyServiceView.findViewById(R.id.service);
		service_scrollview = (LinearLayout) meteorologyServiceView
				.findViewById(R.id.service_scrollview);
		picload = (LinearLayout) meteorologyServiceView.findViewById(R.id.picload);
		service.getSettings().setJavaScriptEnabled(true);
		service.getSettings().setBuiltInZoomControls(true);// 付加放大或缩小
		service.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links inside this WebView
				// rather than passing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The indicator is shown when a page starts and hidden again on finish or on a
				// load error, so a failed page does not leave it visible.
				picload.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				picload.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				picload.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Clears both the tab list and the container first, so calling this again after loadData does
	 * not duplicate tabs. It then builds one tab per entry, with index i and the entry's name.
	 * Only tab 0 is styled as selected and has its URL loaded; the rest keep the layout's default
	 * look. An empty list gives no tabs and loads no URL.
	 */
	private void setListener() {
		meteorSelectList.clear();
		service_scrollview.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Captured as finals so that each tab's click handler passes its own entry.
			final MeteorologyMode mete = list.get(i);
			final SubMeteorologyView subMeteorologyView = new SubMeteorologyView(
					mActivity);
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			subMeteorologyView.setIndex(i);
			subMeteorologyView.setTitleText(mete.getMeteorologyName());
			meteorSelectList.add(subMeteorologyView);
			service_scrollview.addView(subMeteorologyView.getView(), params);
			if (i == 0) {
				subMeteorologyView.selectTextView();
				service.loadUrl(mete.getMeteorologyUrl());
			}
			subMeteorologyView.getView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							onSelectOnclick(subMeteorologyView, mete);

						}
					});
		}
	}

	/**
	 * Walks every tab. The one whose position equals the clicked tab's index is selected, the
	 * WebView is blanked with clearView, and the entry's URL is loaded; every other tab is
	 * deselected. For example, with 7 tabs, clicking index 2 selects tab 2 and deselects tabs 0, 1
	 * and 3 to 6. This relies on setListener having set each index equal to the tab's position.
	 */
	public void onSelectOnclick(SubMeteorologyView subMeteorologyView,
			MeteorologyMode mete) {
		int index = subMeteorologyView.getIndex();
		for (int i = 0; i < meteorSelectList.size(); i++) {
			SubMeteorologyView subMeteorologyViews = meteorSelectList.get(i);
			if (i == index) {
				service.clearView();
				subMeteorologyViews.selectTextView();
				service.loadUrl(mete.getMeteorologyUrl());
			} else {
				subMeteorologyViews.noselectTextView();
			}
		}
	}

	@Override
	public View getView() {
		return meteorologyServiceView;
	}

	@Override
	public void callBackFunction(final String result, final int requestCode) {

	}

	@Override
	public void loadData() {
		// Clearing first means that repeated calls leave seven entries instead of piling up
		// duplicates.
		list.clear();
		MeteorologyMode meteorologyMode = new MeteorologyMode();
		meteorologyMode.setMeteorologycode("1");
		meteorologyMode.setMeteorologyName("服务一");
		meteorologyMode.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode.setMeteorologyUrl("http://www.baidu.com");
		list.add(meteorologyMode);
		MeteorologyMode meteorologyMode1 = new MeteorologyMode();
		meteorologyMode1.setMeteorologycode("1");
		meteorologyMode1.setMeteorologyName("服务二");
		meteorologyMode1.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode1.setMeteorologyUrl("http://www.google.com");
		list.add(meteorologyMode1);
		MeteorologyMode meteorologyMode2 = new MeteorologyMode();
		meteorologyMode2.setMeteorologycode("1");
		meteorologyMode2.setMeteorologyName("服务三");
		meteorologyMode2.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode2.setMeteorologyUrl("http://www.hao123.com");
		list.add(meteorologyMode2);
		MeteorologyMode meteorologyMode3 = new MeteorologyMode();
		meteorologyMode3.setMeteorologycode("1");
		meteorologyMode3.setMeteorologyName("服务四");
		meteorologyMode3.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode3.setMeteorologyUrl("http://www.taobao.com");
		list.add(meteorologyMode3);
		MeteorologyMode meteorologyMode4 = new MeteorologyMode();
		meteorologyMode4.setMeteorologycode("1");
		meteorologyMode4.setMeteorologyName("服务五");
		meteorologyMode4.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode4.setMeteorologyUrl("http://www.zhifubao.com");
		list.add(meteorologyMode4);
		MeteorologyMode meteorologyMode5 = new MeteorologyMode();
		meteorologyMode5.setMeteorologycode("1");
		meteorologyMode5.setMeteorologyName("服务六");
		meteorologyMode5.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode5.setMeteorologyUrl("http://www.12306.cn");
		list.add(meteorologyMode5);
		MeteorologyMode meteorologyMode6 = new MeteorologyMode();
		meteorologyMode6.setMeteorologycode("1");
		meteorologyMode6.setMeteorologyName("服务七");
		meteorologyMode6.setMeteorologyTime("2014-09-08 13:12:56");
		meteorologyMode6.setMeteorologyUrl("http://www.mail.163.com");
		list.add(meteorologyMode6);
		// Rebuilds the tabs from the new list, which selects the first entry and loads its page.
		setListener();
	}

	@Override
	public void onClick(View v) {

	}

}
