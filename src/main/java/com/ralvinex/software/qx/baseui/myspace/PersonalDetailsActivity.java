/*
 * Shows the current user's name, signature and avatar. From here the user can pick a new avatar
 * from the gallery, save a signature, or open the password screen. Avatar and signature changes
 * are sent through QXApi with request codes and come back in callBackFunction, which updates the
 * user in memory, writes it to the local database and refreshes the screen.
 * application.getCurrentUser must be non-null, since onCreate reads the user's name straight away.
 * The progress dialog shown before each request is cancelled at the start of every callback.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.BaseCommonActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料(志愿者)：修改头像、签名，进入修改密码
 */
public class PersonalDetailsActivity extends BaseCommonActivity implements View.OnClickListener,
		AsyncUploadFile.HttpHandler {
	/** 上传头像的请求码，与 SpaceIndex 的头像回复一致 */
	private static final int updateHeadCode = 1;
	/**
	 * Request code that callBackFunction uses to recognise the signature reply.
	 */
	private static final int updateSignatureCode = 2;
	/** 从相册选头像 */
	private static final int pickHeadCode = 10;

	private ImageView headImage;
	private EditText signatureEdit;
	private UserInfo user;
	private FeedbackServiceImpl feedbackServiceImpl;
	/**
	 * Text sent with the last save, kept so the reply stores exactly what was sent even if the
	 * field has changed since.
	 */
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_details);
		super.onCreate(savedInstanceState);
		initTitle("个人资料");
		feedbackServiceImpl = new FeedbackServiceImpl(getDB());
		user = application.getCurrentUser();

		headImage = (ImageView) findViewById(R.id.personal_head);
		signatureEdit = (EditText) findViewById(R.id.personal_signature);
		((TextView) findViewById(R.id.personal_name)).setText(user.getName());
		// The literal text "null" is treated as no signature, the same as a null value.
		if (user.getSignature() != null && !"null".equals(user.getSignature())) {
			signatureEdit.setText(user.getSignature());
		}
		findViewById(R.id.personal_head_layout).setOnClickListener(this);
		findViewById(R.id.save_signature).setOnClickListener(this);
		findViewById(R.id.update_password).setOnClickListener(this);
		showHead(user.getHeadUrl());
	}

	/** 显示圆角头像，没有头像时显示默认头像 */
	private void showHead(String headUrl) {
		// A null, empty or literal "null" address all mean there is no avatar.
		if (headUrl != null && !"".equals(headUrl) && !"null".equals(headUrl)) {
			ImageFetcher imageFetcher = new ImageFetcher(this, 180);
			imageFetcher.setHeadPic(R.drawable.head_default, true);
			imageFetcher.loadImage(headUrl, headImage);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
			// The default drawable is shown with rounded corners.
			headImage.setImageBitmap(Utils.getInstance().toRoundCorner(bitmap, 120));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_head_layout:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			// The chosen image comes back in onActivityResult under pickHeadCode.
			startActivityForResult(pick, pickHeadCode);
			break;
		case R.id.save_signature:
			signature = signatureEdit.getText().toString().trim();
			showDialog("正在处理,请稍后...");
			// The user type is sent as a string.
			QXApi.updateSignature(this, updateSignatureCode, signature, user.getDbId(), user.getUserType() + "");
			break;
		case R.id.update_password:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			Utils.enterAnim(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, missing data and other request codes are ignored.
		if (requestCode == pickHeadCode && resultCode == RESULT_OK && data != null) {
			// 把选中的图片存成文件再上传
			File file = new File(Common.DIR.PHONECACHE, "head.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				ImageFetcher.copy(in, new FileOutputStream(file));
			} catch (Exception e) {
				e.printStackTrace();
				// On a read failure nothing is uploaded and no progress dialog has been shown yet.
				Utils.dialog(this, "读取图片失败");
				return;
			}
			showDialog("正在上传头像,请稍后...");
			QXApi.updateHeadUrl(this, updateHeadCode, file, user.getDbId(), user.getUserType() + "");
		}
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		cancelDialog();
		// An empty or null reply counts as a network failure for both requests.
		if (TextUtils.isEmpty(result)) {
			Utils.dialog(this, "亲,你的网络不给力哦");
			return;
		}
		if (requestCode == updateHeadCode) {
			try {
				// The avatar reply is JSON whose result field holds the new address. Bad JSON or a
				// missing field goes to the catch block, and nothing is saved.
				String headUrl = new JSONObject(result).getString("result");
				user.setHeadUrl(headUrl);
				feedbackServiceImpl.updateUserInfo(user);
				showHead(headUrl);
				Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Utils.dialog(this, "头像修改失败");
			}
		} else if (requestCode == updateSignatureCode) {
			// Only the exact text "true" counts as success. Otherwise the user object is left
			// unchanged.
			if ("true".equals(result)) {
				user.setSignature(signature);
				feedbackServiceImpl.updateUserInfo(user);
				Toast.makeText(this, "签名修改成功", Toast.LENGTH_SHORT).show();
			} else {
				Utils.dialog(this, "签名修改失败");
			}
		}
	}
}
