/*
 * Base for ordinary screens. It sets the title bar, makes the left bar button close the screen and
 * hands out the app's database. The listener and location hooks are empty here.
 */
package com.ralvinex.software.qx.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.ralvinex.software.qx.R;

/**
 * 普通页面的基类：标题栏、数据库；进度框 dialog 由 BaseActivity 给出。子类在 super.onCreate 之前 setContentView
 */
public abstract class BaseCommonActivity extends BaseActivity {
	/**
	 * 设置标题栏的标题，返回键关闭页面
	 */
	public void initTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		// 这个按钮关闭本页，显示返回
		findViewById(R.id.flip).setBackgroundResource(R.drawable.back_btn);
		findViewById(R.id.flip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取数据库对象
	 */
	public SQLiteDatabase getDB() {
		// Each call goes through the application object with flag 1; callers that need it twice
		// ask twice.
		return application.getSqliteDatabase(1);
	}

	/**
	 * Empty defaults, so subclasses override only what they need.
	 */
	@Override
	public void setListener() {
	}

	@Override
	public void locationChange(String address) {
	}
}
