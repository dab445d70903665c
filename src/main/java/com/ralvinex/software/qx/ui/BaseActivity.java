/*
 * Extends the location base with shared screen helpers: a typeface loaded once and cached, a
 * single loading dialog that is reused, and a receiver for the message action. Subclasses must
 * implement setListener as well as the inherited locationChange. registerMessageReceiver must run
 * before unRegisterMessageReceiver, since Android throws IllegalArgumentException when
 * unregistering a receiver it does not hold.
 */
package com.ralvinex.software.qx.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.TypefaceUtil;

public abstract class BaseActivity extends BaseLocationActivity  {
	protected Dialog dialog;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.ralvinex.software.qx.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private SQLiteDatabase sqliteDatabase;
	private Typeface face;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/*
	 * 获得字体
	 */
	public Typeface getFace(){
		// The first call loads the typeface and later calls return the cached one.
		if(face ==null){
			face = TypefaceUtil.getInstance(this).getTypeface();
		}
		return face;
	}
	/**
	 *设置点击事件的监听器 
	 */
	public abstract void setListener();

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (sqliteDatabase != null) {
			sqliteDatabase.close();
		}
	}

	/**
	 * 显示Dialog
	 * 
	 * @param message
	 */
	public void showDialog(String message) {
		// The dialog is built on the first call only; later calls just replace its text and show
		// it if it is hidden.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.checking_new_version_layout);
		}

		TextView tv = ((TextView) dialog.findViewById(R.id.checking_new_version_textView));
		tv.setText(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 取消Dialog
	 */
	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	public void registerMessageReceiver(){
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of the action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
		
		// Each registration also resets the stored page index under "ViewIndex" to -1.
		SharedPreferenceUtils.putInt(this, "ViewIndex", "page", -1);
	}
	public void unRegisterMessageReceiver(){
		unregisterReceiver(mMessageReceiver);
	}
		
	/**
	 * 消息接收器
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
			}
		}
	}

}
