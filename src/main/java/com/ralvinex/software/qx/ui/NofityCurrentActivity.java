/*
 * Shows no screen of its own: onCreate broadcasts a request for MainActivity to show and reload
 * the Notify page, then finishes at once.
 */
package com.ralvinex.software.qx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvinex.software.qx.utils.View_Util;

public class NofityCurrentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", new RefreshData(View_Util.Notify, true, true));
		sendBroadcast(intent);

		finish();
	}

}
