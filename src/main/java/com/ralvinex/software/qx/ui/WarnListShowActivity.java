/*
 * Shows one pushed PushMessage received as a serializable intent extra, and closes the screen if
 * none is given. initData reads the content string's "||" and "|" separators and its URL prefixes
 * to pick one layout: plain text, a full page in the main web view, or an image in the second web
 * view with a caption. The share button opens OnekeyShare with the message's title and content. A
 * successful share reports the user and, when logged in, asks the server to add to the user's
 * score.
 */
package com.ralvinex.software.qx.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.share.OnekeyShare;
import com.ralvinex.software.qx.share.ShareContentCustomizeCallback;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 预警简要
 * 
 */
@SuppressLint("NewApi")
public class WarnListShowActivity extends BaseCommonActivity implements
		ShareContentCustomizeCallback, OnekeyShare.OnSuccessActionListener {
	private TextView warnTitile;
	private Button shareBtn;
	private TextView warnContent;
	/**
	 * Set once in initData. The share button reads its title and content later.
	 */
	private PushMessage pushMessage;
	/**
	 * Replaced on every showShare call and kept so onActivityResult can pass results on to it.
	 */
	private OnekeyShare oks;
	private WebView webview;
	private RelativeLayout main_content;
	/**
	 * Loading indicator shown by the main web view's client while a page loads.
	 */
	private LinearLayout picload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.warnshow);
		super.onCreate(savedInstanceState);
		this.initTitle("详情");
		shareBtn = (Button) this.findViewById(R.id.share);
		webview = (WebView) findViewById(R.id.webview);
		main_content = (RelativeLayout) findViewById(R.id.main_content);
		picload = (LinearLayout) findViewById(R.id.picload);
		shareBtn.setVisibility(View.VISIBLE);
		initData();
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, null, pushMessage.getTitle(),
						pushMessage.getContent());

			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		// This client is attached only to the main web view. The indicator is hidden after a page
		// finishes or fails to load.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				picload.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				picload.setVisibility(View.GONE);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				picload.setVisibility(View.GONE);
			}

			// Loads every followed link in this same view; returning true stops the WebView from
			// handling the URL itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	private void initData() {
		pushMessage = (PushMessage) getIntent().getSerializableExtra(
				"pushMessage");
		if (pushMessage == null) {
			this.finish();
		} else {
			warnContent = (TextView) findViewById(R.id.warnContent);
			warnTitile = (TextView) findViewById(R.id.warnTitile);
			warnTitile.setText(pushMessage.getTitle());
			String pushContent = pushMessage.getContent();

			// Must be checked before the single-bar branches, because "||" also contains "|". For
			// example "123||Hello" splits into ["123","Hello"], loads Common.SERVER plus
			// "materialid.aspx?materialid=123" in webviewa and shows "Hello" below it.
			if (pushContent.indexOf("||") != -1) {
				String pushCo[] = pushContent.split("\\|\\|");
				String pushCoimg = pushCo[0];
				Log.i("123",pushCoimg);
				String pushCoimgSc = Common.SERVER+"materialid.aspx?materialid="+pushCoimg;
				// split drops trailing empty strings, so "123||" yields one element and the
				// caption becomes empty.
				String pushCotext = pushCo.length > 1 ? pushCo[1] : "";
				RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_content);
				WebView wv = (WebView) findViewById(R.id.webviewa);
				wv.getSettings().setJavaScriptEnabled(true);
				rl.setVisibility(View.GONE);
				main_content.setVisibility(View.GONE);
				wv.setVisibility(View.VISIBLE);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.loadUrl(pushCoimgSc);
				warnContent.setVisibility(View.VISIBLE);
				warnContent.setText(pushCotext);
				Log.i("123", "我是有http带素材的图文"+pushCoimgSc+pushCoimg+"hao");
			}else if ((pushContent.startsWith("http://") || pushContent.startsWith("https://"))&&pushContent.indexOf("|") == -1) {

				warnContent.setVisibility(View.GONE);
				main_content.setVisibility(View.VISIBLE);
				webview.loadUrl(pushContent);
				Log.i("123", "我是http");
			} else if (pushContent.startsWith("www.")&&pushContent.indexOf("|") == -1) {
				String pushContentwww = "http://" + pushContent;
				warnContent.setVisibility(View.GONE);
				main_content.setVisibility(View.VISIBLE);
				webview.loadUrl(pushContentwww);
				Log.i("123", "我是www");
			} else if (pushContent.indexOf("|") != -1
					) {
				if (!pushContent.endsWith("|")) {

					String pushCotext = "";
					String pushCoimg = "";
					String pushCo[] = pushContent.split("\\|");
					if (pushCo.length == 1) {
						pushCotext = "";
					} else {
						pushCotext = pushCo[1];
					}
					pushCoimg = pushCo[0];

					if (!pushContent.startsWith("http://") && !pushContent.startsWith("https://")) {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_content);
						WebView wv = (WebView) findViewById(R.id.webviewa);
						wv.getSettings().setJavaScriptEnabled(true);
						rl.setVisibility(View.GONE);
						pushCoimg = "http://" + pushCoimg;
						main_content.setVisibility(View.GONE);
						wv.setVisibility(View.VISIBLE);
						wv.loadUrl(pushCoimg);
						warnContent.setVisibility(View.VISIBLE);
						warnContent.setText(pushCotext);
						Log.i("123", "我是没有http的图文");
					} else {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_content);
						WebView wv = (WebView) findViewById(R.id.webviewa);
						wv.getSettings().setJavaScriptEnabled(true);
						rl.setVisibility(View.GONE);
						main_content.setVisibility(View.GONE);
						wv.setVisibility(View.VISIBLE);
						wv.loadUrl(pushCoimg);
						warnContent.setVisibility(View.VISIBLE);
						warnContent.setText(pushCotext);
						Log.i("123", "我是有http的图文");

					}
				} else {
					if (!pushContent.startsWith("http://") && !pushContent.startsWith("https://")) {
						Log.i("123", "我是没有http的图");
						String pushimg = pushContent.substring(0,
								pushContent.length() - 1);
						pushimg = "http://" + pushimg;
						warnContent.setVisibility(View.GONE);
						main_content.setVisibility(View.VISIBLE);
						webview.loadUrl(pushimg);
					} else {
						Log.i("123", "我是有http的图");
						String pushimg = pushContent.substring(0,
								pushContent.length() - 1);
						warnContent.setVisibility(View.GONE);
						main_content.setVisibility(View.VISIBLE);
						webview.loadUrl(pushimg);
					}
				}
			} else {
				// Anything else, with no bar and no URL prefix, is shown as plain text with the
				// web content hidden.
				Log.i("123", "我是text");
				warnContent.setVisibility(View.VISIBLE);
				main_content.setVisibility(View.GONE);
				warnContent.setText(pushMessage.getContent());
			}
		}

	}

	/**
	 * 分享功能
	 * 
	 * @param silent
	 * @param platform
	 */
	private void showShare(boolean silent, String platform, String title,
			String content) {
		// A new share object is built for each call; oks keeps it for onActivityResult.
		oks = new OnekeyShare();
		oks.setNotification(R.drawable.logo, getString(R.string.app_name));
		oks.setParent(WarnListShowActivity.this);
		oks.setNotification(R.drawable.logo, getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle(title);
		oks.setUrl("http://share.example/page");
		oks.setTitleUrl("http://share.example/page");
		oks.setText(content);
		oks.setComment(content);
		oks.setSite(getString(R.string.app_name));

		oks.setSilent(silent);
		// With a null platform none is preset, so the share interface opens without a target
		// chosen.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// This activity receives both the success callback and the share content customization
		// callback.
		oks.setOnSuccessListener(this);

		oks.setShareContentCustomizeCallback(this);
		// 启动分享界面
		oks.show(this);
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 没分享过，或分享中页面被重建时，oks 为 null
		if (oks != null) {
			oks.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccess() {
		// Nothing happens without a current user. The dialog shows the user's name and type.
		UserInfo user = application.getCurrentUser();
		if (user != null) {
			Utils.dialog(this, user.getName() + " " + user.getUserType());

			// The score update runs only when logged in. It uses index 1 of Common.scoreType and
			// Common.scoreNUM and passes a null callback, so its result is not handled here.
			if (QXApplication.getInstance().isLogin()) {
				QXApi.updateScore(null, 1, user.getDbId(),
						user.getUserType() + "", Common.scoreType[1] + "",
						Common.scoreNUM[1] + "");
			}

		}

	}

	// QQ提供回调接口
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Utils.LOG("onCancel");
		}

		@Override
		public void onComplete(JSONObject response) {
			Utils.LOG("onComplete:" + response);
			// Passes the response on to doComplete, which only logs it.
			doComplete(response);

		}

		protected void doComplete(JSONObject values) {
			Utils.LOG("doComplete:" + values);
		}

		@Override
		public void onError(UiError e) {

			Utils.LOG("code:" + e.errorCode + ", msg:" + e.errorMessage
					+ ", detail:" + e.errorDetail);
		}

	}

}
