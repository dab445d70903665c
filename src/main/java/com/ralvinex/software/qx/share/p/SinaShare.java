/*
 * Binds a Sina Weibo account. register shows the binding dialog and calls getUser, which requests
 * the profile with the platform's stored token and user id under getUserCode. getUserComplete puts
 * the HD avatar and description into a new UserInfo and sends a one-key registration under
 * registerCode. registerComplete finishes that same UserInfo from the reply, inserts it and calls
 * success. userInfo is created only in getUserComplete, so registerComplete relies on it having
 * run first.
 */
package com.ralvinex.software.qx.share.p;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.share.ShareUserInfoAPI;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaShare extends BaseShare {
	/**
	 * Carries profile data from the user-info reply to the registration reply.
	 */
	private UserInfo userInfo;

	/**
	 * 通过分享获取新浪微博数据
	 * 
	 * @param activity
	 * @param UIThread
	 */
	public SinaShare(Activity activity, boolean UIThread) {
		super(activity, SinaWeibo.NAME, UIThread);
	}

	@Override
	public void register() {
		showUIDialog("正在绑定账号。。。");
		getUser();
	}

	@Override
	public void getUser() {
		Platform platform = ShareSDK.getPlatform(parent, SinaWeibo.NAME);
		ShareUserInfoAPI.sinaShowUser(this, getUserCode,
				platform.getDb().getToken(), platform.getDb()
						.getUserId());
	}

	@Override
	public void registerComplete(String result) {
		// A null reply or the exact quoted text "-1" means failure.
		if (result == null || result.equals("\"-1\"")) {
			cancelUIDialog();
			showUIToast("注册失败");
		} else
			try {

				JSONObject resultJSON = new JSONObject(result);
				if (resultJSON.has("ACCOUNTS")) {
					Platform platform = ShareSDK.getPlatform(parent,
							SinaWeibo.NAME);
					// Name is the platform's stored nickname and passport its user id; ISSHOW
					// defaults to "0".
					userInfo.setName(platform.getDb()
							.get("nickname"));
					userInfo.setPassport(platform.getDb().getUserId());
					userInfo.setDbId(resultJSON.getString("VOLUNTEERID"));
					userInfo.setUserType(UserInfo.USERTYPE[3]);
					userInfo.setIsCurrentUser(UserInfo.CURRENTUSER[1]);
					userInfo.setIsshow(resultJSON.optString("ISSHOW", "0"));
					feedbackServiceImpl.insertUserInfo(userInfo);
					success();
				} else {
					cancelUIDialog();
					showUIToast("注册失败");
				}
			} catch (JSONException e) {
				showUIToast("返回数据错误");
				cancelUIDialog();
				e.printStackTrace();
			}
	}

	@Override
	public void getUserComplete(String result) {
		// A null or empty reply fails before any parsing.
		if (result == null || result.equals("")) {
			cancelUIDialog();
			showUIToast("绑定数据错误");
		} else {
			try {
				userInfo = new UserInfo();
				JSONObject resultJSON = new JSONObject(result);
				// Both fields are optional; without avatar_hd the head URL is sent as a new
				// UserInfo holds it.
				if (resultJSON.has("avatar_hd"))
					userInfo.setHeadUrl(resultJSON.getString("avatar_hd"));
				if (resultJSON.has("description"))
					userInfo.setSignature(resultJSON.getString("description"));
				QXApi.oneKeyRegister(SinaShare.this, BaseShare.registerCode,
						platform.getDb().get("nickname"),
						Utils.getDeviceId(parent), platform.getDb()
								.getUserId(),
						(UserInfo.USERTYPE[3]) + "", userInfo.getHeadUrl());
			} catch (JSONException e) {
				cancelUIDialog();
				showUIToast("获取授权用户的数据有误");
				e.printStackTrace();
			}
		}
	}
}
