package com.ralvinex.software.qx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class NofityCurrentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", new RefreshData(2, true, true));
		sendBroadcast(intent);

		finish();
	}

}
