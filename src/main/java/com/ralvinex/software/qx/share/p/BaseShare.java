/*
 * Common base for account binding through a ShareSDK platform looked up by name. The async HTTP
 * callback routes each reply by request code to the subclass's registerComplete or
 * getUserComplete. Toasts and the progress dialog run through parent.runOnUiThread when isUIThread
 * is true; otherwise they are posted as Messages to the callback set by setUICallback. success
 * reloads the stored user into the application, closes the dialog and notifies the listener.
 */
package com.ralvinex.software.qx.share.p;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

public abstract class BaseShare implements IBaseShare, AsyncHttpPost.HttpPostCallBack,
		AsyncHttpGet.HttpGetCallBack {
	/**
	 * Request codes sent with HTTP calls and matched in callBackFunction, which ignores any other
	 * code.
	 */
	public static final int registerCode = 1;
	public static final int getUserCode = 2;

	public static interface RegisterSuccessListener {
		void onSuccess();
	}

	protected Dialog dialog;
	protected Activity parent;
	protected Platform platform;
	/**
	 * True delivers UI work with runOnUiThread; false sends Messages to callback instead, so
	 * setUICallback supplies their receiver.
	 */
	protected boolean isUIThread;
	protected FeedbackServiceImpl feedbackServiceImpl;
	protected RegisterSuccessListener listener;

	protected Handler.Callback callback;

	public void setUICallback(Handler.Callback callback) {
		this.callback = callback;
	}

	public void setListener(RegisterSuccessListener listener) {
		this.listener = listener;
	}

	public BaseShare(Activity parent, String name, boolean isUIThread) {
		this.parent = parent;
		platform = ShareSDK.getPlatform(this.parent, name);
		this.isUIThread = isUIThread;
		feedbackServiceImpl = new FeedbackServiceImpl(
				QXApplication.getInstance().getSqliteDatabase(1));
	}

	@Override
	public boolean isValid() {
		return platform.isValid();
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		switch (requestCode) {
		case registerCode:
			registerComplete(result);
			break;
		case getUserCode:
			getUserComplete(result);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes a new Dialog on each call and keeps only the latest in dialog, so cancelDialog can
	 * close just that one; it must run on the UI thread.
	 */
	private void showDialog(String msg) {
		dialog = new Dialog(parent, R.style.dialog);
		dialog.setContentView(R.layout.checking_new_version_layout);
		TextView textView = (TextView) dialog
				.findViewById(R.id.checking_new_version_textView);
		textView.setText(msg);
		dialog.show();
	}

	private void cancelDialog() {
		if (dialog != null)
			dialog.cancel();
	}

	public void success() {
		QXApplication application = QXApplication.getInstance();
		// Subclasses insert the new user before calling this, so the store already holds it when
		// findUser(null) is read into the application.
		application.setUser(feedbackServiceImpl.findUser(null));
		cancelUIDialog();
		if (listener != null) {
			listener.onSuccess();
		}
	}

	public void showUIToast(final String msg) {
		if (isUIThread)
			parent.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Utils.dialog(parent, msg);
				}
			});
		else {
			// Toast messages use what 1 with the text in obj.
			Message message = new Message();
			message.what = 1;
			message.obj = msg;
			UIHandler.sendMessage(message, callback);
		}
	}

	public void showUIDialog(final String msg) {
		if (isUIThread)
			parent.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDialog(msg);
				}
			});
		else {
			// Dialog messages share what 4: arg1 1 shows the text in obj, and arg1 2 from
			// cancelUIDialog cancels.
			Message message = new Message();
			message.what = 4;
			message.arg1 = 1;
			message.obj = msg;
			UIHandler.sendMessage(message, callback);
		}
	}

	public void cancelUIDialog() {
		if (isUIThread) {
			parent.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					cancelDialog();
				}
			});
			cancelDialog();
		} else {
			Message message = new Message();
			message.what = 4;
			message.arg1 = 2;
			UIHandler.sendMessage(message, callback);
		}
	}
}
