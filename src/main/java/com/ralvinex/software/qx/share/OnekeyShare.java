/*
 * Shares a title and text through ShareSDK. The caller sets content and options, then calls show.
 * show either shares straight to the chosen platform or opens a dialog listing Sina Weibo, QQ and
 * WeChat. The chosen platform reports back to this object, which shows a toast and, on success,
 * calls the optional listener.
 */
package com.ralvinex.software.qx.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

/**
 * 一键分享：列出平台让用户选，通过所选平台分享；静默时直接分享到指定的平台
 */
public class OnekeyShare implements PlatformActionListener {

	/** 分享成功后的回调 */
	public static interface OnSuccessActionListener {
		void onSuccess();
	}

	/** 可选的平台及其名称 */
	private static final String[] PLATFORMS = { SinaWeibo.NAME, QQ.NAME, Wechat.NAME };
	private static final String[] LABELS = { "新浪微博", "QQ", "微信" };

	/** 分享内容：只用标题和正文，其余的 set 方法不保存 */
	private String title;
	private String text;
	private Context context;
	/**
	 * Icon and title of the platform-choice dialog, not of any notification.
	 */
	private int notifyIcon;
	private String notifyTitle;
	private boolean silent;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;
	private OnSuccessActionListener onSuccessListener;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	/**
	 * show replaces this context with its own argument, so the value set here is overwritten.
	 */
	public void setParent(Activity parent) {
		context = parent;
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** 是否不显示平台列表，直接分享 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 指定分享平台 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setOnSuccessListener(OnSuccessActionListener listener) {
		onSuccessListener = listener;
	}

	/**
	 * Silent mode takes effect only when a platform is also set; silent without a platform still
	 * shows the dialog.
	 */
	public void show(Context context) {
		this.context = context;
		if (silent && platform != null) {
			share(platform);
			return;
		}
		new AlertDialog.Builder(context).setIcon(notifyIcon).setTitle(notifyTitle)
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, 0 to 2, indexing PLATFORMS.
						share(PLATFORMS[which]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 通过该平台分享，分享前交给回调修改内容
	 */
	private void share(String name) {
		// Title and text are copied in first; the customize callback may then change or add any
		// share parameter.
		Platform plat = ShareSDK.getPlatform(context, name);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.title = title;
		sp.text = text;
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, sp);
		}
		// Results come back to this object, using the context from the last show.
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享不打开别的页面，没有结果要处理
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Toast first, then the success listener, if any.
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		if (onSuccessListener != null) {
			onSuccessListener.onSuccess();
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// A failure shows a toast only; the success listener is not called.
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * A cancelled share is silent.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
	}
}
