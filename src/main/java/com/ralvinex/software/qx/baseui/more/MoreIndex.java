/*
 * Builds the "more" settings view that BaseView hosts inside an activity; getView hands out the
 * layout inflated once in the constructor. Three on/off switches are read from the "QX-SP"
 * preferences in init, and onClick flips them and writes them back. The about data is requested
 * under request code aboutcode, cached in preferences and parsed into aboutcontext and aboutphone,
 * which the about row passes to AboutlActivity. A location-visibility request under code 10
 * updates the current user in the database and the application. Logoff and loadData both finish by
 * calling reshData to sync the logoff button and location toggle with the login state.
 */
package com.ralvinex.software.qx.baseui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.AddCityActivity;
import com.ralvinex.software.qx.ui.ComplaintFeedbackActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多模块
 * 
 */
public class MoreIndex extends BaseView implements View.OnClickListener,
		AsyncHttpPost.HttpPostCallBack {
	private View moreIndexView; // 主界面view
	private RelativeLayout complaint_feedback,about,metting;// 投诉建议
	private Button login_logoff; // 退出登陆
	/**
	 * Shared by every instance because it is static; callBackFunction uses it to tell about
	 * replies from the request code 10 location replies.
	 */
	private static int aboutcode = 1;
	/**
	 * Filled only by perseabout and sent to AboutlActivity as extras; aboutcontext stays null
	 * until the first successful parse, while aboutphone starts as "".
	 */
	private String aboutcontext;
	private String aboutphone = "";
	private RelativeLayout cityedit;
	private RelativeLayout cityMap; // 城市地图

	/**
	 * In-memory copies of the "isgps", "isnotice" and "ISCityWeather" preferences; onClick flips
	 * each one and saves it back right away.
	 */
	private boolean iscpslocation;
	private ImageView cpsimage;

	private boolean isnotice;
	private ImageView tongzhiimage;
	private RelativeLayout detection_upgrade_relave;
	private RelativeLayout contact_us;
	private FeedbackServiceImpl feedbackServiceImpl;
	private ImageView city_weather;
	private boolean isCity_Weahter; //是否显示城市当前天气
	private TextView version_name;
	private ImageView is_show_lcation;

	/**
	 * The calls must run in this order: setListener dereferences the views bound by findViewById,
	 * and its closing reshData call needs login_logoff and is_show_lcation to be set already.
	 */
	public MoreIndex(Context mContext, Activity activity) {
		super(activity);
		moreIndexView = LayoutInflater.from(mContext).inflate(
				R.layout.more_menu, null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		// 显示左右主菜单
		initMenu();
		initTitle(R.string.more_index_title);
		// 投诉建议
		complaint_feedback = (RelativeLayout) moreIndexView
				.findViewById(R.id.complaint_feedback);
		// 点击登陆
		login_logoff = (Button) moreIndexView.findViewById(R.id.login_logoff);
		about = (RelativeLayout) moreIndexView.findViewById(R.id.about);
		metting = (RelativeLayout) moreIndexView.findViewById(R.id.metting);
		metting.setOnClickListener(this);
		cityedit = (RelativeLayout) moreIndexView.findViewById(R.id.cityedit);
		cityedit.setOnClickListener(this);
		cityMap = (RelativeLayout) moreIndexView.findViewById(R.id.cityMap);
		cityMap.setOnClickListener(this);
		cpsimage = (ImageView) moreIndexView.findViewById(R.id.cpsimage);
		cpsimage.setOnClickListener(this);
		tongzhiimage = (ImageView) moreIndexView
				.findViewById(R.id.tongzhiimage);
		tongzhiimage.setOnClickListener(this);
		detection_upgrade_relave = (RelativeLayout) moreIndexView
				.findViewById(R.id.detection_upgrade_relave);
		detection_upgrade_relave.setOnClickListener(this);
		contact_us = (RelativeLayout) moreIndexView
				.findViewById(R.id.contact_us);
		contact_us.setOnClickListener(this);

		// Created here so the logoff and location-visibility handlers can read and write user rows
		// through the same database.
		feedbackServiceImpl = new FeedbackServiceImpl(getDB());

		city_weather = (ImageView) moreIndexView
				.findViewById(R.id.city_weather);
		city_weather.setOnClickListener(this);

		version_name = (TextView) moreIndexView.findViewById(R.id.version_name);
		String version_namestr = Utils.getInstance().getAppVersionName(
				mActivity);
		version_name.setText("当前版本:" + version_namestr);

		is_show_lcation = (ImageView) moreIndexView.findViewById(R.id.is_show_lcation);
		is_show_lcation.setOnClickListener(this);

	}

	// 监听
	private void setListener() {
		complaint_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ComplaintFeedbackActivity.class);
				mActivity.startActivity(intent);
				Utils.enterAnim(mActivity);
			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AboutlActivity.class);
				// Passes whatever perseabout has parsed so far. If nothing has been parsed yet,
				// the text is null and AboutlActivity fetches it itself.
				intent.putExtra("aboutcontext", aboutcontext);
				intent.putExtra("phone", aboutphone);
				mActivity.startActivity(intent);
				Utils.enterAnim(mActivity);
			}
		});

		login_logoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mActivity)
						.setTitle("提示")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("你确定要注销吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Logoff clears the feedback views and resets
										// application.refresh before the user switch below.
										if (application.feedbacklinear!=null) {
											
											application.feedbacklinear.removeAllViews();
										}
										application.refresh="init";
										// The current user is marked as no longer current and
										// saved. findUser(null) then picks the next user, who
										// becomes the application's user, and may be null.
										UserInfo userinfo = application.getCurrentUser();
										userinfo.setIsCurrentUser(0);
										feedbackServiceImpl.updateUserInfo(userinfo);
										UserInfo tempUser=feedbackServiceImpl.findUser(null);
										application.setUser(tempUser);

										clearUser();
										
										// The push alias is re-bound to the new user's dbId, or
										// set to "" when no user remains; the callback only logs
										// the result.
										JPushInterface.setAlias(mActivity, tempUser==null?"":tempUser.getDbId(), new TagAliasCallback() {
											@Override
											public void gotResult(int arg0, String arg1,
													Set<String> arg2) {
												Utils.LOG("notify: "+arg0+" "+arg1+" "+arg2+" ");
											}
										});
										
										
										// The button is hidden only when no user is logged in
										// after the switch; if findUser returned another user, it
										// stays visible.
										if (!application.isLogin()) {
											login_logoff.setVisibility(View.GONE);
										}
									}
								}).setNegativeButton("取消", null).create().show();
			}
		});
		reshData();
	}
	
	private void clearUser() {
		// 取消新浪微博
		ShareSDK.getPlatform(mActivity, SinaWeibo.NAME).removeAccount();
		// 取消QQ
		ShareSDK.getPlatform(mActivity, QQ.NAME).removeAccount();
	}

	/**
	 * The location toggle shows "on" only for a logged-in user whose isshow is exactly "1"; null
	 * and any other value show "off".
	 */
	private void reshData() {
		// 判断是否登录
		if (application.isLogin()) {
			login_logoff.setVisibility(View.VISIBLE);
		} else {
			login_logoff.setVisibility(View.GONE);
		}
		
		// 是否向附近的人显示位置：用当前用户的值
		if (application.isLogin() && "1".equals(application.getCurrentUser().getIsshow())) {
			is_show_lcation.setImageResource(R.drawable.btn_toggle_on);
		} else {
			is_show_lcation.setImageResource(R.drawable.btn_toggle_off);
		}
	}
	
	/**
	 * Only the in-memory flags and images are set here; nothing is written back until the user
	 * taps a switch.
	 */
	private void init() {
		iscpslocation = SharedPreferenceUtils.getBoolean(mActivity,
				"QX-SP", "isgps");
		if (iscpslocation) {
			cpsimage.setImageResource(R.drawable.btn_toggle_on);
		} else {
			cpsimage.setImageResource(R.drawable.btn_toggle_off);
		}

		isnotice = SharedPreferenceUtils.getBoolean(mActivity,
				"QX-SP", "isnotice");
		if (isnotice) {
			tongzhiimage.setImageResource(R.drawable.btn_toggle_on);
		} else {
			tongzhiimage.setImageResource(R.drawable.btn_toggle_off);
		}
		
		isCity_Weahter = SharedPreferenceUtils.getBoolean(mActivity,
				"QX-SP", "ISCityWeather");
		if (isCity_Weahter) {
			city_weather.setImageResource(R.drawable.btn_toggle_on);
		} else {
			city_weather.setImageResource(R.drawable.btn_toggle_off);
		}				
	}

	@Override
	public View getView() {
		return moreIndexView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityedit:
			// 打开添加城市界面
			Intent intent = new Intent(mActivity, AddCityActivity.class);
			mActivity.startActivity(intent);
			Utils.enterAnim(mActivity);
			break;
		case R.id.metting:
			getAllApps();
			break;
		case R.id.cityMap:
			// 打开离线地图界面
			Intent offlinemapintent = new Intent(mActivity,
					OfflineActivity.class);
			mActivity.startActivity(offlinemapintent);
			Utils.enterAnim(mActivity);
			break;
		case R.id.cpsimage:
			// All three switches follow the same pattern: swap the image, invert the flag, then
			// persist the new value under its own key.
			if (iscpslocation) {
				cpsimage.setImageResource(R.drawable.btn_toggle_off);
				iscpslocation = false;
			} else {
				cpsimage.setImageResource(R.drawable.btn_toggle_on);
				iscpslocation = true;
			}
			SharedPreferenceUtils.putBoolean(mActivity, "QX-SP",
					"isgps", iscpslocation);
			break;
		case R.id.tongzhiimage:
			if (isnotice) {
				tongzhiimage.setImageResource(R.drawable.btn_toggle_off);
				isnotice = false;
			} else {
				tongzhiimage.setImageResource(R.drawable.btn_toggle_on);
				isnotice = true;
			}
			SharedPreferenceUtils.putBoolean(mActivity, "QX-SP",
					"isnotice", isnotice);
			break;
		case R.id.city_weather:
			if (isCity_Weahter) {
				city_weather.setImageResource(R.drawable.btn_toggle_off);
				isCity_Weahter = false;
			} else {
				city_weather.setImageResource(R.drawable.btn_toggle_on);
				isCity_Weahter = true;
			}
			SharedPreferenceUtils.putBoolean(mActivity, "QX-SP",
					"ISCityWeather", isCity_Weahter);
			break;
		case R.id.is_show_lcation:
			if (!application.isLogin()) {
				Toast.makeText(mActivity, "请先登录", Toast.LENGTH_LONG).show();
			}else{
				showDialog("设置中,请稍候...");
				// The request sends the current isshow value, with null sent as "0". The toggle
				// image is not changed here; it changes only when the code 10 reply arrives in
				// callBackFunction.
				QXApi.setIsMyLocation(this, 10,application.getCurrentUser().getDbId(), application.getCurrentUser().getUserType()+"", application.getCurrentUser().getIsshow()==null?"0":application.getCurrentUser().getIsshow());
			}
			break;
		case R.id.detection_upgrade_relave:
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int arg0, UpdateResponse arg1) {
					Log.i("wlh",arg0+"======+");
					// Status 0 means a new version was found, 1 none, 2 that off Wi-Fi nothing is
					// checked (told as latest), 3 a timeout, also when there is no network.
					if (0==arg0) {
						Toast.makeText(mActivity, "有新版本更新", Toast.LENGTH_LONG).show();
					} else if (1==arg0 || 2==arg0) {
						Toast.makeText(mActivity, "当前为最新版本", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mActivity, "亲,你的网络不给力哦", Toast.LENGTH_LONG).show();
					}
				}

			});
			UmengUpdateAgent.update(mActivity);
			break;
		case R.id.contact_us:
			// The number comes from the string resource R.string.loadings. ACTION_CALL places the
			// call directly instead of opening the dialer.
			Intent phoneIntent = new Intent(
	                Intent.ACTION_CALL,
	                Uri.parse("tel:"+mActivity.getResources().getString(R.string.loadings)));
			mActivity.startActivity(phoneIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * Launches every non-system package whose name contains "polycom", so several matches start
	 * several activities; with none that has a launch activity, a dialog asks the user to install it.
	 */
	private void getAllApps() {

		PackageManager packageManager = mActivity.getPackageManager();
		List<PackageInfo> paklist = packageManager.getInstalledPackages(0);
		boolean flag = false;

		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);

			// 判断是否为非系统预装的应用程序
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (!pak.applicationInfo.packageName.contains("polycom")) {
					continue;
				}
				System.out.println(pak.applicationInfo.packageName);

				// 根据包名打开对应的应用,参数name就是包名；没有启动界面的不算
				Intent intent = packageManager
						.getLaunchIntentForPackage(pak.applicationInfo.packageName);
				if (intent == null) {
					continue;
				}
				flag = true;
				mActivity.startActivity(intent);
			}
		}

		if (!flag) {
			Utils.dialog(mActivity, "未安装polycom应用, 请先安装该应用");
		}
	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		// Any progress dialog opened by showDialog is closed first, for every request code.
		cancelDialog();
		Log.i("wlh", "关于我们" + result);
		if (requestCode == aboutcode) {
			// A reply with content is cached under "about" and parsed from that copy, so loadData
			// can parse the same text before the next reply.
			if (result != null && !"".equals(result)) {
				SharedPreferenceUtils.putString(mActivity, "QX-SP", "about",
						result);
			}
			String aboutStr = SharedPreferenceUtils.getString(mActivity,
					"QX-SP", "about");
			perseabout(aboutStr);
		}else if(10 == requestCode){
			// Success is judged only by whether the reply text contains "true"; a null reply, or
			// one without "true", just logs and leaves the user unchanged.
			if (result!=null&&result.contains("true")) {
				UserInfo userinfo = application.getCurrentUser();
				String ishsow="";
				// The local value is flipped rather than read from the reply: "1" becomes "0" and
				// anything else, including null, becomes "1". For example, isshow null is sent as
				// "0", and a "true" reply stores "1" and turns the toggle on.
				if ("1".equals(userinfo.getIsshow())) {
					ishsow="0";
				}else{
					ishsow="1";
				}
				userinfo.setIsshow(ishsow);
				// The user row is inserted when the database has no matching user or the match has
				// a null or empty dbId; otherwise it is updated.
				UserInfo isloginUserinfo = feedbackServiceImpl.findUser(userinfo.getDbId());
				if ((isloginUserinfo == null)||(isloginUserinfo.getDbId() == null)||"".equals(isloginUserinfo.getDbId())) {
					feedbackServiceImpl.insertUserInfo(userinfo);
				} else {
					feedbackServiceImpl.updateUserInfo(userinfo);
				}
				application.setUser(userinfo);
				if ("1".equals(ishsow)) {
					is_show_lcation.setImageResource(R.drawable.btn_toggle_on);
				}else{
					is_show_lcation.setImageResource(R.drawable.btn_toggle_off);
				}
			}else{
				Log.i("test", "修改隐藏位置失败");
			}
		}
	}

	/**
	 * Both fields come from the same JSON object. If "introduce" parses but "tel" is missing, the
	 * exception comes after aboutcontext is set, so aboutphone keeps its earlier value.
	 */
	private void perseabout(String result) {
		if (result != null && !"".equals(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				aboutcontext = jsonObject.getString("introduce");
				aboutphone = jsonObject.getString("tel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The request only starts here; its reply arrives later in callBackFunction.
	 */
	@Override
	public void loadData() {
		// 拉取关于我们数据
		QXApi.getWeatherOfficeInfo(
				this,
				aboutcode,
				SharedPreferenceUtils.getString(mActivity, "QX-SP",
						"last_latitude"),
				SharedPreferenceUtils.getString(mActivity, "QX-SP",
						"last_longitude"));
		// Parsing the cached copy right away lets the about row open with the last saved data
		// before the new reply arrives. On the very first run the cache may be empty, and then
		// perseabout leaves both fields unchanged.
		String aboutStr = SharedPreferenceUtils.getString(mActivity,
				"QX-SP", "about");
		perseabout(aboutStr);
		reshData();

		String version_namestr = Utils.getInstance().getAppVersionName(
				mActivity);
		version_name.setText("当前版本:" + version_namestr);
	}

}
