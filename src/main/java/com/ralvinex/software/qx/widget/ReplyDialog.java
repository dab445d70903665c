/*
 * Builds and shows a bottom popup with a title, text box and submit button, dimming the host
 * window while it is open. setTitle and the submit listener must be set before menu_press, because
 * they are read only when the popup is built; calling menu_press while it is showing closes it
 * instead. The context passed in must be an Activity, since the window alpha is changed through a
 * cast, and getLeavemessage reads the text box of the latest popup.
 */
package com.ralvinex.software.qx.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvinex.software.qx.R;

/**
 * 留言/回复的输入框：从底部弹出，有标题、输入框和提交按钮
 */
public class ReplyDialog {
	private String title;
	private View.OnClickListener commitListener;
	private PopupWindow menuWindow;
	private EditText leavemessage;

	public ReplyDialog(Context c) {
	}

	public void setTitle(String str) {
		this.title = str;
	}

	public void setCommit_replyOnclickListener(View.OnClickListener listener) {
		this.commitListener = listener;
	}

	/**
	 * 弹出输入框，已经弹出时关闭它
	 */
	public void menu_press(final Context context, View view, int height) {
		if (menuWindow != null && menuWindow.isShowing()) {
			dismiss(context);
			return;
		}
		// A new layout and window are made on every open, so text typed before a previous close is
		// not kept.
		View layout = LayoutInflater.from(context).inflate(R.layout.reply_dialog, null);
		((TextView) layout.findViewById(R.id.reply_title)).setText(title);
		leavemessage = (EditText) layout.findViewById(R.id.reply_content);
		layout.findViewById(R.id.commit_reply).setOnClickListener(commitListener);
		// Full width, and only as tall as the layout needs.
		menuWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		// 有背景才能点外面或按返回键关闭
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// ADJUST_RESIZE lets the soft keyboard push the popup up instead of covering the text box.
		menuWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// height lifts the popup by that many pixels above the bottom edge.
		menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, height);
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// The window dims to half opacity here; the dismiss listener below sets it back to 1.
		lp.alpha = 0.5f;
		((Activity) context).getWindow().setAttributes(lp);
		// The listener runs on every kind of close, whether by outside touch, back key or
		// dismiss(), so the window is never left dimmed.
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) context).getWindow().setAttributes(lp);
			}
		});
	}

	public void dismiss(Context context) {
		// Closing fires the dismiss listener, which restores the window's full opacity.
		if (menuWindow != null) {
			menuWindow.dismiss();
		}
	}

	/**
	 * 输入的内容，没有时为空串
	 */
	public String getLeavemessage() {
		// Returns trimmed text, and "" before the first open.
		return leavemessage == null ? "" : leavemessage.getText().toString().trim();
	}
}
