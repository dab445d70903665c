/*
 * Contract for screen views: provide a root View and handle lifecycle and loading calls.
 */
package com.ralvinex.software.qx.baseui;

import android.view.View;

public interface IBaseView {

	public View getView();

	public void onCreate();

	public void onPause();

	public void onDestory();

	public void loadData();

}
