/*
 * Lets a user report one feedback entry, named by the "feedbackid" intent extra, by choosing a
 * reason and adding optional text. Each radio button click stores its reason code in reprotType.
 * The submit button posts the code, the text and the current user id, and a five-second flag
 * blocks repeat submissions. callBackFunction handles the reply for request code 1 and closes the
 * screen on success.
 */
package com.ralvinex.software.qx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportActivity extends BaseCommonActivity implements
		AsyncHttpPost.HttpPostCallBack, View.OnClickListener, AsyncHttpGet.HttpGetCallBack {

	private RadioButton privacy_leakreport;
	private RadioButton privacy_leak;
	private RadioButton pornographyreport;
	private RadioButton sensitive_informationreport;
	private RadioButton otherreport;

	private RadioButton false_informationreport;
	private RadioButton wheatherreport;
	private RadioButton personal_attacksreport;

	private EditText report_desc;
	private Button feedback_feedtaint;
	private String feedbackid;
	private RadioGroup gendergroup;

	/**
	 * Reason code sent as REASON; it starts at 1, the code of privacy_leakreport, so a submit with
	 * no click reports that reason.
	 */
	private int reprotType = 1;
	/**
	 * True for five seconds after each submit; while it is set, the submit button only shows a
	 * warning.
	 */
	private boolean iscommit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.report);
		super.onCreate(savedInstanceState);
		findview();
		initData();
	}

	private void findview() {
		gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
		privacy_leakreport = (RadioButton) findViewById(R.id.privacy_leakreport);
		privacy_leakreport.setOnClickListener(this);
		privacy_leak = (RadioButton) findViewById(R.id.privacy_leak);
		privacy_leak.setOnClickListener(this);
		pornographyreport = (RadioButton) findViewById(R.id.pornographyreport);
		pornographyreport.setOnClickListener(this);
		false_informationreport = (RadioButton) findViewById(R.id.false_informationreport);
		false_informationreport.setOnClickListener(this);
		wheatherreport = (RadioButton) findViewById(R.id.wheatherreport);
		wheatherreport.setOnClickListener(this);
		personal_attacksreport = (RadioButton) findViewById(R.id.personal_attacksreport);
		personal_attacksreport.setOnClickListener(this);

		sensitive_informationreport = (RadioButton) findViewById(R.id.sensitive_informationreport);
		sensitive_informationreport.setOnClickListener(this);
		otherreport = (RadioButton) findViewById(R.id.otherreport);
		otherreport.setOnClickListener(this);

		report_desc = (EditText) findViewById(R.id.report_desc);

		feedback_feedtaint = (Button) findViewById(R.id.feedback_feedtaint);
		feedback_feedtaint.setOnClickListener(this);
	}

	private void initData() {

		initTitle("举报");
		feedbackid = getIntent().getStringExtra("feedbackid");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_feedtaint:
			if (iscommit) {
				Toast.makeText(ReportActivity.this, "举报过于频繁，请稍后再试!",
						Toast.LENGTH_LONG).show();
			} else {
				// The description is sent untrimmed and may be empty.
				String reportstr = report_desc.getText().toString();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("action", "report"));
				params.add(new BasicNameValuePair("FEEDBACKINFOID", feedbackid));
				params.add(new BasicNameValuePair("REASON", reprotType + ""));
				params.add(new BasicNameValuePair("OTHERREASON", reportstr));
				// 还没有游客账号时 userid 为空
				params.add(new BasicNameValuePair("userid", application
						.getCurrentUser() == null ? "" : application.getCurrentUser().getDbId()));
				QXApi.reprot(ReportActivity.this, 1,
						params);
				// 5秒内禁止重复提交
				iscommit = true;
				// new Handler() binds to the UI thread's looper here, so the reset also runs on
				// that thread and needs no locking.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						iscommit = false;
					}
				}, 5000);
			}
			break;
		// Codes follow the case order below, not the field order: the sensitive-information button
		// is 4 and false-information is 5.
		case R.id.privacy_leakreport:
			reprotType = 1;
			break;
		case R.id.privacy_leak:
			reprotType = 2;
			break;
		case R.id.pornographyreport:
			reprotType = 3;
			break;
		case R.id.sensitive_informationreport:
			reprotType = 4;
			break;
		case R.id.false_informationreport:
			reprotType = 5;
			break;
		case R.id.wheatherreport:
			reprotType = 6;
			break;
		case R.id.personal_attacksreport:
			reprotType = 7;
			break;
		case R.id.otherreport:
			reprotType = 8;
			break;
		}
	}

	@Override
	public void callBackFunction(String result, int requestCode) {

		// Only request code 1, the one the submit uses, is handled; replies with other codes are
		// ignored.
		if (1 == requestCode) {
			if (result != null && !"".equals(result)) {
				// Success is any reply that contains the text "true", not an exact match, so a
				// body such as {"result":true} counts.
				if (result.contains("true")) {
					Toast.makeText(ReportActivity.this, "举报成功", Toast.LENGTH_LONG)
							.show();
					finish();
				} else {
					// On failure the screen stays open, and the five-second lock from the submit
					// still applies to a retry.
					Toast.makeText(ReportActivity.this, "举报失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ReportActivity.this, "亲，你的网络不给力哦！",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
