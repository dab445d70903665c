package com.ralvinex.software.qx.share;

import com.ralvinex.software.qx.utils.http.AsyncHttpGet;

import java.util.HashMap;
import java.util.Map;

/**分享信息获取
 */
public class ShareUserInfoAPI {

	/**新浪用户信息 
	 * @param handler 回调
	 * @param requestCode  请求码
	 * @param accesstoken 凭证
	 * @param uid UID
	 */
	public final static void sinaShowUser(AsyncHttpGet.HttpGetCallBack handler,int requestCode,String accesstoken,String uid){
		Map<String,String> params=new HashMap<String,String>();
		params.put("access_token", accesstoken);
		params.put("source", "YOUR_SINA_APP_KEY");
		params.put("uid", uid);
		AsyncHttpGet httpGet=new AsyncHttpGet(handler,com.ralvinex.software.qx.Common.SERVER+"2/users/show.json",params);
		// The request code travels as the single string argument to execute, so 3 becomes "3".
		httpGet.execute(new String[]{requestCode+""});
	}
	
	/**腾讯获取用户信息
	 * @param handler 回调
	 * @param requestCode  请求码
	 * @param openid UID
	 * @param accesstoken 凭证
	 */
	public final static void tencenShowUser(AsyncHttpGet.HttpGetCallBack handler,int requestCode,String openid,String accesstoken){
		Map<String,String> params=new HashMap<String,String>();
		params.put("format", "json");
		// A fixed app id is sent alongside the caller's access token and openid.
		params.put("oauth_consumer_key", "YOUR_TENCENT_APP_ID");
		params.put("access_token", accesstoken);
		params.put("openid", openid);
		params.put("oauth_version", "2.a");
		params.put("scope", "all");
		AsyncHttpGet httpGet=new AsyncHttpGet(handler,"https://open.t.qq.com/api/user/info",params);
		httpGet.execute(new String[]{requestCode+""});
	}
	
	/**网易获取用户信息
	 * @param handler 回调
	 * @param requestCode  请求码
	 * @param accesstoken 凭证
	 * @param userID 昵称
	 */
	public static void wangyiShowUser(AsyncHttpGet.HttpGetCallBack handler,
			int requestCode, String accesstoken, String userID) {
		Map<String,String> params=new HashMap<String,String>();
		params.put("access_token", accesstoken);
		// This lookup goes by nickname, so userID must hold the nickname, not a numeric id.
		params.put("nickname", userID);
		AsyncHttpGet httpGet=new AsyncHttpGet(handler,"https://api.t.163.com/users/show.json",params);
		httpGet.execute(new String[]{requestCode+""});
	}
	
	/**人人网个人信息
	 * @param handler 回调
	 * @param requestCode  请求码
	 * @param accesstoken 凭证
	 * @param userID 用户ID
	 */
	public static void renrenShowUser(AsyncHttpGet.HttpGetCallBack handler,
			int requestCode, String accesstoken, String userID) {
		Map<String,String> params=new HashMap<String,String>();
		params.put("access_token", accesstoken);
		// The request code is passed to execute as a string, as in the other lookups.
		params.put("userId", userID);
		AsyncHttpGet httpGet=new AsyncHttpGet(handler,"https://api.renren.com/v2/user/get",params);
		httpGet.execute(new String[]{requestCode+""});
	}
}
