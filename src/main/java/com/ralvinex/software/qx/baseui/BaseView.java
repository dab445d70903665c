/*
 * Abstract base for screens hosted in an activity. Subclasses supply the root view through
 * getView(), and this class adds empty lifecycle hooks, one reusable dialog, a connectivity check,
 * menu and title wiring, and a lazily opened database. initMenu and initTitle look up children of
 * getView(), so the subclass's view must exist before they are called.
 */
package com.ralvinex.software.qx.baseui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.AssetsDatabaseManager;

public abstract class BaseView implements IBaseView {
	public QXApplication application;
	protected Activity mActivity;
	protected FlipperLayout.OnOpenListener mOnOpenListener;
	private Dialog dialog;
	private SQLiteDatabase sqliteDatabase;

	public BaseView(Activity mActivity) {
		this.mActivity = mActivity;
		this.application = (QXApplication) mActivity.getApplication();
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener l) {
		mOnOpenListener = l;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate() {

	}
	
	public void showDialog(String text) {

		// The dialog is built on the first call and then kept, so later calls only replace its
		// text.
		if (dialog == null) {
			
			dialog = new Dialog(mActivity, R.style.dialog);
			dialog.setContentView(R.layout.checking_new_version_layout);
			
		}
		
		TextView textView = (TextView) dialog.findViewById(R.id.checking_new_version_textView);
		textView.setText(text);
		
		// Calling show only when the dialog is hidden lets repeated calls just update a dialog
		// that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		
	}

	public void cancelDialog() {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		
	}

	@Override
	public void onDestory() {

	}

	@Override
	public void loadData() {

	}

	public boolean isNetWork() {
		ConnectivityManager CM = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (CM == null)
			return false;

		NetworkInfo info = CM.getActiveNetworkInfo();
		if (info == null)
			return false;

		// A missing connectivity service or no active network already returned false, so true
		// needs an active network that is both connected and in the CONNECTED state.
		if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED)
			return true;

		return false;
	}

	public void initMenu() {

		ImageButton openBtn = (ImageButton) getView().findViewById(R.id.flip);

		openBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is read when the button is clicked, so setOnOpenListener may be
				// called before or after initMenu.
				if (mOnOpenListener != null) {

					mOnOpenListener.open();

				}

			}

		});

		RelativeLayout main_nav_layout = (RelativeLayout) getView()
				.findViewById(R.id.main_nav_layout);
		if (main_nav_layout != null) {
			main_nav_layout.setOnClickListener(null);
		}

	}
	
	public void initTitle(int num) {
		
		TextView mTextView = (TextView)getView().findViewById(R.id.title);
		if (mTextView != null) {
			// The int is passed to setText(int), so num must be a string resource id, not a number
			// to display.
			mTextView.setText(num);
		}
		
	}

	public SQLiteDatabase getDB() {

		// Opened once and cached, so later calls return the same handle; initManager runs before
		// getManager.
		if (this.sqliteDatabase == null) {
			AssetsDatabaseManager.initManager(mActivity);
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();

			this.sqliteDatabase = mg
					.getDatabase("qxweather.db", 1);

		}

		return this.sqliteDatabase;
	}

}
