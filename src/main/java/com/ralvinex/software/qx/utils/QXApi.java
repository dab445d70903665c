/*
 * Builds and sends the app's HTTP requests, one static method per server action, with no instances
 * or per-call state. Each method packs its arguments into form fields plus an "action" field,
 * looks up the page path for that action in the shared urls map, and appends it to
 * Common.HTTP.BASEURL or BASEURL2. POST calls pass a NameValuePair list to AsyncHttpPost, GET
 * calls pass a String map to AsyncHttpGet, and file uploads pass a map plus FormFile array to
 * AsyncUploadFile. Each of these gets the caller's integer code, turned into a decimal string, as
 * the only execute argument. Two upload methods instead call HttpRequestUtil.uploadFilesHttp
 * directly and return its string result to the caller.
 */
package com.ralvinex.software.qx.utils;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.db.entity.VedioFeedbackMode;
import com.ralvinex.software.qx.db.entity.WritingFeedbackMode;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet.HttpGetCallBack;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost.HttpPostCallBack;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile.HttpHandler;
import com.ralvinex.software.qx.utils.http.FormFile;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil.UploadFileProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QXApi {

	/**
	 * Each of these constants does two jobs: its string value is sent as the "action" field, and
	 * it is the key used to find the page path in urls. The server therefore sees the value, such
	 * as "login", never the constant's name.
	 */
	private static final String methodLogin="login";

	private static final String methodUpdateLocation="updateLocation";

	private static final String methodRegister="register";

	private static final String methodUpdateHeadUrl="updateHeadUrl";

	private static final String methodGetUserInfo="getUserInfo";

	private static final String methodGetNearInfo="getNearInfo";

	private static final String methodAddSuggestion="addSuggestion";// 意见反馈

	private static final String methodUpdatePassword="updatePassword";
	
	private static final String methodUpdateSignature="updateSignature";// 修改签名

	private static final String methodFeedbackInfo="feedbackInfo";// 反馈信息

	private static final String methodUpdateScore="updateScore";// 修改积分

	private static final String methodOneKeyRegister="oneKeyRegister";// (第三方登录用)

	private static final String methodgetTag="getTag";// 获取标签

	private static final String methoduserFeedback="userFeedback";// 用户反馈

	private static final String methodfeedbackComment="feedbackComment";// 评论反馈

	private static final String methodgetNearStationAndPerson="getNearStationAndPerson";// 获取附近人和台站

	private static final String methodreplymessageInfo="reply";
	
	/**
	 * This value starts with a capital letter, and the action string goes out exactly as written
	 * here.
	 */
	private static final String methodleavemessageInfo="Leavemessage";
	
	private static final String methodfeedbackisGood="feedbackIsGood";//反馈点赞

	private static final String methodfeedbacklist="feedbackList";//获取反馈列表

	private static final String methodfeedbackdetials="getfeedbackInfo";//获取反馈详情

	private static final String methodgetWeatherOfficeInfo="getWeatherOfficeInfo";//获取气象台站
	
	private static final String methodSendMessage="sendMessage";
	
	private static final String methodGetLeaveMessage="getLeaveMessage";

	private static final String methodGetTempUser="getTempUser";
	
	private static final String methodupdateisshow="updateisshow";
	
	/**
	 * The value "reprot" is both what the server receives as the action and the key that the
	 * reprot method looks up in urls, so the two must stay identical.
	 */
	private static final String methodReportInfo="reprot";//文字反馈

	private static final String methodWritingInfo="writing";// 编写反馈

	private static final String methodvidoInfo="videofeedback";//语音视频反馈

	private static final String methodviewcommentsInfo="viewcomments";//查看评论
	
	/**
	 * Maps each action value to the relative page that handles it; only two pages occur,
	 * PersonalCenter.aspx and PublishInfo.aspx. The map is filled once in the static block below
	 * and only read afterwards. Every action used by the methods has an entry. For an action
	 * without one, get returns null and string concatenation would give the base URL followed by
	 * the text "null".
	 */
	private static Map<String,String> urls=new HashMap<String,String>();
	static {
		urls.put(methodLogin, "PersonalCenter.aspx");// 登录

		urls.put(methodUpdateLocation, "PersonalCenter.aspx");// 位置更新

		urls.put(methodRegister, "PersonalCenter.aspx");// 注册

		urls.put(methodGetUserInfo, "PersonalCenter.aspx");// 获取个人信息

		urls.put(methodGetNearInfo, "PersonalCenter.aspx");// 获取周边信息

		urls.put(methodAddSuggestion, "PublishInfo.aspx");// 意见反馈

		urls.put(methodUpdateScore, "PersonalCenter.aspx");// 修改积分

		urls.put(methodUpdatePassword, "PersonalCenter.aspx");// 修改密码

		urls.put(methodUpdateSignature, "PersonalCenter.aspx");// 修改签名

		urls.put(methodUpdateHeadUrl, "PersonalCenter.aspx");// 修改头像

		urls.put(methodUpdateSignature, "PersonalCenter.aspx");// 修改签名

		urls.put(methodOneKeyRegister, "PersonalCenter.aspx");// (第三方登录用)

		urls.put(methodGetTempUser, "PersonalCenter.aspx");// 获取新的游客

		urls.put(methodFeedbackInfo, "PersonalCenter.aspx");// 反馈信息

		urls.put(methodGetLeaveMessage, "PersonalCenter.aspx");// 获取留言
		urls.put(methodSendMessage, "PersonalCenter.aspx");// 发送留言


		urls.put(methodfeedbackComment, "PublishInfo.aspx");// 评论反馈
		urls.put(methodfeedbackisGood, "PublishInfo.aspx");// 反馈点赞
		urls.put(methodfeedbacklist, "PublishInfo.aspx");// 获取反馈列表
		urls.put(methodfeedbackdetials, "PublishInfo.aspx");// 获取反馈详情
		urls.put(methoduserFeedback, "PublishInfo.aspx");// 用户反馈
		urls.put(methodgetTag, "PublishInfo.aspx");// 获取标签
		urls.put(methodgetNearStationAndPerson, "PersonalCenter.aspx");// 获取附近人和台站
		urls.put(methodgetWeatherOfficeInfo, "PublishInfo.aspx");// 获取气象台站
		urls.put(methodReportInfo, "PublishInfo.aspx");// 文字汇报
		urls.put(methodWritingInfo, "PublishInfo.aspx");// 编写反馈

		urls.put(methodvidoInfo, "PublishInfo.aspx");// 语音视频反馈

		urls.put(methodleavemessageInfo, "PublishInfo.aspx");//提交留言
		
		urls.put(methodviewcommentsInfo, "PublishInfo.aspx");//查看留言
		
		urls.put(methodupdateisshow, "PersonalCenter.aspx");//设置是否可见
		
		urls.put(methodreplymessageInfo, "PublishInfo.aspx");//回复留言


	}
	/**
	 * 登录
	 * @param handler
	 * @param passport 用户名
	 * @param password 密码
	 * @param usertype 用户类型
	 * @param device_id 设备id
	 */
	public static final void login(HttpPostCallBack handler,int code,
			final String passport,final String password,final int usertype,final String device_id) {
		// 密码放在 POST 表单里，不进网址
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passport", passport));
		params.add(new BasicNameValuePair("password", password));
		// The int user type becomes its decimal text, so 2 is sent as "2".
		params.add(new BasicNameValuePair("usertype", usertype+""));
		params.add(new BasicNameValuePair("device_id", device_id));
		// A fixed "type" value of "1" is always added to every login request, whatever the
		// arguments.
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("action", methodLogin));
		// The page comes from urls under the same constant that is sent as the action, so the
		// action and its endpoint are always chosen together.
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodLogin), params);
		// The request code is sent as a one-element string array; this class never reads it back.
		http.execute(new String[]{code+""});
	}
	
	/**
	 * 用户注册
	 * @param handler
	 * @param nickname 用户昵称
	 * @param passport 账户
	 * @param password 密码
	 * @param device_id 设备id
	 */
	public static final void register(HttpPostCallBack handler,int code,
			final String passport,final String nickname,final String password,final String device_id) {
		// The signature takes passport before nickname, even though nickname is added to the list
		// first. Callers must follow the parameter order, because both are plain Strings and a
		// swap would compile without error.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("passport", passport));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("device_id", device_id));
		params.add(new BasicNameValuePair("action", methodRegister));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodRegister), params);
		http.execute(new String[]{code+""});
	}
	
	/**
	 * 获取个人信息
	 * 
	 * @param handler
	 * @param userid 用户id
	 * @param usertyp 用户类型
	 */
	public static final void getUserInfo(HttpPostCallBack handler,int code,
			final String userid,final String usertyp) {
		// The argument named usertyp is sent under the key "usertype", the same key the other
		// methods use.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertyp));
		params.add(new BasicNameValuePair("action", methodGetUserInfo));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodGetUserInfo), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 定时更新位置信息
	 * 
	 * @param handler
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param device_id 设备id
	 * @param userid 用户id
	 */
	public static final void updateLocation(HttpPostCallBack handler,int code,
			final String latitude, final String longitude,
			final String device_id, final String userid) {
		// Coordinates arrive as Strings and are forwarded unchanged. Whatever precision or format
		// the caller produced is what the server receives.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("device_id", device_id));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("action", methodUpdateLocation));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodUpdateLocation), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 获取周边反馈消息
	 * @param handler
	 * @param latitude
	 * @param longitude
	 */
	public static final void getNearInfo(HttpPostCallBack handler,int code,
			final String latitude,final String longitude) {
		// Only the two coordinates and the action are sent, with no user or device id.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("action", methodGetNearInfo));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodGetNearInfo), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 意见反馈
	 * @param handler
	 * @param content 反馈信息
	 * @param contact 联系方式
	 * @param userid 用户id
	 */
	public static final void suggestion(HttpPostCallBack handler,int code,
			String content,String contact,String userid,String usertype) {
		// Unlike most user-related calls here, this one goes to PublishInfo.aspx, because that is
		// what urls maps this action to.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contact", contact));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("action", methodAddSuggestion));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodAddSuggestion), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 修改密码
	 * 
	 * @param handler
	 * @param oldpassword
	 *            旧密码
	 * @param newpassword
	 *            新密码
	 * @param userid
	 *            用户id
	 */
	public static final void updatePassword(HttpPostCallBack handler,int code,
			String oldpassword, String newpassword,String userid, String usertype) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oldpassword", oldpassword));
		params.add(new BasicNameValuePair("newpassword", newpassword));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("action", methodUpdatePassword));
		// This request uses BASEURL2, while most PersonalCenter.aspx calls use BASEURL, so the
		// same page path ends up under a different base.
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodUpdatePassword), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 修改签名
	 * 
	 * @param handler
	 * @param signature
	 *            签名
	 * @param userid
	 *            用户id
	 */
	public static final void updateSignature(HttpPostCallBack handler,int code,
			String signature,String userid, String usertype) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("signature", signature));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("action", methodUpdateSignature));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodUpdateSignature), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 修改头像
	 * 
	 * @param handler
	 * @param headpicfile
	 *            头像
	 * @param userid
	 *            用户id
	 */
	public static final void updateHeadUrl(HttpHandler handler,int code,
			File headpicfile,String userid, String usertype) {
		// A Map is used instead of a NameValuePair list because AsyncUploadFile takes its text
		// fields as a String map next to the file array.
		Map<String,String> params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("usertype", usertype);
		params.put("action", methodUpdateHeadUrl);
		// headpicfile.getName() is called here, so a null file throws NullPointerException before
		// any request is built. The upload is labelled "headImage" with the content type
		// "multipart/form-data".
		FormFile formFile=new FormFile(headpicfile.getName(), headpicfile, "headImage", "multipart/form-data");
		FormFile[] formfilearray={formFile};
		AsyncUploadFile http=new AsyncUploadFile(handler,Common.HTTP.BASEURL+urls.get(methodUpdateHeadUrl), params, formfilearray);
		http.execute(new String[]{code+""});
	}

	// 反馈消息
	/**
	 * 获取反馈列表
	 * 
	 * @param handler
	 */
	public static final void feedbackInfo(HttpPostCallBack handler,int code,
			String userid,String usertype) {
		// Sends only the user's id and type, and the server decides which feedback belongs to
		// them.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("action", methodFeedbackInfo));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodFeedbackInfo), params);
		http.execute(new String[]{code+""});
	}
	
	/**
	 * 获取留言
	 * 
	 * @param handler
	 */
	public static final void getLeaveMessage(HttpGetCallBack handler,int code,
			String userid,String usertype,String myuserid,String myusertype) {
		// The fields go into a HashMap, which keeps no order, so they are not handed to
		// AsyncHttpGet in any fixed sequence. Two user pairs are sent: userid/usertype for the
		// other party and myuserid/myusertype for the current user.
		Map<String,String> map=new HashMap<String, String>();
		map.put("userid", userid);
		map.put("usertype", usertype);
		map.put("myuserid", myuserid);
		map.put("myusertype", myusertype);
		map.put("action", methodGetLeaveMessage);
		AsyncHttpGet http=new AsyncHttpGet(handler,Common.HTTP.BASEURL+urls.get(methodGetLeaveMessage), map);
		http.execute(new String[]{code+""});
	}

	/**
	 * 发送留言
	 * 
	 * @param handler
	 */
	public static final void sendMessage(HttpGetCallBack handler,int code,
			String userid,String usertype,String myuserid,String myusertype,String content) {
		// The message text is sent with the other fields through AsyncHttpGet rather than a POST
		// body.
		Map<String,String> params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("usertype", usertype);
		params.put("myuserid", myuserid);
		params.put("myusertype", myusertype);
		params.put("content", content);
		params.put("action", methodSendMessage);
		AsyncHttpGet http=new AsyncHttpGet(handler,Common.HTTP.BASEURL+urls.get(methodSendMessage), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 修改积分
	 * 
	 * @param handler
	 * @param userid
	 *            用户id
	 * @param scoreType
	 *            积分类型
	 * @param score
	 *            积分
	 */
	public static final void updateScore(HttpPostCallBack handler,int code,
			String userid, String usertype,String scoreType,String score) {
		// Both score and scoreType are Strings, and neither is checked here. Whatever text the
		// caller passes, such as "10", goes out as given.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("score", score));
		params.add(new BasicNameValuePair("scoreType", scoreType));
		params.add(new BasicNameValuePair("action", methodUpdateScore));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodUpdateScore), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 获取游客
	 * 
	 * @param handler
	 * @param device_id
	 *            设备id
	 */
	public static final void getTempUser(HttpPostCallBack handler,int code,
			final String device_id) {
		// The device id is the only input, so the server can tell visitor requests apart only by
		// that value.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id", device_id));
		params.add(new BasicNameValuePair("action", methodGetTempUser));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodGetTempUser), params);
		http.execute(new String[]{code+""});
	}

	/**
	 * 第三方登录
	 * 
	 * @param handler
	 */
	public static final void oneKeyRegister(HttpPostCallBack handler,int code,
			String nickname,String device_id, String passport,String logintype, String headImage) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("passport", passport));
		params.add(new BasicNameValuePair("logintype", logintype));
		// Sex is always sent as "0"; the caller has no way to set it.
		params.add(new BasicNameValuePair("sex", "0"));
		params.add(new BasicNameValuePair("device_id", device_id));
		// The headImage argument goes out under the all-lower-case key "headimage".
		params.add(new BasicNameValuePair("headimage", headImage));
		params.add(new BasicNameValuePair("action", methodOneKeyRegister));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodOneKeyRegister), params);
		http.execute(new String[]{code+""});
	}

	// 评论反馈
	public static final void feedbackComment(HttpPostCallBack handler,int code,
			String feedbackinfo,String content,
			String latitude,
			String longitude,
			String userid,
			String usertype
			) {
		// feedbackinfo identifies the feedback item being commented on. The commenter's position
		// and identity are sent with the text.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("feedbackinfo", feedbackinfo));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("longitude", longitude));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", usertype));
		params.add(new BasicNameValuePair("action", methodfeedbackComment));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodfeedbackComment), params);
		http.execute(new String[]{code+""});
	}
	// 反馈信息点赞
	public static final void feedbackIsGood(HttpPostCallBack handler,int code,
			String feedbackinfo) {
		// Only the feedback id is sent, with no user id or type.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("feedbackinfo", feedbackinfo));
		params.add(new BasicNameValuePair("action", methodfeedbackisGood));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodfeedbackisGood), params);
		http.execute(new String[]{code+""});
	}

	// 反馈列表
	public static final void feedbackList(HttpGetCallBack handler,int code,
			String address,String ordinal,int direction) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("address", address);
		map.put("ordinal", ordinal);
		// The int direction becomes decimal text, so -1 is sent as "-1". Address and ordinal are
		// passed through as given.
		map.put("direction", direction+"");
		map.put("action", methodfeedbacklist);
		AsyncHttpGet http=new AsyncHttpGet(handler,Common.HTTP.BASEURL+urls.get(methodfeedbacklist), map);
		http.execute(new String[]{code+""});
	}
	
	
	// 反馈详情
	public static final void feedbackInfoDetials(HttpGetCallBack handler,int code,
			String feedbackid) {
		// A single id selects the item, sent with its action over GET.
		Map<String,String> map=new HashMap<String, String>();
		map.put("feedbackid", feedbackid);
		map.put("action", methodfeedbackdetials);
		AsyncHttpGet http=new AsyncHttpGet(handler,Common.HTTP.BASEURL+urls.get(methodfeedbackdetials), map);
		http.execute(new String[]{code+""});
	}

	// 用户反馈
	public static final void userFeedback(HttpHandler handler,int code,
			String userid,String usertype,String content,
			String tag,String address,String filePath,String latitude,
			String longitude) {
		// The text fields go into a map because AsyncUploadFile takes a String map next to the
		// file array.
		Map<String,String> params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("usertype", usertype);
		params.put("content", content);
		params.put("tag", tag);
		params.put("address", address);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("action", methoduserFeedback);
		// Constructing a File does not touch the file system, so a missing file is not noticed
		// here; a null filePath throws NullPointerException.
		File file=new File(filePath);
		// Unlike updateHeadUrl, the first FormFile argument is the fixed string "imagefile" rather
		// than the file's own name, and the label is "image".
		FormFile formFile=new FormFile("imagefile", file, "image", "multipart/form-data");
		FormFile[] formfilearray={formFile};
		AsyncUploadFile http=new AsyncUploadFile(handler,Common.HTTP.BASEURL+urls.get(methoduserFeedback), params, formfilearray);
		http.execute(new String[]{code+""});
	}
	
	/**
	 * Builds the same fields and file as userFeedback but sends them through
	 * HttpRequestUtil.uploadFilesHttp on the caller's thread, with an UploadFileProcess for
	 * progress. The code parameter is accepted but is not used anywhere in the body.
	 */
	public static String upload(int code,
			String userid,String usertype,String content,
			String tag,String address,String filePath,String latitude,
			String longitude,UploadFileProcess process){
		Map<String,String> params=new HashMap<String,String>();
		params.put("userid", userid);
		params.put("usertype", usertype);
		params.put("content", content);
		params.put("tag", tag);
		params.put("address", address);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("action", methoduserFeedback);
		File file=new File(filePath);
		FormFile formFile=new FormFile("imagefile", file, "image", "multipart/form-data");
		FormFile[] formfilearray={formFile};
		
		// The string returned by uploadFilesHttp is passed straight back; no AsyncUploadFile is
		// created and no handler is involved.
		return HttpRequestUtil.uploadFilesHttp(Common.HTTP.BASEURL+urls.get(methoduserFeedback), params, formfilearray, process);
	}
	
	/**
	 * This is the only method that does not use a base URL or the urls map; cityurl must be the
	 * full address.
	 */
	public static final void getCity(HttpGetCallBack handler,int code,
			String cityurl) {
		Map<String,String> params=new HashMap<String,String>();
		// The map stays empty, so no action or other fields are added. Whatever query the request
		// needs must already be part of cityurl.
		AsyncHttpGet http=new AsyncHttpGet(handler,cityurl, params);
		http.execute(new String[]{code+""});
	}

	// 获取附近人和台站
	public static final void getNearStationAndPerson(HttpGetCallBack handler,int code,
			final String latitude,String longitude,
			String address,String latitudeSpan,
			String longitudeSpan,float zoom) {
		Map<String,String> params=new HashMap<String,String>();
		params.put("action", methodgetNearStationAndPerson);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("address", address);
		params.put("latitudeSpan", latitudeSpan);
		params.put("longitudeSpan", longitudeSpan);
		// The float zoom becomes text through string concatenation, so 15f is sent as "15.0" and
		// 12.5f as "12.5".
		params.put("zoom", zoom+"");
		// Goes to BASEURL2 plus PersonalCenter.aspx, unlike getNearInfo, which uses BASEURL.
		AsyncHttpGet http=new AsyncHttpGet(handler,Common.HTTP.BASEURL2+urls.get(methodgetNearStationAndPerson), params);
		http.execute(new String[]{code+""});
	}

	// 获取附近气象台站
	public static final void getWeatherOfficeInfo(HttpPostCallBack handler,int code,
			final String latitude,String longitude) {
		// Adds the action first, then the two coordinates. As a List, the pairs keep this order.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", methodgetWeatherOfficeInfo));
		params.add(new BasicNameValuePair("latitude", latitude));
		params.add(new BasicNameValuePair("longitude", longitude));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodgetWeatherOfficeInfo), params);
		http.execute(new String[]{code+""});
	}
	
	// 文字汇报
	public static final void reprot(HttpPostCallBack handler,int code,
			List<NameValuePair> params) {
		// Nothing is added to the caller's list, not even the action field that every other POST
		// here sets. The list must already hold all the fields the report needs.
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodReportInfo), params);
		http.execute(new String[]{code+""});
	}
	
	// 编写反馈
	public static final void writingFeedback(HttpPostCallBack handler,int code,
			WritingFeedbackMode writingFeedbackMode) {
		
		// Copies sixteen getters of the mode object into form fields, with keys matching the
		// getter names. A null writingFeedbackMode throws NullPointerException on the first
		// getter.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		
		// The action is added first, and the remaining pairs keep the order in which they are
		// added below.
		params.add(new BasicNameValuePair("action", methodWritingInfo));
		params.add(new BasicNameValuePair("longitude", writingFeedbackMode.getLongitude()));
		params.add(new BasicNameValuePair("latitude", writingFeedbackMode.getLatitude()));
		params.add(new BasicNameValuePair("position", writingFeedbackMode.getPosition()));
		params.add(new BasicNameValuePair("currentweather", writingFeedbackMode.getCurrentweather()));
		params.add(new BasicNameValuePair("type", writingFeedbackMode.getType()));
		params.add(new BasicNameValuePair("starttime", writingFeedbackMode.getStarttime()));
		params.add(new BasicNameValuePair("lossinfo", writingFeedbackMode.getLossinfo()));
		params.add(new BasicNameValuePair("snow_depth", writingFeedbackMode.getSnow_depth()));
		params.add(new BasicNameValuePair("address", writingFeedbackMode.getAddress()));
		params.add(new BasicNameValuePair("infosource", writingFeedbackMode.getInfosource()));
		params.add(new BasicNameValuePair("otherremark", writingFeedbackMode.getOtherremark()));
		params.add(new BasicNameValuePair("disastertype", writingFeedbackMode.getDisastertype()));
		params.add(new BasicNameValuePair("otherlosstype", writingFeedbackMode.getOtherlosstype()));
		params.add(new BasicNameValuePair("userid", writingFeedbackMode.getUserid()));
		params.add(new BasicNameValuePair("usertype", writingFeedbackMode.getUsertype()));
		params.add(new BasicNameValuePair("hail_size", writingFeedbackMode.getHail_size()));
		// The whole report is sent as plain form fields to the "writing" action, with no file
		// attached.
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL+urls.get(methodWritingInfo), params);
		http.execute(new String[]{code+""});
	}
	

	// 语音视频反馈
	public static final String vedioFeedback(HttpHandler handler,int code,
			VedioFeedbackMode vedioFeedbackMode,String filePath,UploadFileProcess process) {
		// Only seven fields of the mode are sent, fewer than writingFeedback sends. The code and
		// handler parameters are not used anywhere in the body.
		Map<String,String> params=new HashMap<String,String>();
		params.put("longitude", vedioFeedbackMode.getLongitude());
		params.put("latitude", vedioFeedbackMode.getLatitude());
		params.put("position", vedioFeedbackMode.getPosition());
		// The mode's current-weather value is sent under the key "tag", not "currentweather".
		params.put("tag", vedioFeedbackMode.getCurrentweather());
		params.put("otherremark", vedioFeedbackMode.getOtherremark());
		params.put("userid", vedioFeedbackMode.getUserid());
		params.put("usertype", vedioFeedbackMode.getUsertype());
		params.put("action", methodvidoInfo);
		File file=new File(filePath);
		// Same fixed "imagefile" first argument as userFeedback, but labelled "video".
		FormFile formFile=new FormFile("imagefile", file, "video", "multipart/form-data");
		FormFile[] formfilearray={formFile};
		// The caller receives uploadFilesHttp's string result directly, and progress reaches only
		// the given UploadFileProcess.
		return HttpRequestUtil.uploadFilesHttp(Common.HTTP.BASEURL+urls.get(methodvidoInfo), params, formfilearray, process);
	}
	
	/**
	 * 提交留言给后台
	 * @param handler
	 */
	public static final void commitLeaveMessage(HttpPostCallBack handler,int code,
			final String myuserid,final String otheruserid,final String name,final String leavecontent,final String isreplydate) {
		// Posts to BASEURL2, and the action value "Leavemessage" is sent exactly as written.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", methodleavemessageInfo));
		params.add(new BasicNameValuePair("myuserid", myuserid));
		// These keys start with a capital letter, unlike the lower-case keys elsewhere in this
		// class. Changing their case changes the field names the server receives.
		params.add(new BasicNameValuePair("Otheruserid", otheruserid));
		params.add(new BasicNameValuePair("Name", name));
		params.add(new BasicNameValuePair("Leavecontent", leavecontent));
		// The value of isreplydate is forwarded without any check.
		params.add(new BasicNameValuePair("isreplydate", isreplydate));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodleavemessageInfo), params);
		http.execute(new String[]{code+""});
	}
	
	
	
	/**
	 * 回复留言
	 * @param handler
	 */
	public static final void replymessage(HttpPostCallBack handler,int code,
			final String myuserid,final String otheruserid,final String name,final String uName,final String leavecontent,final String isreplydate) {
		// Sends the same fields as commitLeaveMessage plus "UName", but with the "reply" action.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", methodreplymessageInfo));
		params.add(new BasicNameValuePair("myuserid", myuserid));
		params.add(new BasicNameValuePair("Otheruserid", otheruserid));
		params.add(new BasicNameValuePair("Name", name));
		params.add(new BasicNameValuePair("UName", uName));
		params.add(new BasicNameValuePair("Leavecontent", leavecontent));
		params.add(new BasicNameValuePair("isreplydate", isreplydate));
		// Uses BASEURL2 like the other message calls, and the page comes from urls under "reply".
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodreplymessageInfo), params);
		http.execute(new String[]{code+""});
	}
	
	/**
	 * 查看评论和留言
	 * @param handler
	 */
	public static final void view_CommentsLeaveMessage(final HttpPostCallBack handler,int code,
			final String userid) {
		// A single userid is sent to the "viewcomments" action; unlike most calls here, no user
		// type goes with it.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", methodviewcommentsInfo));
		params.add(new BasicNameValuePair("userid", userid));
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodviewcommentsInfo), params);
		http.execute(new String[]{code+""});
	}
	
	//设置是否可见
	public static final void setIsMyLocation(HttpPostCallBack handler,int code,
			String userid, String userType,String isshow) {
		// The isshow flag is passed as a String exactly as given; no values are checked here.
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", methodupdateisshow));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("usertype", userType));
		params.add(new BasicNameValuePair("isshow", isshow));
		// Goes to BASEURL2 plus PersonalCenter.aspx, the page mapped to "updateisshow".
		AsyncHttpPost http=new AsyncHttpPost(handler,Common.HTTP.BASEURL2+urls.get(methodupdateisshow), params);
		http.execute(new String[]{code+""});
	}
}
