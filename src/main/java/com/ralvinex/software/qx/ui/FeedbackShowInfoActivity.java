/*
 * Shows one feedback entry handed in through the intent, loads its details and comments from the
 * server, and lets the user like, comment on, report or share it. onCreate reads the FeedBackInfo
 * extra and wires the views. onResume sends the first detail request with request code 1, once per
 * activity instance. Every server reply comes back through callBackFunction, which dispatches on
 * the request code: 1 for details, 4 for a posted comment and 5 for a like. The parsed details
 * fill feedBackDetialsInfo, are written to the local feedback table and feed the comment adapter,
 * while a DownloadFile thread fetches the large picture and posts the result back to the UI
 * thread.
 */
package com.ralvinex.software.qx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.ZanServiceImpl;
import com.ralvinex.software.qx.db.entity.CommentListInfo;
import com.ralvinex.software.qx.db.entity.FeedBackDetialsInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.ZanFeedback;
import com.ralvinex.software.qx.share.OnekeyShare;
import com.ralvinex.software.qx.share.ShareContentCustomizeCallback;
import com.ralvinex.software.qx.ui.adapter.CommentAdapter;
import com.ralvinex.software.qx.utils.AnimationUtils;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.ImageUtils;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.SortClass;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.MyListView;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageCache;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for both the GET and POST helpers, so request codes passed to QXApi
 * must stay distinct: 1, 4 and 5 are the ones handled in callBackFunction.
 */
@SuppressWarnings("deprecation")
public class FeedbackShowInfoActivity extends BaseCommonActivity implements ShareContentCustomizeCallback, AsyncHttpPost.HttpPostCallBack,View.OnClickListener,AsyncHttpGet.HttpGetCallBack {
	/**
	 * Summary passed in by the caller. Its image url is overwritten once details load with a head
	 * url, so the picture viewer and sharing then use the detail image url.
	 */
	private FeedBackInfo feedBackInfo;
	private ImageView feedbackImage;
	/**
	 * Filled by showFeedbackMessage; a later reply overwrites it. Its adjunctinfoid is the id sent
	 * with like requests, so liking depends on details having loaded.
	 */
	private FeedBackDetialsInfo feedBackDetialsInfo = new FeedBackDetialsInfo();
	private CommentAdapter adapter;
	private MyListView commlist;
	private TextView time_textview;
	private EditText comment_content;
	private Button send_comment_message;
	private ImageView report;
	private TextView tvWeatherInfo;
	private TextView address_textview;
	/**
	 * True while a detail request started from the loadcomment retry row is pending;
	 * showFeedbackMessage clears it on any reply, including an empty one.
	 */
	private boolean isgetDetial=false;
	private OnekeyShare oks;
	private LinearLayout weatherdetial;
	private LinearLayout messageList;
	private LinearLayout loadcomment;
	private ProgressBar commentload;
	private TextView commenttitle;
	private TextView zan_textview;/**点赞数**/
	/**
	 * Set once a detail request has been sent, so returning to this screen through onResume does
	 * not request again.
	 */
	private boolean isgetDetials=false;
	private ImageView feedbackUserHeadImage;
	private TextView feedbackUserName;
	private FeedbackServiceImpl feedbackServiceImpl;/**服务**/
	ImageFetcher imageFetcher;
	/**
	 * Width bound used when decoding the downloaded picture in DownloadFile.
	 */
	int screenWidth;
	private LinearLayout picload;
	/**
	 * True while a comment post is in flight; the code-4 branch of callBackFunction clears it,
	 * which re-enables the send button handler.
	 */
	private boolean isCommon=false;
	private ZanServiceImpl zanServiceImpl;
	private ImageView ivMyLikeIcon	;
	private LinearLayout linearIvMyLike;
	private RelativeLayout send_linearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate runs, so views exist by the time initData looks
		// them up.
		setContentView(R.layout.activity_feedbackinfo);
		super.onCreate(savedInstanceState);
		// The extra is required: initData dereferences it for the address, content and user id, so
		// a missing extra throws there.
		feedBackInfo = (FeedBackInfo)getIntent().getSerializableExtra("feedBackInfo");
		initData();
	}

	private void initData() {
		picload=(LinearLayout) findViewById(R.id.picload);
		// Both services share the same database handle from the application, index 1.
		zanServiceImpl=new ZanServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		feedbackServiceImpl=new FeedbackServiceImpl(QXApplication.getInstance().getSqliteDatabase(1));
		imageFetcher=new ImageFetcher(this,100);
		imageFetcher.setImageCache(new ImageCache(this,"FeedbackShowInfoActivity"));
		feedbackImage=(ImageView) findViewById(R.id.feedbackImage);
        screenWidth = ( getWindowManager().getDefaultDisplay().getWidth());
		// Opens the full-size picture with whatever image url feedBackInfo holds at tap time, not
		// the one it had at creation.
		feedbackImage.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {Intent intent =new Intent(FeedbackShowInfoActivity.this, LookPicActivity.class);
				intent.putExtra("imageurl", feedBackInfo.getImageurl());startActivity(intent);}});
		/**发表评论**/
		send_linearLayout=(RelativeLayout) findViewById(R.id.send_linearLayout);
		send_linearLayout.setVisibility(View.VISIBLE);
		comment_content=(EditText) findViewById(R.id.comment_content);
		send_comment_message=(Button) findViewById(R.id.send_comment_message);
		send_comment_message.setOnClickListener(this);
		// Must run after zanServiceImpl is created, because it queries the local like table.
		initZanIcon();
		
		feedbackUserHeadImage=(ImageView) findViewById(R.id.feedbackUserHeadImage);
		feedbackUserName=(TextView) findViewById(R.id.feedbackUserName);
		zan_textview=(TextView) findViewById(R.id.zan_textview);
		time_textview=(TextView) findViewById(R.id.time_textview);
		Button share=(Button)findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Non-silent and with no platform, so the share menu lets the user pick a target.
				showShare(false, null, "图片分享", feedBackInfo.getContent());
			}});
		// ShareSDK is initialised here, before any share can be started from the button.
		ShareSDK.initSDK(this);
		initTitle("天气详情");
		address_textview=(TextView) findViewById(R.id.address_textview);
		address_textview.setText(feedBackInfo.getAddress());
		tvWeatherInfo=(TextView) findViewById(R.id.tvWeatherInfo);
		tvWeatherInfo.setText(feedBackInfo.getContent());
		commlist=(MyListView) findViewById(R.id.commlist);
		adapter=new CommentAdapter(FeedbackShowInfoActivity.this);
		commlist.setAdapter(adapter);
		weatherdetial=(LinearLayout) findViewById(R.id.weatherdetial);
		messageList=(LinearLayout) findViewById(R.id.messageList);
		loadcomment=(LinearLayout) findViewById(R.id.loadcomment);
		commentload=(ProgressBar) findViewById(R.id.commentload);
		commenttitle=(TextView) findViewById(R.id.commenttitle);
		report=(ImageView) findViewById(R.id.report);
		report.setOnClickListener(this);
		// Logged-out users also see the report icon, since isuserOtherAccount returns true when
		// there is no current user.
		if(isuserOtherAccount()){//不是当前用户发布的信息才可举报
			report.setVisibility(View.VISIBLE);
		}else{
			report.setVisibility(View.GONE);
		}
	}

	/**判断信息是否不是当前登录用户发布的
	 * @return
	 */
	private boolean isuserOtherAccount(){
		// Returns true when the feedback has no user id, nobody is logged in, or the ids differ;
		// only a logged-in author gets false.
		String feedbackUserId=feedBackInfo.getUserid();
		return feedbackUserId== null || "".equals(feedbackUserId) || application.getCurrentUser() == null
				|| !feedbackUserId.equals(application.getCurrentUser().getDbId());
	}
	
	/**点赞**/
	private void initZanIcon(){
		// Only ever switches the heart to red when a local like record exists; otherwise the icon
		// keeps its layout default.
		linearIvMyLike = (LinearLayout) findViewById(R.id.ivMyLikeBtn);
		linearIvMyLike.setOnClickListener(this);
		ivMyLikeIcon = (ImageView) findViewById(R.id.ivMyLikeICON);
		if(application.getCurrentUser()!=null){
			ZanFeedback zan=new ZanFeedback();
			zan.setUserid(application.getCurrentUser().getDbId());
			zan.setFeedbackid(feedBackInfo.getFeedbackinfoid());
			boolean isZan=zanServiceImpl.isZan(zan);
			if(isZan){
				ivMyLikeIcon.setImageResource(R.drawable.hot_praise_heart_red);
			}
		}
	}
	
	private void showShare(boolean silent, String platform,String title,String content)
	{
		oks = new OnekeyShare();
		oks.setNotification(R.drawable.logo,getString(R.string.app_name));
		oks.setParent(this);
		oks.setAddress("");
		oks.setTitle(getString(R.string.share));
		oks.setText(content);
		oks.setTitle(title);
		oks.setTitleUrl("http://share.example/weibo");
		oks.setText(content);
		oks.setImageUrl(feedBackInfo.getImageurl());
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://share.example/weibo");
		// 是否直接分享
		oks.setSilent(silent);
		// 指定分享平台
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// Lets onShare rewrite the parameters per platform just before sending.
		oks.setShareContentCustomizeCallback(this);
		// 显示快捷分享菜单
		oks.show(this);
	}
	
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// Only the Wechat platform gets its title, share type and url replaced; every other
		// platform keeps the parameters set in showShare.
		if(Wechat.NAME.equals(platform.getName())){
			Platform.ShareParams sp=paramsToShare;
			sp.title="微信分享";
			sp.text = paramsToShare.text;
			sp.setShareType(4);
			sp.setUrl("http://short.example/share");
		}
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 没分享过，或分享中页面被重建时，oks 为 null
		if (oks != null) {
			// Hands the result to the share helper so it can finish any flow it started; oks is
			// only set after showShare ran.
			oks.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		// Like reply. Success is judged by the reply containing the text "true" anywhere, with no
		// JSON parsing.
		if(requestCode==5){
			if(result!=null&&!"".equals(result)){
				if(result.contains("true")){
					ZanFeedback zan=new ZanFeedback();
					// Assumes a logged-in user, which onClick checked before sending the like
					// request.
					zan.setUserid(application.getCurrentUser().getDbId());
					zan.setFeedbackid(feedBackInfo.getFeedbackinfoid());
					zanServiceImpl.insertZanFeedback(zan);
					ivMyLikeIcon.setImageResource(R.drawable.hot_praise_heart_red);
					Utils.LOG("赞成功");
					String zans=zan_textview.getText().toString().trim();
					// Increments the shown count, e.g. "12" becomes "13", then writes it to the
					// local table and the view. It relies on zan_textview holding an integer
					// string, which showFeedbackMessage sets, using "0" when empty.
					String newZans=""+(Integer.parseInt(zans)+1);
					feedbackServiceImpl.updateZan(newZans, feedBackInfo.getFeedbackinfoid());
					zan_textview.setText(newZans);
				}else{
					Utils.LOG("赞失败");
				}
				Utils.LOG("feedbackIsGood:"+result);
			}
		}
		Log.i("wlh", "详情反馈信息---"+result);
		if(4==requestCode){
			// Cleared first so the send button works again whatever the outcome.
			isCommon=false;
			if (dialog != null && dialog.isShowing()) {
				cancelDialog();
			}
			if(result==null||"".equals(result)){
				Toast.makeText(FeedbackShowInfoActivity.this, "评论失败", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsons=new JSONObject(result);
					JSONArray jsonarray=jsons.getJSONArray("feedbackInfo");
					JSONObject jsonObject=jsonarray.getJSONObject(0);
					String commentid = jsonObject.getString("adjunctinfoid");
					// "".contains(commentid) is true only when commentid is empty, so this checks
					// for a missing new comment id.
					if(commentid==null||"".contains(commentid)){
						Toast.makeText(FeedbackShowInfoActivity.this, "评论失败", Toast.LENGTH_LONG).show();
					}else{
						comment_content.setText("");
						Toast.makeText(FeedbackShowInfoActivity.this, "评论成功", Toast.LENGTH_LONG).show();
						// A successful reply carries the full comment list, which replaces the
						// adapter's data instead of being appended; a missing key throws
						// JSONException and lands in the catch.
						JSONArray jsonArray = jsonObject.getJSONArray("commenList");
						if(jsonArray != null){
							List<CommentListInfo> list = new ArrayList<CommentListInfo>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								CommentListInfo commentListInfo = new CommentListInfo();
								String userid = json.getString("userid");
								Log.i("123", userid);
								String username = json.getString("username");
								Log.i("123", username);
								String commentcontent = json.getString("content");
								Log.i("123", commentcontent);
								String userheadpic = json.getString("head");
								Log.i("123", userheadpic);
								String commenttime = json.getString("time");
								Log.i("123", commenttime);
								String type = json.getString("type");
								Log.i("123", type);
								commentListInfo.setUserid(userid);
								commentListInfo.setUsername(username);
								commentListInfo.setComment(commentcontent);
								commentListInfo.setHeadurl(userheadpic);
								commentListInfo.setCommenttime(commenttime);
								commentListInfo.setType(type);
								list.add(commentListInfo);
							}
							// Sorted with the same SortClass("pinlun") comparator as the detail
							// list, so both paths show comments in one order.
							SortClass sort = new SortClass("pinlun");
							Collections.sort(list, sort);
							adapter.setDatas(list);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FeedbackShowInfoActivity.this, "评论失败", Toast.LENGTH_LONG).show();
				}
			}
		}
		if(1==requestCode){
			showFeedbackMessage(result);
		}
	}
	
	/**
	 * 信息详情
	 */
	private void showFeedbackMessage(String result){
		// Defaults keep the view updates at the end running when the reply is empty or parsing
		// fails early.
		String name  ="";
		String zan ="";
		String time ="";
		String usertype="";
		// Any reply ends the pending request, so the loadcomment retry handler may send again.
		isgetDetial=false;
		if(result==null||"".equals(result)){
			// Empty reply: shows the retry row with the reload text and hides both spinners, so
			// the user can tap to request again.
			loadcomment.setVisibility(View.VISIBLE);
			commentload.setVisibility(View.GONE);
			commenttitle.setText(getResources().getString(R.string.commentloaddata));
			picload.setVisibility(View.GONE);
			Toast.makeText(FeedbackShowInfoActivity.this, "亲，你的网络不太给力哦", Toast.LENGTH_LONG).show();
		}else{
			weatherdetial.setVisibility(View.VISIBLE);
			messageList.setVisibility(View.VISIBLE);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonarray = jsonObject.getJSONArray("feedbackInfo");
				if (jsonarray != null) {
					// Each array element overwrites feedBackDetialsInfo and the adapter's list, so
					// with several elements the last one wins.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject json = jsonarray.getJSONObject(i);
						String imageurl = json.getString("imageurl");
						zan = json.getString("zan");
						String headurl = json.getString("headurl");
						time = json.getString("time");
						String adjunctinfoid="";
						// adjunctinfoid is optional; a missing key leaves it empty, which then
						// goes out with any like request.
						try {
							adjunctinfoid = json.getString("adjunctinfoid");
						} catch (Exception e) {
						}
						/**
						 *  用户类型，2：游客
						 */
						usertype=json.getString("usertype");
						try {
							name=json.getString("username");
						} catch (Exception e) {
						}
						feedBackDetialsInfo.setTime(time);
						feedBackDetialsInfo.setUsertype(usertype);
						feedBackDetialsInfo.setHeadurl(headurl);
						feedBackDetialsInfo.setImageurl(imageurl);
						feedBackDetialsInfo.setZan(zan);
						// Persists the server's like count and image url locally so the stored
						// list matches what this screen shows.
						feedbackServiceImpl.updateZan(zan, feedBackInfo.getFeedbackinfoid());
						feedBackDetialsInfo.setAdjunctinfoid(adjunctinfoid);
						feedBackDetialsInfo.setName(name);
						feedbackServiceImpl.updateFeedback(imageurl, zan, feedBackInfo.getFeedbackinfoid());
						List<CommentListInfo> commentList=new ArrayList<CommentListInfo>();
						/**获得评论json数组**/
						JSONArray commenJSONArray=json.getJSONArray("commenList");
						List<UserInfo> userInfoList=new ArrayList<UserInfo>();
						if(commenJSONArray!=null){
							for(int j=0;j<commenJSONArray.length();j++){
								CommentListInfo commentListInfo=new CommentListInfo();
								JSONObject commonJson=commenJSONArray.getJSONObject(j);
								String userid = commonJson.getString("userid");
								String commentid = commonJson.getString("userid");
								String username = commonJson.getString("username");
								String commentcontent = commonJson.getString("content");
								String userheadpic = commonJson.getString("head");
								String commenttime = commonJson.getString("time");
								String type = commonJson.getString("type");
								commentListInfo.setFeedbackid(feedBackInfo.getFeedbackinfoid());
								commentListInfo.setUserid(userid);
								commentListInfo.setUsername(username);
								commentListInfo.setCommentid(commentid);
								commentListInfo.setHeadurl(userheadpic);
								commentListInfo.setComment(commentcontent);
								commentListInfo.setCommenttime(commenttime);
								commentListInfo.setType(type);
								commentList.add(commentListInfo);
								UserInfo userInfo=new UserInfo();
								userInfo.setDbId(userid);
								userInfo.setName(username);
								userInfo.setHeadUrl(userheadpic);
								userInfoList.add(userInfo);
							}
						}
						// Hides the retry row once a reply has parsed far enough to fill comments.
						loadcomment.setVisibility(View.GONE);
						feedBackDetialsInfo.setCommlistInfo(commentList);
						SortClass sort = new SortClass("pinlun");
						Collections.sort(commentList, sort);
						adapter.setDatas(commentList);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Also hides it when parsing failed, since the reply itself arrived.
			loadcomment.setVisibility(View.GONE);
		}
		// The image url comes from the detail reply. After an empty reply it is still whatever an
		// earlier reply set, so a first failed load hides the picture spinner.
		if(!TextUtils.isEmpty(feedBackDetialsInfo.getImageurl())){
			new Thread(new DownloadFile(feedBackDetialsInfo.getImageurl())).start();
		}else{
			picload.setVisibility(View.GONE);
		}
		// Rejects null, empty and the literal text "null" as head urls, falling back to the
		// default head picture.
		if (feedBackDetialsInfo.getHeadurl() != null && !"".equals(feedBackDetialsInfo.getHeadurl())&&!"null".equals(feedBackDetialsInfo.getHeadurl())) {
			imageFetcher.setDefaultpic(R.drawable.head_default);
			imageFetcher.loadImage(feedBackDetialsInfo.getHeadurl(), feedbackUserHeadImage);
			Utils.LOG("big imageUrl:"+feedBackDetialsInfo.getImageurl());
			feedBackInfo.setImageurl(feedBackDetialsInfo.getImageurl());
		} else {
			feedbackUserHeadImage.setImageResource(R.drawable.head_default);
		}
		// An empty count shows "0", which keeps the integer parse in the like callback working.
		if(zan!=null&&!"".equals(zan)){
			zan_textview.setText(zan);
		}else{
			zan_textview.setText("0");
		}
		if(!TextUtils.isEmpty(name)){
			feedbackUserName.setText(name);
		}else{
			// When the reply has no name, usertype picks between the guest label and a blank name.
			if("2".equals(usertype)){
				feedbackUserName.setText("游客");
			}else{
				feedbackUserName.setText("");
			}
		}
		time_textview.setText(time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first detail request is only sent when online and not yet sent; offline it turns the
		// retry row into a reload prompt instead.
		boolean iswangluo=Utils.getInstance().isNetworkConnected(FeedbackShowInfoActivity.this);
		if(iswangluo){
			if(!isgetDetials){
				loadcomment.setVisibility(View.VISIBLE);
				isgetDetials=true;
				QXApi.feedbackInfoDetials(FeedbackShowInfoActivity.this, 1, feedBackInfo.getFeedbackinfoid());
			}
			
		}else{
			picload.setVisibility(View.GONE);
			commentload.setVisibility(View.GONE);
			commenttitle.setText(getResources().getString(R.string.commentloaddata));
		}
		// Re-registered on every resume; each call replaces the previous listener on the same
		// view.
		loadcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean iswangluo = Utils.getInstance().isNetworkConnected(FeedbackShowInfoActivity.this);
				if(iswangluo){
					commentload.setVisibility(View.VISIBLE);
					commenttitle.setText(getResources().getString(R.string.loadcomment));
					if(!isgetDetial){
						// A retry is sent while no retry is pending. When the screen opened offline,
						// it is also the first request, so onResume does not send another.
						isgetDetials=true;
						isgetDetial=true;
						QXApi.feedbackInfoDetials(FeedbackShowInfoActivity.this, 1, feedBackInfo.getFeedbackinfoid());
					}
				}else{
					Toast.makeText(FeedbackShowInfoActivity.this, "网络未连接，请查看网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		/**点赞**/
		case R.id.ivMyLikeBtn:
			// Not logged in: shows a prompt and opens the login screen instead of liking.
			if (application.getCurrentUser() == null) {
				Utils.dialog(FeedbackShowInfoActivity.this, "亲，你还没有登录哦!");
				 intent = new Intent(this, OtherLoginIndexActivity.class);
				startActivity(intent);
			}else{
				ZanFeedback zan=new ZanFeedback();
				zan.setUserid(application.getCurrentUser().getDbId());
				zan.setFeedbackid(feedBackInfo.getFeedbackinfoid());
				// The local like record blocks a second like from the same user on this feedback.
				boolean isZan=zanServiceImpl.isZan(zan);
				if(!isZan){
					if(Utils.isNetWork(this)){
						// Plays the heart animation and disables the button before the request, so
						// repeated taps send nothing while it runs.
						AnimationUtils.bindItemAnimation(findViewById(R.id.ivMyLikeBtn2),true, 400L, true);
						linearIvMyLike.setEnabled(false);
						QXApi.feedbackIsGood(FeedbackShowInfoActivity.this, 5, feedBackDetialsInfo.getAdjunctinfoid());
					}else{
						Utils.dialog(FeedbackShowInfoActivity.this,"网络连接失败,请检查网络连接");
					}
				}else{
					Utils.dialog(FeedbackShowInfoActivity.this, "你已经赞过了");
				}
			}
			break;
		case R.id.report:
			intent=new Intent(FeedbackShowInfoActivity.this, ReportActivity.class);
			intent.putExtra("feedbackid",feedBackInfo.getFeedbackinfoid());
			startActivity(intent);
			break;
		case R.id.send_comment_message://点评论
			// Blocks a second post while one is in flight; the toast tells the user to wait.
			if(isCommon){
				Toast.makeText(FeedbackShowInfoActivity.this, "正在提交评论中，请稍候...", Toast.LENGTH_LONG).show();
				return;
			}
				String comment = comment_content.getText().toString().trim();
				if(comment==null||"".equals(comment)){
					Toast.makeText(FeedbackShowInfoActivity.this, "请输入评论内容", Toast.LENGTH_LONG).show();
				}else{
					UserInfo userinfo = application.getCurrentUser();
					// A user without a name counts as logged out here, which is stricter than the
					// like check.
					if (userinfo == null || userinfo.getName() == null) {
						Toast.makeText(FeedbackShowInfoActivity.this, "亲，你还没有登录哦!", Toast.LENGTH_LONG).show();
						intent = new Intent(this, OtherLoginIndexActivity.class);
						startActivity(intent);
					}else{
						// A showing dialog means a post is already underway, so the tap is ignored
						// silently.
						if (dialog != null && dialog.isShowing()) return;
						isCommon = true;
						showDialog("提交评论中...");
						String userid=userinfo.getDbId();
						// Sends the comment with the last stored latitude and longitude from the
						// "QX-SP" preferences and the user type as a string; the reply arrives as
						// request code 4.
						QXApi.feedbackComment(FeedbackShowInfoActivity.this, 4, feedBackInfo.getFeedbackinfoid(), comment,
								SharedPreferenceUtils.getString(FeedbackShowInfoActivity.this, "QX-SP", "last_latitude"),
								SharedPreferenceUtils.getString(FeedbackShowInfoActivity.this, "QX-SP", "last_longitude"),userid,
								userinfo.getUserType()+"");
					}
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Broadcasts a picture-refresh request on this app's notify action, carrying a RefreshData for
	 * the picture view.
	 */
	private void notifyPicRefresh() {
		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", new RefreshData(View_Util.Pic, true));
		sendBroadcast(intent);
	}
	
	/**
	 * Runs on a worker thread started from showFeedbackMessage; view changes go through
	 * runOnUiThread because views may only be touched on the UI thread.
	 */
	class DownloadFile implements Runnable {
		private String urlString;
		public DownloadFile(String url) {
			this.urlString = url;
		}
		public void run() {
			//根据具体下载路径下载
			File file = ImageFetcher.downloadBitmap(FeedbackShowInfoActivity.this,urlString);
			// A failed download only hides the spinner and leaves the image view unchanged.
			if (file == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						picload.setVisibility(View.GONE);
					}
				});
			} else {
				// Decoding happens on the worker thread, bounded by the screen width and 400dp
				// converted to pixels, so the UI thread only receives a finished bitmap.
				final Bitmap bitmap = ImageUtils.convertToBitmap(file.getAbsolutePath(), screenWidth, DensityUtil.dip2px(FeedbackShowInfoActivity.this, 400.0F));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Guarded so a failure to hide the spinner does not stop the image
							// from being shown.
							picload.setVisibility(View.GONE);
						} catch (Exception e) {
						}
						if (bitmap != null) {
							// The view is resized to the bitmap's own pixel size; the cast
							// requires the image's parent to be a RelativeLayout.
							RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) feedbackImage.getLayoutParams();
							feedbackImage.setImageBitmap(bitmap);
							params.height=bitmap.getHeight();
							params.width=bitmap.getWidth();
							System.out.println(params.height+" "+params.width);
							feedbackImage.setLayoutParams(params);
						}
					}
				});
			}
		}
	}
	
	
}
