/*
 * Hosts the app's main screen: a FlipperLayout holding a left menu and one content page at a time,
 * which changeView swaps in. Page requests arrive from menu taps, from the refresh broadcast
 * handled by receiverRefreshView, and from results returned to onActivityResult. Each request is a
 * RefreshData: its isChange flag decides whether the page is shown, and its isRefresh flag decides
 * whether the page reloads. initData runs before initView, so its startup call to changeView
 * passes both flags false and touches no view. The activity also refocuses the weather city when
 * the location changes, shows a reusable progress dialog, and exits only on a second back press
 * within two seconds.
 */
package com.ralvinex.software.qx.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.FlipperLayout;
import com.ralvinex.software.qx.baseui.city.CityMain1;
import com.ralvinex.software.qx.baseui.main.MainLeftMenu;
import com.ralvinex.software.qx.baseui.more.MoreIndex;
import com.ralvinex.software.qx.baseui.myspace.LoginIndex;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.baseui.myspace.SpaceIndex;
import com.ralvinex.software.qx.baseui.near.NearIndex;
import com.ralvinex.software.qx.baseui.notify.NotifyIndex;
import com.ralvinex.software.qx.baseui.pic.PicList;
import com.ralvinex.software.qx.db.dao.impl.CityServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.umeng.update.UmengUpdateAgent;

import java.util.Map;

public class MainActivity extends BaseActivity implements FlipperLayout.OnOpenListener {
	private FlipperLayout mRoot; // 最外层容器
	private MainLeftMenu mMainLeftMenu;
	private CityMain1 mCityMain;
	private PicList mPicList;
	private NotifyIndex mNotifyIndex;
	private SpaceIndex mSpaceIndex;
	private NearIndex nearIndex;
	private MoreIndex moreIndex;
	private LoginIndex mLoginIndex;

	private CityServiceImpl cityServiceImpl;
	private FocusServiceImpl focusServiceImpl;
	/**
	 * Set only by a RefreshData whose isChange is true; onActivityResult reads it to decide
	 * whether results go to mLoginIndex.
	 */
	private int currentViewIndex; // 当前页面显索引

	/**
	 * Last request for the Notify page, kept so onActivityResult can finish that switch after the
	 * login screen started with request code 3 returns; null until a Notify request has been made.
	 */
	private RefreshData refreshData;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Order matters: initData may call changeView before initView creates mRoot or any page,
		// and setListener needs mCityMain and mMainLeftMenu from initView.
		initData();
		initView();
		setListener();
		registerMessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralvinex.software.qx.ui.notify");
		// 只收本应用（持有签名级权限）发来的刷新广播
		registerReceiver(receiverRefreshView, filter, "com.ralvinex.software.qx.permission.NOTIFY", null);
		ShareSDK.initSDK(this);
		UmengUpdateAgent.update(this);
	}

	// 初始换view
	private void initView() {
		mRoot = new FlipperLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(params);

		mMainLeftMenu = new MainLeftMenu(this);
		mCityMain = new CityMain1(this, this);
		mPicList = new PicList(this);
		mPicList.setOnOpenListener(this);
		mNotifyIndex = new NotifyIndex(this);
		mNotifyIndex.setOnOpenListener(this);
		moreIndex = new MoreIndex(this, this);
		moreIndex.setOnOpenListener(this);
		mSpaceIndex = new SpaceIndex(this);
		mSpaceIndex.setOnOpenListener(this);
		mLoginIndex = new LoginIndex(this, this);
		mLoginIndex.setOnOpenListener(this);

		// Only the menu and the weather page are attached here; other pages reach mRoot through
		// mRoot.close the first time changeView shows them.
		mRoot.addView(mMainLeftMenu.getView(), params);
		mRoot.addView(mCityMain.getView(), params);

		setContentView(mRoot);
	}

	private void initData() {
		feedbackServiceImpl = new FeedbackServiceImpl(application
				.getSqliteDatabase(1));
		cityServiceImpl = new CityServiceImpl(application.getSqliteDatabase(1));
		focusServiceImpl = new FocusServiceImpl(application.getSqliteDatabase(1));
		UserInfo user = feedbackServiceImpl.findUser(null);
		if (user == null) {
			getTempUser();
		} else {
			application.setUser(user);
		}
		
		// 第一次使用 初始化
		boolean isUpdatePic = SharedPreferenceUtils.getBoolean(this, "QX-SP", "isUpdate");
		// With both flags false the Space branch of changeView makes no calls, so it runs safely
		// while mSpaceIndex and mRoot are still null.
		if (!isUpdatePic) {
			RefreshData refresh = new RefreshData(View_Util.Space, false, false);
			changeView(refresh);
		}
	}

	@Override
	public void setListener() {
		mCityMain.setOnOpenListener(this);
		mMainLeftMenu.setOnChangeViewListener(new MainLeftMenu.onChangeViewListener() {
			@Override
			public void onChangeView(int index) {
				// Menu taps always both show and reload the chosen page.
				changeView(new RefreshData(index, true, true));
			}
		});
	}

	// 意图接受者
	private BroadcastReceiver receiverRefreshView = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ralvinex.software.qx.ui.notify".equals(intent.getAction())) {
				RefreshData refresh = (RefreshData) intent.getSerializableExtra("refreshdata");
				// View index 200 is not a page here: it only re-runs getTempUser and leaves the
				// current page as it is.
				if (refresh.getViewIndex() == 200) {
					getTempUser();
				} else {
					// The menu highlight follows only requests that switch the page.
					if (refresh.isChange()) {
						mMainLeftMenu.setBgGround(refresh.getViewIndex());
					}
					changeView(refresh);
				}
			}
		}
	};

	@Override
	public void open() {
		Utils.LOG("menu open");
		if (mRoot.getScreenState() == 0) {
			mRoot.open();
		} else if (mRoot.getScreenState() == 1) {
			mRoot.open();
		}
	}

	/**
	 * Applies one request. For example, new RefreshData(View_Util.Pic, true, true) records Pic as
	 * current, stops any existing near page, reloads mPicList and hands its view to mRoot.close;
	 * the same index with isChange false only reloads the list in place.
	 */
	public void changeView(RefreshData refreshData) {
		if (refreshData.isChange()) {
			currentViewIndex = refreshData.getViewIndex();
		}
		// A page switch stops the previous near page before another page replaces it.
		if (refreshData.isChange() && nearIndex != null) {
			nearIndex.onDestory();
		}
		switch (refreshData.getViewIndex()) {
		case View_Util.Weather:
			if (refreshData.getIsRefresh()) {
				mCityMain.loadData();
			}
			if (refreshData.isChange()) {
				mRoot.close(mCityMain.getView());
			}
			break;
		case View_Util.Pic:
			if (refreshData.getIsRefresh()) {
				mPicList.loadData();
			}
			if (refreshData.isChange()) {
				mRoot.close(mPicList.getView());
			}
			break;
		case View_Util.Notify:
			// Saved before the login check so that onActivityResult can replay this request after
			// login.
			this.refreshData = refreshData;
			if (application.isLogin()) {
				if (refreshData.getIsRefresh()) {
					mNotifyIndex.loadData();
				}
				if (refreshData.isChange()) {
					mRoot.close(mNotifyIndex.getView());
				}
			} else if (refreshData.isChange()) {
				// A logged-out user gets the login prompt only on a switch request; refresh-only
				// requests for Notify are dropped.
				Toast.makeText(this, R.string.tibietixing, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, OtherLoginIndexActivity.class);
				intent.putExtra("Notify", "Notify");
				startActivityForResult(intent, 3);
			}
			break;
		case View_Util.Space:
			if (refreshData.getIsRefresh()) {
				mSpaceIndex.loadData();
			}
			if (refreshData.isChange()) {
				mRoot.close(mSpaceIndex.getView());
			}
			break;
		case View_Util.Near:
			// The near page ignores both flags: every request builds a fresh NearIndex, loads it
			// and shows it, replacing the one stopped above.
			nearIndex = new NearIndex(this);
			nearIndex.setOnOpenListener(this);
			nearIndex.loadData();
			mRoot.close(nearIndex.getView());
			break;
		case View_Util.More:
			if (refreshData.getIsRefresh()) {
				moreIndex.loadData();
			}
			if (refreshData.isChange()) {
				mRoot.close(moreIndex.getView());
			}
			break;
		case View_Util.Login:
			if (refreshData.getIsRefresh()) {
				mLoginIndex.loadData();
			}
			if (refreshData.isChange()) {
				mRoot.close(mLoginIndex.getView());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMessageReceiver();
		unregisterReceiver(receiverRefreshView);
		ShareSDK.stopSDK(this);
		// 附近页的定时刷新随主界面停下
		if (nearIndex != null) {
			nearIndex.onDestory();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, CurrentWeatherDetialActivity.class);
				intent.putExtra("imageFilePath", SharedPreferenceUtils.getString(this, "pic", "picpath"));
				startActivity(intent);
				break;
			}
			// 结果不是 RESULT_OK 时继续执行 case 2
		case 2:
			mSpaceIndex.loadDatas();
			break;
		// Replays the stored Notify request once the login screen returns with a logged-in user;
		// if the user is still logged out, nothing changes.
		case 3:
			if (application.isLogin()) {
				if (refreshData.getIsRefresh()) {
					mNotifyIndex.loadData();
				}
				if (refreshData.isChange()) {
					mRoot.close(mNotifyIndex.getView());
				}
			}
			break;
		case 31:
			mPicList.saveRecording(data);
			break;
		}
		// Gallery picks with request code 10 are passed on only when the pick was not cancelled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 10:// 把打开图库回掉的路径外传
				mPicList.backAlbum(data.getData());
				break;
			}
		}
		// The login page gets every result, but only while it is the current page.
		if (currentViewIndex == View_Util.Login) {
			mLoginIndex.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Order of back handling: the picture page's feedback panel is closed first; otherwise, if
		// mRoot reports screen state 0, the menu is opened; otherwise a second press within 2000
		// ms exits. Example: a press at 10000 ms shows the toast and sets exitTime, and a press at
		// 11500 ms differs by 1500, so the app finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mPicList != null && mPicList.isFeedbackShow) {
				mPicList.exitFeedback();
			} else if (mRoot.getScreenState() == 0) {
				mRoot.open();
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					application.refresh = "init";
				} else {
					finish();
					System.exit(0);
				}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void locationChange(String location) {
		if (location != null) {
			Utils.LOG("location:" + location);
			// Every 市 and 省 character is removed so the name can match city records; for example
			// "广州市" becomes "广州".
			String cityName = location.replace("市", "").replace("省", "");
			SharedPreferenceUtils.putString(this, "QX-SP", "current_address", cityName);

			FocusCity currentFocus = focusServiceImpl.getCurrentFocus();
			// A focus is added only when the located city differs from the current one and the
			// city table returns an id for it; only then is the weather page reloaded.
			if (!cityName.equals(currentFocus.getName())) {
				Map<String, Object> city = cityServiceImpl.searchCity(cityName);
				if (city.containsKey("id")) {
					focusServiceImpl.addCityFocus(city.get("id").toString(), 1);
					mCityMain.loadData();
				}
			}
		}
	}

	/**
	 * 显示正在检查更新Dialog
	 */
	@Override
	public void showDialog(String message) {
		// The dialog is built once and reused; each call replaces its text and shows it only if it
		// is hidden.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.checking_new_version_layout);
		}
		RelativeLayout dialogs = (RelativeLayout) dialog.findViewById(R.id.dialog);
		// Drawable alpha runs from 0 to 255, so 200 leaves the background mostly opaque.
		dialogs.getBackground().setAlpha(200);
		TextView textView = (TextView) dialog.findViewById(R.id.checking_new_version_textView);
		textView.setText(message);

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 取消显示正在检查更新Dialog
	 */
	@Override
	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
