/*
 * Asks for the address where a disaster took place, filled in beforehand with the last saved
 * address. On finish, a non-empty address is saved and returned to the caller together with the
 * incoming "type" extra.
 */
package com.ralvinex.software.qx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

/**
 * 灾害信息地址页面.
 */

public class DisasterAddressActivity extends BaseCommonActivity implements
		AsyncHttpPost.HttpPostCallBack, View.OnClickListener ,
		AsyncHttpGet.HttpGetCallBack{
	private EditText desaster_address;// 灾害地址
	private Button complete;// 完成按钮
	/**
	 * Taken from the launching intent's "type" extra and returned unchanged in the result.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.disaster_address);
		super.onCreate(savedInstanceState);
		findview();
		initData();
	}

	private void findview() {
		desaster_address = (EditText) findViewById(R.id.desaster_address);
		complete = (Button) findViewById(R.id.finish_button);
		complete.setVisibility(View.VISIBLE);
		complete.setOnClickListener(this);
	}

	private void initData() {
		initTitle("灾害发生地址");
		complete.setBackgroundResource(R.drawable.finish_button);
		complete.setVisibility(View.VISIBLE);

		String diaddresss = SharedPreferenceUtils.getString(this,
				"QX-SP", "address");
		// The saved address is filled in only when it is non-empty, so the field is left as laid
		// out.
		if (!diaddresss.isEmpty()) {
			desaster_address.setText(diaddresss);
		}
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_button:
			String address = desaster_address.getText().toString();
			// Empty input shows a toast and keeps the screen open.
			if (address.isEmpty()) {
				Toast.makeText(this, "请输入灾害发生地址", Toast.LENGTH_SHORT).show();
			} else {
				// The launching intent is reused as the result, so its other extras are returned
				// too, with result code 0.
				Intent intent = getIntent();
				intent.putExtra("address", address);
				intent.putExtra("type", type);
				// Saved so the next opening of this screen is filled in with it.
				SharedPreferenceUtils.putString(this, "QX-SP",
						"address", address);
				setResult(0, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void callBackFunction(String result, int requestCode) {

	}
}
