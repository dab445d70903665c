/*
 * Lets the user publish a photo, with a short text, about the current city's weather. onCreate
 * takes the image path from the intent, turns the picture upright using its EXIF angle, writes it
 * to a cache file, then scales it and shows it. initData loads the weather row of the focused city
 * to fill the watermark overlay. On send, sendFeedbackInfo may draw the watermark onto the image,
 * rewrites the cache file, prepares an upload notification and starts UpLoadThread, which reports
 * to the handler through message codes 0 to 4. isUploadpic is shared by the UI and the upload
 * thread, and blocks a second send while an upload runs.
 */
package com.ralvinex.software.qx.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.db.dao.impl.CurrentCityWeatherServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.db.entity.Weathertag;
import com.ralvinex.software.qx.utils.DensityUtil;
import com.ralvinex.software.qx.utils.ImageUtils;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.TypefaceUtil;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前城市-发表天气信息 页面.
 */
public class CurrentWeatherDetialActivity extends BaseCommonActivity
		implements View.OnClickListener, AsyncHttpPost.HttpPostCallBack,
		AsyncUploadFile.HttpHandler {
	
	private static final int getWeatherTagCode = 1;
	/**
	 * Passed to QXApi.upload and matched in callBackFunction, where it is the only request code
	 * handled.
	 */
	private static final int sendFeedbackInfoCode = 2;
	
	private LinearLayout weather_linear; // 区域部分
	private EditText etWeatherInfo; // 发布的文字信息
	private ImageView ivWeatherImage; // 发布的图片
	private Button send_message; //发送
	private Button is_shuiy; //是否需要水印信息
	private LinearLayout shuiyinLinear;//水印信息布局
	private TextView txtShuiyiTemp; //水印 温度
	private TextView txtShuiyinDidian; //水印 地点
	private TextView txtShuiyinWeatherName; //水印 天气名称
	private TextView txtSHuiyinDate; //水印 时间
	
	private Weather weatherObj; //当前天气对象
	/**
	 * Starts true, so the watermark is drawn unless the toggle button turns it off.
	 */
	private boolean isshuiyin = true; // 是否含有水印信息
	/**
	 * Set after the upload thread starts and cleared on every failure path, so the send button
	 * works again after an error.
	 */
	private boolean isUploadpic = false;  //是否正在上传图片
	
	private CurrentCityWeatherServiceImpl currentCityWeatherServiceImpl; // 数据库操作对象
	private List<Weathertag> currentCityWeatherServiceImpllist; // 天气信息

	private QXApplication application;
	private FileOutputStream out;
	/**
	 * Holds the intent's path at first; onCreate replaces it with the path of the scaled copy, and
	 * sendFeedbackInfo decodes from that copy.
	 */
	private String filePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with the
		// views already inflated.
		setContentView(R.layout.current_weather_detial);
		super.onCreate(savedInstanceState);
		
		application = (QXApplication) getApplication();
		filePath = getIntent().getStringExtra("imageFilePath");
		findViews();
		
		// finish() does not return early, so initData below still runs for an activity that is
		// closing.
		if (TextUtils.isEmpty(filePath)) {
			finish();
		} else {
			
			DisplayMetrics dm = getResources().getDisplayMetrics();   
			File f= new File(filePath);
			// The EXIF angle (0, 90, 180 or 270) is read from the original file and applied to the
			// downsampled bitmap, so the preview and the upload are upright.
			int degree = readPictureDegree(f.getAbsolutePath());
			Bitmap cbitmap=Utils.getInstance().getSmallBitmap(filePath);
			Bitmap newbitmap = rotaingImageView(degree, cbitmap);
			try {
				// The upright image is written at JPEG quality 100 to a fixed cache name, and both
				// bitmaps are recycled afterwards; sendFeedbackInfo writes to the same name later.
				String tempPath = Common.DIR.PHONECACHE + "temp.jpg";
				out = new FileOutputStream( tempPath );
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				newbitmap.recycle();
				cbitmap.recycle();
				out.close();
				System.out.println(ivWeatherImage.getWidth()+dm.widthPixels);
				// The cached image is scaled against the screen width and 400dp converted to
				// pixels; the returned path becomes filePath for both the preview and the upload.
				filePath = ImageUtils.compressDynamicImageReturnPath(tempPath,
						Common.DIR.PHONECACHE,dm.widthPixels,DensityUtil.dip2px(this, 400));
				ivWeatherImage.setImageBitmap(BitmapFactory.decodeFile(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		initData();
	}
	
	/**
	 * 初始化界面数据.
	 */
	private void initData() {
		initTitle("天气详情"); // 设置标题.

		currentCityWeatherServiceImpl = new CurrentCityWeatherServiceImpl(
				getDB()); // 当前城市天气信息数据库操作对象.
		
		FocusServiceImpl focusServiceImpl = new FocusServiceImpl(QXApplication
				.getInstance().getSqliteDatabase(2));
		FocusCity focusCity = focusServiceImpl.getCurrentFocus(); // 当前定位城市
		
		WeatherServiceImpl weatherServiceImpl  = new WeatherServiceImpl(QXApplication
				.getInstance().getSqliteDatabase(2));
		
		// Looks up the weather row whose code equals the focus city id; when it is null the
		// overlay texts stay unset, and createBitmap draws only the date.
		weatherObj = weatherServiceImpl.search(null, " code = ? ",
			new String[] { focusCity.getId() }, null, null, null);
		
		// The address comes from the "current_address" preference, the same key sendFeedbackInfo
		// uses when it draws the watermark.
		initTxtShuiyin(SharedPreferenceUtils
				.getString(this, "QX-SP", "current_address"));
		
	}

	/**
	 * 获得界面中的组件.
	 */
	private void findViews() {
		
		weather_linear = (LinearLayout) findViewById(R.id.weather_linear);
		etWeatherInfo = (EditText) findViewById(R.id.etWeatherInfo);
		ivWeatherImage = (ImageView) findViewById(R.id.ivWeatherImage);
		send_message = (Button) findViewById(R.id.send_message);
		send_message.setOnClickListener(this);
		ViewGroup.LayoutParams layoutparams =ivWeatherImage.getLayoutParams(); 
		// The image view takes two thirds of the display height, e.g. 1920 px gives 1280 px.
		layoutparams.height= getWindowManager().getDefaultDisplay().getHeight()*2/3;
		ivWeatherImage.setLayoutParams(layoutparams); 
		
		is_shuiy = (Button)findViewById(R.id.is_shuiy);// 是否需要水印
		txtShuiyiTemp = (TextView) findViewById(R.id.txtShuiyiTemp);
		txtShuiyinDidian = (TextView) findViewById(R.id.txtShuiyinDidian);
		txtShuiyinWeatherName = (TextView) findViewById(R.id.txtShuiyinWeatherName);
		txtSHuiyinDate = (TextView) findViewById(R.id.txtShuiyinDate);
		shuiyinLinear = (LinearLayout) findViewById(R.id.shuiyinLinear);
		
		is_shuiy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						
				// Flips the flag and the button background together; the overlay is visible only
				// while the watermark is on.
				if (isshuiyin) {
					isshuiyin = false;
					is_shuiy.setBackgroundResource(R.drawable.btn_toggle_off);
				} else {
					isshuiyin = true;
					is_shuiy.setBackgroundResource(R.drawable.btn_toggle_on);
				}
				if (isshuiyin) {
					shuiyinLinear.setVisibility(View.VISIBLE);
				} else {
					shuiyinLinear.setVisibility(View.GONE);

				}

			}
		});
		
	}
	/**
	 * Maps the EXIF orientation tag to a rotation angle; a missing tag, any other orientation
	 * value, or an IOException gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;

		try {

			ExifInterface exifInterface = new ExifInterface(path);

			int orientation = exifInterface.getAttributeInt(

			ExifInterface.TAG_ORIENTATION,
			ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {

				case ExifInterface.ORIENTATION_ROTATE_90:
	
					degree = 90;
	
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_180:
	
					degree = 180;
	
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_270:
	
					degree = 270;
	
					break;
	
				}

		} catch (IOException e) {
	
				e.printStackTrace();
	
			}

		return degree;
	}
	
	/**
	 * Returns a new bitmap rotated by angle; with a 90 or 270 angle the width and height swap, and
	 * the filter flag smooths the result. The input bitmap is not recycled here.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_message:
				// Order of checks: an upload in progress, then a missing login (opens the login
				// screen), then a missing user object (shows a dialog and broadcasts a refresh
				// request); only after these does it send, and only if no progress dialog is
				// showing.
				if(isUploadpic){
					Toast.makeText(this, "正在上传图片...", Toast.LENGTH_LONG).show();
				}else{
					if(!application.isLogin()){
						Toast.makeText(this, "亲，你还没有登录，请先登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(this, OtherLoginIndexActivity.class);
						startActivity(intent);
					}else if (application.getCurrentUser() == null) {
						Utils.dialog(this, "未获取到游客账号, 请稍后重试!");
						Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");  
						intent.putExtra("refreshdata", new RefreshData(200, true, true));  
			        	this.sendBroadcast(intent);  
					}else if (dialog == null || !dialog.isShowing()) {
						sendFeedbackInfo();
					}
				}
				
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void callBackFunction(String result, int requestCode) {
		Log.i("wlh", "返回结果:" + result + "----" + requestCode);
		switch (requestCode) {
		case sendFeedbackInfoCode:
			if (dialog != null && dialog.isShowing()) {
				cancelDialog();
			}
			sendFeedbackResult(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Success needs a JSON field "result" equal to the string "true"; it then broadcasts a
	 * View_Util.Pic refresh and finishes. A missing field throws JSONException, which lands in the
	 * format-error branch; every failure clears isUploadpic.
	 */
	private void sendFeedbackResult(String result) {
		if (result != null && !result.equals("")) {
			try {
				JSONObject info = new JSONObject(result);
				if(info.getString("result").equals("true")){
					Utils.dialog(this, "上传成功");
					Intent i = new Intent("com.ralvinex.software.qx.ui.notify");  
					i.putExtra("refreshdata", new RefreshData(View_Util.Pic, true, false));  
		        	this.sendBroadcast(i); 
					finish();
				}else {
					isUploadpic = false;
					Utils.dialog(this, "上传失败");
				}
			} catch (JSONException e) {
				isUploadpic = false;
				Utils.dialog(this, "返回的格式有误");
				e.printStackTrace();
			}
			
		} else {
			isUploadpic = false;
			Toast.makeText(this, "亲,网络不给力哦", Toast.LENGTH_LONG).show();
		}
	}
	
	private void sendFeedbackInfo() {
		String cityname = SharedPreferenceUtils.getString(this, "QX-SP",
				"current_address");
		Bitmap image;
		// The watermark is drawn on the scaled image from filePath; createBitmap returns null when
		// decoding gives null.
		if (isshuiyin) // 添加水印
			image = createBitmap(BitmapFactory.decodeFile(filePath),cityname);
		else
			image = BitmapFactory.decodeFile(filePath);
		try {
			String outPath = Common.DIR.PHONECACHE + "temp.jpg";
			File file = new File(outPath);
			// The image is written only when the cache file from onCreate exists; otherwise
			// nothing is uploaded and no message is shown.
			if (file.exists()){
				FileOutputStream out = new FileOutputStream(outPath);
				image.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				image.recycle();
				// The login is checked again here; when logged out, only the refresh marker is set
				// and no upload starts.
				if(application.isLogin()){
					application.refresh = "feedback";
					Intent intent = new Intent(this, MainActivity.class);
					manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
					// The notification is built here but shown only by the handler on codes 1 and
					// 2; its custom layout holds the down_tv text and the pb progress bar.
					notif = new Notification();  
					notif.icon = R.drawable.mes_sending_01;  
					notif.tickerText = "正在上传...";
					// Tapping the notification opens MainActivity.
					PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
					notif.contentView = new RemoteViews(getPackageName(),  R.layout.customer_notitfication_layout);  
					notif.contentIntent = pIntent;
					UpLoadThread uploadThread = new UpLoadThread(outPath);
					uploadThread.start();
					isUploadpic = true;
				}else{
					application.refresh = "init";
				}
				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 初始化水印 地点 信息
	private void initTxtShuiyin(String address) {
		// Runs only with a weather row: applies the current typeface, then fills in the
		// temperature, address, weather name and today's date as yyyy/MM/dd.
		if (weatherObj != null) {
			txtShuiyinWeatherName = (TextView) findViewById(R.id.txtShuiyinWeatherName);
			txtSHuiyinDate = (TextView) findViewById(R.id.txtShuiyinDate);

			Typeface face = TypefaceUtil.getInstance(this).getTypefaceNow();
			// 初始化 温度字体 天气状况字体 时间格式的字体
			txtShuiyiTemp.setTypeface(face);
			txtShuiyinDidian.setTypeface(face);
			txtShuiyinWeatherName.setTypeface(face);
			txtSHuiyinDate.setTypeface(face);
			txtShuiyiTemp.setText(weatherObj.getTemp() + "º");
			
			// 目前居住地
			txtShuiyinDidian.setText(address);
			// 当前的天气
			txtShuiyinWeatherName.setText(weatherObj.getWeatherInfoName());
			// 当前日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			txtSHuiyinDate.setText(sdf.format(new Date()));
		}
	}
	private Bitmap createBitmap(Bitmap src, String address) {
		if (src == null) {
			return null;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();
			int screenHight = display.getHeight();
			// 创建一个 长 宽 都和 原图 一样的 空白 bitmap.
			Bitmap waterBm = Bitmap.createBitmap(srcWidth, srcHeight,
					Bitmap.Config.ARGB_8888); // .ARGB_8888 这个参数 定义 空白 bitmap
										// 的 像素 质量格式.
			// 创建一个画板 等待在 这个 waterBm 的bitmap 上 作图.
			Canvas canvasTepm = new Canvas(waterBm);
			// 在画板上的 容器 上 绘画 原始的 src 的bitmap
			canvasTepm.drawBitmap(src, 0, 0, null);
			// 创建一个 针对于文字的 画笔 包括 颜色 阴影处理 做在这里处理.
			TextPaint txtPaint = new TextPaint();
			// White text with a shadow of radius 3, offset 3,3, in the shuiyin color, so the text
			// stays readable on bright photos.
			txtPaint.setShadowLayer(3, 3, 3, getResources().getColor(R.color.shuiyin));
			txtPaint.setAntiAlias(true);
			txtPaint.setColor(getResources().getColor(R.color.white));
			// 设置 画笔下 文字 大小
			txtPaint.setTextSize(20);
			// 设置 画笔下 文字 字体
			Typeface face = TypefaceUtil.getInstance(this).getShuiyinNow();
			txtPaint.setTypeface(face);
			
			Paint bsPaint = new Paint();
			bsPaint.setDither(true);
			bsPaint.setShadowLayer(5, 3, 3, getResources().getColor(R.color.shuiyin));
			bsPaint.setAntiAlias(true);
			bsPaint.setColor(getResources().getColor(R.color.white));
			// 设置 画笔下 文字 大小
			bsPaint.setTextSize(65);
			bsPaint.setTypeface(face);

			// E.g. a temperature of "8" keeps x1 = 70 and "23" gives 120; the weather name starts
			// at x1 plus the measured width of the address followed by a space.
			int x1 = 70;
			// A temperature longer than one character moves the small text right, and the weather
			// name follows the address.
			if(weatherObj != null){
				if(weatherObj.getTemp().length()>1){
					x1 = 120;
				}
					
				canvasTepm.drawText(weatherObj.getTemp() + "°",10 , srcHeight - 30, bsPaint);
				canvasTepm.drawText(address,x1,
						srcHeight - 55, txtPaint);
				canvasTepm.drawText(weatherObj.getWeatherInfoName(), x1 + txtPaint.measureText(address + " "),
						srcHeight - 55, txtPaint);
			}
			// The date is drawn even without a weather row.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			canvasTepm.drawText(sdf.format(new Date()),x1, srcHeight - 30,
					txtPaint);
			canvasTepm.save(Canvas.ALL_SAVE_FLAG);
			canvasTepm.restore();
			return waterBm;
		}
	}
	
	private NotificationManager manager;  
	private Notification notif;  
	/**
	 * Created with the activity on the UI thread, so messages from UpLoadThread and the Timer run
	 * there. Codes: 0 finish, 1 progress, 2 icon frame, 3 success, 4 failure with its text in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// UpLoadThread sends this code first, so the screen closes at once while the upload
			// goes on, reported only through the notification, toasts and dialogs.
			case 0:
				finish();
				break;
			case 1:
				// arg1 is the upload percent, 0 to 100, drawn against a progress bar maximum of
				// 100.
				notif.contentView.setTextViewText(R.id.down_tv, "已经上传了" + msg.arg1 + "%");  
				notif.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false);  
				manager.notify(notifyId, notif);  
				break;
			case 2:
				// Steps through the six sending icons; resId wraps to 0 after index 5 while level
				// keeps rising, so at one frame per 200 ms a full cycle takes 1.2 s.
				notif.icon = res[resId];  
				notif.iconLevel = level;  
				resId++;
				level++;
				if (resId >= res.length) {  
					resId = 0;  
				}  
				manager.notify(notifyId, notif);  
				break;
			case 3:
				Toast.makeText(CurrentWeatherDetialActivity.this, "上传完成", Toast.LENGTH_SHORT).show();  
				manager.cancel(notifyId);
				// The Space refresh is broadcast only when the "isUpdate" preference is false.
				boolean isUpdatePic = SharedPreferenceUtils.getBoolean(CurrentWeatherDetialActivity.this, "QX-SP",
						"isUpdate");
				if (!isUpdatePic) {				
					Intent i = new Intent("com.ralvinex.software.qx.ui.notify");  
					i.putExtra("refreshdata", new RefreshData(View_Util.Space, true, false));			
					CurrentWeatherDetialActivity.this.sendBroadcast(i); 
				}
				break;
			case 4:
				manager.cancel(notifyId);
				Utils.dialog(CurrentWeatherDetialActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Animation frames for code 2; notifyId ties each notify call to the cancel calls on codes 3
	 * and 4.
	 */
	int[] res = {R.drawable.mes_sending_01, R.drawable.mes_sending_02, R.drawable.mes_sending_03, R.drawable.mes_sending_04, R.drawable.mes_sending_05, R.drawable.mes_sending_06};
	int resId=0;
	int notifyId = 1001;  
	int level=0; 
	/**
	 * Runs the blocking upload off the UI thread and reports back only through handler messages.
	 */
	private class UpLoadThread extends Thread {
		private Timer timer = new Timer();
		private String outPath;
		
		UpLoadThread(String path) {
			super();
			outPath = path;
		}
		
		public void run() {
			
			Message msg1 = new Message();
			msg1.what = 0;
			handler.sendMessage(msg1);
			
			// Starts at once and repeats every 200 ms, sending code 2 until the timer is cancelled
			// after the upload returns.
			timer.schedule(new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, 0, 200);
			
			
			// Blocking call that sends the user id and type, the typed text, the weather name
			// (empty without a weather row), the last address, the image path and the last
			// coordinates, with a callback for progress.
			String result = QXApi
					.upload(
							sendFeedbackInfoCode,
							application
									.getCurrentUser().getDbId(),
							application.getCurrentUser()
									.getUserType() + "",
							etWeatherInfo
									.getText().toString(),
							(weatherObj == null ? ""
									: weatherObj
											.getWeatherInfoName()),
							SharedPreferenceUtils
									.getString(
											CurrentWeatherDetialActivity.this,
											"QX-SP",
											"last_address"),
							outPath,
							SharedPreferenceUtils
									.getString(
											CurrentWeatherDetialActivity.this,
											"QX-SP",
											"last_latitude"),
							SharedPreferenceUtils
									.getString(
											CurrentWeatherDetialActivity.this,
											"QX-SP",
											"last_longitude"),
							new HttpRequestUtil.UploadFileProcess() {

								@Override
								public void doProcess(long percent) {
									// Progress values above 100 are dropped.
									if(percent<=100){
										Message msg = new Message();
										msg.what = 1;
										msg.arg1 = (int) percent;
										handler.sendMessage(msg);
									}
								}
							});
			// The timer is stopped before the reply is checked, so the icon animation ends on
			// success and failure alike.
			timer.cancel();
			// Uses the same success rule as sendFeedbackResult; each failure clears isUploadpic
			// and sends code 4 with its own text.
			if (result != null && !result.equals("")) {
				JSONObject resultObj;
				try {
					resultObj = new JSONObject(result);
					if(resultObj.getString("result").equals("true")){
						handler.sendEmptyMessage(3);
					}else{
						isUploadpic = false;
						Message msg = new Message();
						msg.what = 4;
						msg.obj = "上传失败";
						handler.sendMessage(msg);	
					}
				} catch (JSONException e) {
					isUploadpic = false;
					Message msg = new Message();
					msg.what = 4;
					msg.obj = "返回的格式有误";
					handler.sendMessage(msg);	
					e.printStackTrace();
				}
			} else {
				isUploadpic = false;
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "亲,网络不给力哦";
				handler.sendMessage(msg);
			}
		}
	};

}
