/*
 * Shows another user's profile page. The user id and type come from the launching Intent, and two
 * asynchronous API requests go out, one for the user detail and one for the feedback list; both
 * replies arrive in callBackFunction, split by request code. The user detail JSON becomes a
 * UserInfo, is saved to the local database and is shown in the header. The feedback JSON is parsed
 * and stored on a background thread, then refreshData reads the user's feedback back from the
 * database and rebuilds the list on the UI thread.
 */
package com.ralvinex.software.qx.baseui.myspace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.DateFeedBackInfo;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.BaseCommonActivity;
import com.ralvinex.software.qx.ui.View_CommentsLeaveMessageActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.widget.ScrollLayout;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the profile views and as HTTP callback for the QXApi requests started
 * in getQxData.
 */
public class OtherSpaceActivity extends BaseCommonActivity implements
		View.OnClickListener, AsyncHttpPost.HttpPostCallBack, AsyncUploadFile.HttpHandler {
	private ScrollView linearUserInfo;// scrollview
	private ImageView imageback;// 第一页背景图片
	private LinearLayout loading;// 加载提示
	private LinearLayout feedbacklinear;// 反馈线性佈局

	private TextView score;// 积分
	private TextView imagecount;// 图片数目
	private ImageView ivZYZHeadUrl;// 头像
	private TextView tvusername;// 昵称
	private TextView tvsignature;// 签名

	private TextView leave_message;// 留言
	private QXApplication application;//全局类
	private FeedbackServiceImpl feedbackServiceImpl;//个人中心数据库操作类

	private RelativeLayout persondetials;

	/**
	 * 请求编号
	 */
	private static final int feedbackListInfoCode = 2;
	/**
	 * callBackFunction tells the two replies apart only by these codes, so the values must stay
	 * distinct.
	 */
	private static final int getuserInfoDetial = 4;

	private int page = 1;// 页码
	/**
	 * getStringExtra returns null when the extra is absent, so this can become null after
	 * getQxData, which isuserOtherAccount allows for.
	 */
	private String otheruserid = "";// 用户id
	private String otherusertype;// 用户类型
	private List<DateFeedBackInfo> listss = new ArrayList<DateFeedBackInfo>();
	Handler handler = new Handler();

	/**
	 * Stays empty until showData runs, and onClick treats empty as "user detail not loaded yet".
	 */
	private String otherusername = "";

	protected ScrollLayout scrollLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myspace);
		super.onCreate(savedInstanceState);
		application = (QXApplication) getApplication();
		findViews();
		getQxData();
	}

	private void getQxData() {
		initTitle("个人空间");
		// Must exist before the requests go out, because both reply handlers read and write
		// through it.
		feedbackServiceImpl=new FeedbackServiceImpl(getDB());
		Intent intent = this.getIntent();
		otheruserid = intent.getStringExtra("otheruserid");
		otherusertype = intent.getStringExtra("otherusertype");
		QXApi.getUserInfo(this, getuserInfoDetial, otheruserid, otherusertype);
		// The spinner is hidden only in refreshData, so the feedback reply, not the user reply,
		// ends the loading state.
		loading.setVisibility(View.VISIBLE);
		QXApi.feedbackInfo(this, feedbackListInfoCode, otheruserid,
				otherusertype);
	}

	/**
	 * 是否是 用户其它类型账号 登陆
	 * 
	 * @return
	 */
	private boolean isuserOtherAccount() {
		// Returns true only when an id was passed in and it differs from the db id of
		// application.getCurrentUser().
		if (otheruserid == null || "".equals(otheruserid)) {
			return false;
		}
		// With no logged-in user, any non-empty id counts as another user's account.
		if (application.getCurrentUser() != null
				&& otheruserid.equals(application.getCurrentUser().getDbId())) {
			return false;
		}
		return true;
	}

	private void findViews() {
		tvsignature = (TextView) findViewById(R.id.tvsignature);
		tvusername = (TextView) findViewById(R.id.tvusername);
		persondetials=(RelativeLayout) findViewById(R.id.persondetials);
		persondetials.setOnClickListener(this);
		imagecount = (TextView) findViewById(R.id.imagecount);
		ivZYZHeadUrl = (ImageView) findViewById(R.id.ivHeadUrl);
		ivZYZHeadUrl.setOnClickListener(this);
		linearUserInfo = (ScrollView) findViewById(R.id.linearUserInfo);

		imageback = (ImageView) findViewById(R.id.imageback);// 第一个背景图片
		// Asks the ScrollView to bring the top background image into view.
		linearUserInfo.requestChildFocus(imageback, null);
		loading = (LinearLayout) findViewById(R.id.loading);
		feedbacklinear = (LinearLayout) this
				.findViewById(R.id.feedbacklinear);
		score = (TextView) findViewById(R.id.score);
		
		leave_message = (TextView) findViewById(R.id.leave_message);
		leave_message.setOnClickListener(this);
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
		Intent mIntent;
		switch (v.getId()) {
			case R.id.leave_message://留言
				// Blocks leave-message until showData has run, which also guarantees userinfo is
				// set for the extras below.
				if (otherusername.isEmpty()) {
					Toast.makeText(this, "正在获取用户信息...", Toast.LENGTH_LONG).show();
					return;
				}
				mIntent = new Intent(this, View_CommentsLeaveMessageActivity.class);
				mIntent.putExtra("myuserid", otheruserid);
				mIntent.putExtra("myusername", otherusername);
				mIntent.putExtra("myuserheadurl", userinfo.getHeadUrl());
				// Marks the opened message screen as a visit to someone else's space.
				mIntent.putExtra(
						"isfangke", true);
				startActivity(mIntent);
				break;
			default:
				break;
		}
	}

	public void open() {
		page++;
		// Toggles between screens 0 and 1: page starts at 1, so the first call gives 2 % 2 = 0 and
		// the next gives 1 % 2 = 1.
		page = page % 2;
		scrollLayout.snapToScreen(page);
	}

	UserInfo userinfo;

	@Override
	public void callBackFunction(String result, int requestCode) {
		switch (requestCode) {
		case feedbackListInfoCode:// 反馈信息列表
			// Clears listss before each feedback reply is handled.
			listss.clear();
			feedbackList(result);
			break;
		case getuserInfoDetial:// 获取用户个人信息
			showUserInfo(result);
			break;
		default:
			break;
		}
	}

	// 显示用户信息
	private void showData(UserInfo userinfo) {
		if (userinfo != null) {
			this.userinfo = userinfo;
			String username = userinfo.getName();
			String userhead = userinfo.getHeadUrl();
			String signature = userinfo.getSignature();
			score.setText("积分:" + userinfo.getScore());
			// The server may send the literal string "null", which is shown as an empty signature.
			if (signature == null || "null".equals(signature))
				tvsignature.setText("");
			else
				tvsignature.setText(signature);
			if (username == null || "".equals(username)) {
				tvusername.setText("游客");
			} else {
				tvusername.setText(username);
			}
			// Copied from the label rather than the raw name, so after a blank name it holds "游客"
			// and is never empty here.
			otherusername = tvusername.getText().toString();
			ImageFetcher imageFetcher;
			imageFetcher = new ImageFetcher(this, 180);
			// Only a non-empty URL other than "null" is fetched, and anything else falls back to
			// the bundled default head image.
			if (userhead != null && !"".equals(userhead)
					&& !"null".equals(userhead)) {// 判断头像地址是否为空
				imageFetcher.setHeadPic(R.drawable.head_default, true);
				imageFetcher.loadImage(userhead, ivZYZHeadUrl);// 获取头像
			} else {// 使用默认头像
				Bitmap head = BitmapFactory.decodeResource(getResources(),
						R.drawable.head_default);
				if (head != null) {
					ivZYZHeadUrl.setImageBitmap(Utils.getInstance()
							.toRoundCorner(head, 120));
				}

			}
		}
	}

	// 获取用户个人信息
	private void showUserInfo(String result) {
		// On an empty reply userinfo stays null and otherusername stays empty, so leave-message
		// stays blocked.
		if (result == null || "".equals(result)) {
			tvusername.setText("游客");
			return;
		}
		try {
			Log.i("wlh", "获取用户详情---" + result);
			JSONObject resultJSON = new JSONObject(result);
			UserInfo user = new UserInfo();

			user.setDbId(resultJSON.getString("VOLUNTEERID"));
			user.setName(resultJSON.getString("VOLUNTEERNAME"));
			// Stores CURRENTUSER[0] when the profile belongs to someone other than the logged-in
			// user, and CURRENTUSER[1] otherwise.
			user.setIsCurrentUser(isuserOtherAccount() ? UserInfo.CURRENTUSER[0] : UserInfo.CURRENTUSER[1]);
			user.setHeadUrl(resultJSON.getString("HEAD"));
			user.setScore(resultJSON.getInt("Score"));
			user.setUserType(resultJSON.getInt("USERTYPE"));

			String gexingqianming = resultJSON.getString("AUTOGRAPH");
			if (!gexingqianming.equals(null)) {
				user.setSignature(gexingqianming);
			} else {
				user.setSignature("");
			}

			// Insert or update by server id, so viewing the same profile twice refreshes one row
			// instead of adding another.
			UserInfo userinfo = feedbackServiceImpl.findUser(user.getDbId());
			if (userinfo == null || userinfo.getDbId()==null) {
				feedbackServiceImpl.insertUserInfo(user);
			} else {
				feedbackServiceImpl.updateUserInfo(user);
			}
			showData(user);
		} catch (JSONException e) {
			// Any missing key makes getString or getInt throw, so nothing is saved or shown beyond
			// the fallback name.
			tvusername.setText("游客");
			e.printStackTrace();
		}
	}

	// 反馈信息list
	private void feedbackList(final String result) {
		Utils.LOG(result + "");
		if (result == null || "".equals(result)) {
			// Even an empty reply shows what the database already holds and clears the spinner.
			refreshData();
			return;
		}
		// JSON parsing and the database insert run off the UI thread, and only the view changes in
		// refreshData are posted back.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
				JSONObject fbjo = null;
				try {
					JSONArray resultJSONArray = new JSONArray(result);
					if (resultJSONArray.length() > 0) {
						for (int j = 0; j < resultJSONArray.length(); j++) {
							fbjo = resultJSONArray.getJSONObject(j);
							FeedBackInfo feedback = new FeedBackInfo();
							feedback.setAddress(fbjo.getString("ADDRESS"));
							feedback.setContent(fbjo.getString("CONTENT"));
							feedback.setFeedbackinfoid(fbjo
									.getString("FEEDBACKINFOID"));
							feedback.setImageurl(fbjo.getString("IMAGEURL"));
							feedback.setSenddat(fbjo.getString("SENDEDAT"));
							feedback.setZan(fbjo.getString("Praiseno"));
							feedback.setUserid(fbjo.getString("UserID"));
							try {
								// height and ordinal are optional: if either is missing or not a
								// number, the exception is swallowed and the item is still added
								// with whatever was set.
								feedback.setHeight(Integer.parseInt(fbjo.getString("height")));
								feedback.setOrdinal(Integer.parseInt(fbjo.getString("ordinal")));
							} catch (Exception e) {
							}
							list.add(feedback);
						}
						// Stores the whole batch at once, and only when the array had at least one
						// entry.
						feedbackServiceImpl.insertFeedBackListInfo(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					  // Runs after both success and JSONException, so the list is rebuilt and the
					  // spinner hidden even when parsing fails.
					  refreshData();
				}
			}
		}).start();
	}
	
	public void refreshData() {
		// The query runs on the calling thread, the worker thread from feedbackList or the
		// callback thread on the empty-reply path; only the view work is posted below.
		final List<FeedBackInfo> feedbackinfo = feedbackServiceImpl.getFeedBackListInfo(otheruserid);
		runOnUiThread(new Runnable() {
			public void run() {
				List<DateFeedBackInfo> list = Utils.getInstance()
						.changefeedback(feedbackinfo);
				if (feedbackinfo != null && feedbackinfo.size() != 0) {
					// The count is the number of stored feedback rows, not the number of entries
					// in the converted list below.
					imagecount.setText(feedbackinfo.size()+"");
				}else{
					imagecount.setText("0");
				}
				// Clears old rows first so repeated refreshes do not stack duplicate entries.
				feedbacklinear.removeAllViews();
				if(list!=null&&!list.isEmpty()){
					for (int i = 0; i < list.size(); i++) {
						FeedbackView fdv=new FeedbackView(OtherSpaceActivity.this, list.get(i), false);
						LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						feedbacklinear.addView(fdv.getView(),params);
					}
				}
				// Hidden whether or not any feedback was found.
				loading.setVisibility(View.GONE);
			}
		});
	}
}
