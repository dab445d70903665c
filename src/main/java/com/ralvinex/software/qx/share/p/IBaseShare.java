/*
 * Steps of an account binding: fetch the user, register, take each reply, then report success or
 * UI feedback.
 */
package com.ralvinex.software.qx.share.p;

public interface IBaseShare{
	boolean isValid();
	void register();
	void registerComplete(String result);
	void getUser();
	void getUserComplete(String result);
	void success();
	void showUIToast(final String msg);
	void cancelUIDialog();
	void showUIDialog(final String msg);
}
