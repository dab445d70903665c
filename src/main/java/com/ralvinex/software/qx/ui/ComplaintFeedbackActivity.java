/*
 * Feedback form that requires both content and contact text, then sends them through QXApi with
 * request code 4. It attaches the current user's id and type, or empty strings when no user is
 * logged in. A progress dialog stays up until callBackFunction dismisses it. That callback shows a
 * success or failure toast and closes the page only on success.
 */
package com.ralvinex.software.qx.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class ComplaintFeedbackActivity extends BaseCommonActivity implements View.OnClickListener ,AsyncHttpPost.HttpPostCallBack{
	//输入联系方式
	private EditText feedback_contact;
	//输入反馈信息
	private EditText feedback_content;
	//提交按钮
	private Button feedback_feedtaint;
	
	private QXApplication application;
	
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.complaint_feedback);
		super.onCreate(savedInstanceState);
		application = (QXApplication) getApplication();
			
			findViews();
			initData();
	}
	

	private void findViews(){
		feedback_contact = (EditText) findViewById(R.id.feedback_contact);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		feedback_feedtaint = (Button) findViewById(R.id.feedback_feedtaint);
		feedback_feedtaint.setOnClickListener(this);
	}
	
	private void initData(){
		initTitle("意见反馈");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}	
	
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//当点击了提交按钮
		case R.id.feedback_feedtaint:
			// Trimming means content made only of spaces counts as empty and stops the send.
			String content = feedback_content.getText().toString().trim();
			if("".equals(content)){
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
				return ;
			}
			String contact = feedback_contact.getText().toString().trim();
			// An empty contact only shows a toast; the else branch is the sole path that sends.
			if("".equals(contact)){
				Toast.makeText(this, "请输入反馈联系人", Toast.LENGTH_LONG).show();
			}else{
				Log.i("wlh", "---------");
				// While the dialog is showing, further taps send nothing, which keeps a second
				// request from being sent while one is still pending.
				if(progressDialog !=null && progressDialog.isShowing()){
					
				}else{
					progressDialog = ProgressDialog.show(this, "正在处理意见", "请稍后", true);
					// Being cancelable lets the back key close the dialog, after which a new tap
					// can send again.
					progressDialog.setCancelable(true);
					UserInfo user = application.getCurrentUser();
					if(user==null){
						QXApi.suggestion(this,4, content, contact, "", "");
					}else{
						QXApi.suggestion(this,4, content, contact, user.getDbId(), user.getUserType()+"");
					}
				}
			}
			break;
		}
	}


	@Override
	public void callBackFunction(String result, int requestCode) {
		Log.i("wlh", "返回结果:"+result+"----"+requestCode);
		// The dialog is dismissed before the reply is checked, so it closes whatever the outcome;
		// the request code is not checked.
		if(progressDialog !=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// An empty or missing reply counts as a failed send.
		if(result==null || "".equals(result)){
			Toast.makeText(this,"意见提交失败,请重新提交", Toast.LENGTH_LONG).show();
		}else{
			try {
				// A missing "result" key throws JSONException and counts as a failure.
				JSONObject json = new JSONObject(result);
				
				// The key must hold the exact string "true"; any other value, such as "false", is
				// reported as a failure.
				if(json.getString("result").equals("true")){
					Toast.makeText(this,"反馈成功,谢谢你的参与", Toast.LENGTH_LONG).show();
					// Only success closes the page; a failure keeps the text for a resend.
					finish();
				}else{
					Toast.makeText(this,"意见提交失败,请重新提交", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this,"意见提交失败,请重新提交", Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
