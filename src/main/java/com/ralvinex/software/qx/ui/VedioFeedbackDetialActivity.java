/*
 * Shows the details of a recorded video feedback clip and, on send, uploads it with the user's
 * location and weather on a background thread. onCreate reads the file path and duration text from
 * the launching Intent, then initData fills in a thumbnail, the file size and the stored address.
 * The send button checks login and the current user, fills the shared vedioFeedbackMode and builds
 * a notification. UpLoadThread then drives that notification through the handler until a result
 * message ends it. setFileList builds attachments from filePathList, which only pull fills here.
 */
package com.ralvinex.software.qx.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.Constants;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.myspace.OtherLoginIndexActivity;
import com.ralvinex.software.qx.db.dao.impl.FocusServiceImpl;
import com.ralvinex.software.qx.db.dao.impl.WeatherServiceImpl;
import com.ralvinex.software.qx.db.entity.FocusCity;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.db.entity.VedioFeedbackMode;
import com.ralvinex.software.qx.db.entity.Weather;
import com.ralvinex.software.qx.utils.GetFileSizeUtil;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.View_Util;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.utils.http.AsyncUploadFile;
import com.ralvinex.software.qx.utils.http.FormFile;
import com.ralvinex.software.qx.utils.http.HttpRequestUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VedioFeedbackDetialActivity extends BaseCommonActivity implements View.OnClickListener, AsyncHttpPost.HttpPostCallBack, AsyncUploadFile.HttpHandler{
	private ImageView ivWeatherImage;
	private EditText etWeatherInfo;
	private Button send_message;
	private String filePath;
	protected List<String> filePathList = new ArrayList<String>();
	private TextView video_size, video_time, video_address;
	private String vodeo_time = "";
	private VedioFeedbackMode vedioFeedbackMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.vedio_feedback_detial);
		super.onCreate(savedInstanceState);
		this.application = (QXApplication) this.getApplication();
		filePath = this.getIntent().getStringExtra("filename");
		vodeo_time = this.getIntent().getStringExtra("video_size");
		findViews();
		
		initData();
	}
	
	private void findViews()
	{
		ivWeatherImage = (ImageView) findViewById(R.id.ivWeatherImage);
		etWeatherInfo = (EditText) findViewById(R.id.etWeatherInfo);
		send_message = (Button) findViewById(R.id.send_message);
		send_message.setOnClickListener(this);
		video_size = (TextView) findViewById(R.id.video_size);
		video_time = (TextView) findViewById(R.id.video_time);
		video_address = (TextView) findViewById(R.id.address);
	}
	
	private void initData(){
		initTitle("天气详情");
		// The micro-kind thumbnail can be null for an unreadable file; zoomBitmap then returns
		// null and the image view is cleared.
		Bitmap bitmap =ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
		vedioFeedbackMode = new VedioFeedbackMode();
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int screenWidth = dm.widthPixels; 
        int screenHeigh = dm.heightPixels; 
        // The thumbnail is stretched to full screen width and half screen height.
        ivWeatherImage.setImageBitmap(zoomBitmap(bitmap, screenWidth, screenHeigh/2));
        File file = new File(filePath);
        String video_sizestr = GetFileSizeUtil.getInstance().formetFileSize(file);
        video_size.setText("视频大小："+video_sizestr);
        video_time.setText("视频时长："+vodeo_time);
        String cityname = SharedPreferenceUtils.getString(this, "QX-SP", "current_address");
        video_address.setText("拍摄地址："+cityname);
	}
	
   /**
    * Rotates the bitmap 90 degrees and then stretches it like initData does; a null bitmap leaves
    * the image view unchanged.
    */
   private void xuanzhuan(Bitmap bitmap)
   {
	    if(bitmap != null)
        {
			 getResources();  
             Matrix matrix = new Matrix();  
             matrix.postRotate(90);  
         int width = bitmap.getWidth();  
         int height = bitmap.getHeight();  
             Bitmap  img_a = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
   
   	             DisplayMetrics dm = new DisplayMetrics(); 
   	             getWindowManager().getDefaultDisplay().getMetrics(dm); 
   	             int screenWidth = dm.widthPixels; 
   	             int screenHeigh = dm.heightPixels; 
   	             Bitmap bitmaps = zoomBitmap(img_a, screenWidth, screenHeigh/2);
                 if(bitmaps != null)
                     ivWeatherImage.setImageBitmap(bitmaps);
             
        }
   }
   /**
    * Scales each axis on its own, so the aspect ratio is not kept: a 96x96 bitmap with w=1080 and
    * h=960 gets factors 11.25 and 10, giving 1080x960. Returns null for a null bitmap.
    */
   public static Bitmap zoomBitmap(Bitmap bitmap,int w,int h)
   {  
       if(bitmap==null)   
           return null;  
       int width  = bitmap.getWidth();  
       int height = bitmap.getHeight();  
       Matrix matrix = new Matrix();  
       float scaleWidht = ((float)w / width);  
       float scaleHeight = ((float)h / height); 
       matrix.postScale(scaleWidht, scaleHeight);  
       return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);  
   }  
   /**
    * Clears the list and stores only this path, so setFileList sends at most one attachment after
    * this call.
    */
   public void pull(String path) {
       filePathList.clear();
       filePathList.add(0, path);
   }

	@Override
	public void callBackFunction(String result, int requestCode) {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId()) {
		case R.id.send_message:
			// Login is checked before the current user, so a logged-out user is sent to log in and
			// never reaches the upload.
			if(!application.isLogin())
			{
				Toast.makeText(this, "亲，你还没有登录，请先登录", Toast.LENGTH_LONG).show();
				Intent loginIntent = new Intent(this, OtherLoginIndexActivity.class);
				startActivity(loginIntent);
			}
			else if (application.getCurrentUser() == null) {
				Utils.dialog(this, "未获取到游客账号, 请稍后重试!");
				Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
				 // Asks listeners to refresh so the guest account can be fetched before a retry.
				 intent.putExtra("refreshdata", new RefreshData(200, true, true));
				 sendBroadcast(intent);
			}
			else {
				String cityname = SharedPreferenceUtils.getString(this, "QX-SP", "current_address");
				String latitude = SharedPreferenceUtils.getString(this, "QX-SP", "last_latitude");
				String longitude = SharedPreferenceUtils.getString(this, "QX-SP", "last_longitude");
				FocusServiceImpl focusServiceImpl = new FocusServiceImpl(QXApplication.getInstance().getSqliteDatabase(2));
				FocusCity focusCity = focusServiceImpl.getCurrentFocus();
				WeatherServiceImpl weatherServiceImpl = new WeatherServiceImpl(QXApplication.getInstance().getSqliteDatabase(2));
				String currentWeather = "";
				// Looks up the cached weather by the current focus city's id; if no row matches,
				// currentWeather stays empty.
				Weather weatherObj = weatherServiceImpl.search(null, " code = ? ", new String[]{focusCity.getId()}, null, null, null);
				if (weatherObj != null) {
					currentWeather = weatherObj.getWeatherInfoName();
				}
				vedioFeedbackMode.setLatitude(latitude);
				vedioFeedbackMode.setLongitude(longitude);
				vedioFeedbackMode.setCurrentweather(currentWeather);
				vedioFeedbackMode.setPosition(cityname);
				UserInfo user = application.getCurrentUser();
				vedioFeedbackMode.setUserid(user.getDbId());
				vedioFeedbackMode.setUsertype(user.getUserType()+"");
				vedioFeedbackMode.setOtherremark(etWeatherInfo.getText().toString());
				// Must run before the upload thread starts, because the thread sends whatever
				// vedioFeedbackMode holds at that point.
				setFileList(vedioFeedbackMode);
				
				Intent intent = new Intent(this, MainActivity.class);
				manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The notification is only built here; it first appears when the handler posts it
				// for a progress or icon message.
				notif = new Notification();
				notif.icon = R.drawable.mes_sending_01;
				
				notif.tickerText = "正在上传...";
				PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
				notif.contentView = new RemoteViews(getPackageName(),R.layout.customer_notitfication_layout);
				notif.contentIntent = pIntent; 
				UpLoadThread thread = new UpLoadThread(filePath);
				thread.start();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * The notification and its manager are set in onClick and read by the handler, so handler
	 * messages 1 to 4 assume a send has already started.
	 */
	Notification notif;
	NotificationManager manager;
	int resId;
	int level;
	/**
	 * Animation frames for the notification icon; resId indexes this array and wraps to 0 after
	 * the sixth frame.
	 */
	int[] res = new int[]{R.drawable.mes_sending_01,
			              R.drawable.mes_sending_02,
			              R.drawable.mes_sending_03,
			              R.drawable.mes_sending_04,
			              R.drawable.mes_sending_05,
			              R.drawable.mes_sending_06};
	/**
	 * The same id is used for every update and cancel, so all of them act on one notification.
	 */
	int notifyId = 1001;
	// 0: close screen, 1: upload progress, 2: animate notification icon, 3: upload done, 4: upload error
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				VedioFeedbackDetialActivity.this.finish();
				break;
			case 1:
				notif.contentView.setTextViewText(R.id.down_tv, "已经上传了"+msg.arg1+"%");
				notif.contentView.setProgressBar(R.id.pb, 100, msg.arg1, false); 
				manager.notify(notifyId, notif);
				break;
			case 2:
				notif.icon = res[resId];
				// level grows by one on every tick and is never reset, unlike resId.
				notif.iconLevel = level;
				resId ++;
				level ++;
				if(resId >= res.length){
					resId = 0;
				}
				manager.notify(notifyId, notif);
				break;
			case 3:
				Toast.makeText(VedioFeedbackDetialActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
				manager.cancel(notifyId);
				// The refresh broadcast is sent only when the "isUpdate" preference is false.
				boolean isUpdatePic = SharedPreferenceUtils.getBoolean(VedioFeedbackDetialActivity.this, "QX-SP", "isUpdate");
				if(!isUpdatePic)
				{
					Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
					intent.putExtra("refreshdata", new RefreshData(View_Util.Space, true, false));
					sendBroadcast(intent);
				}
				break;
			case 4:
				manager.cancel(notifyId);
				// msg.obj carries the error text set by UpLoadThread.
				Utils.dialog(VedioFeedbackDetialActivity.this, msg.obj.toString());
				break;
			}
		}
	};
	private class UpLoadThread extends Thread
	{
		private String outPath;
		private Timer timer = new Timer();
		/**
		 * Only stores the path; the upload itself sends the activity's filePath and
		 * vedioFeedbackMode.
		 */
		UpLoadThread(String path)
		{
			this.outPath = path;
		}
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 0;
			// Message 0 closes the screen right away, while the thread goes on uploading and
			// updating the notification.
			handler.sendMessage(msg);
			// Starts with no delay and then asks the handler every 200 ms to show the next icon
			// frame, until the upload returns.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, 0, 200);
			// This call blocks the thread until the upload finishes; progress is reported through
			// doProcess on the same background side and handed to the handler.
			String result = QXApi.vedioFeedback(VedioFeedbackDetialActivity.this, 1, vedioFeedbackMode, filePath, new HttpRequestUtil.UploadFileProcess() {
				@Override
				public void doProcess(long percent) {
					// Values above 100 are dropped, so the progress bar never goes past its
					// maximum of 100.
					if (percent <= 100) {
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = (int) percent;
						handler.sendMessage(msg);
					}
				}
			});
			// Stops the icon animation before the result is handled, so no frame message follows
			// the final done or error message.
			timer.cancel();
			// A null or empty reply counts as a network failure and shows the network error text.
			if(result != null && !result.equals(""))
			{
				try {
					JSONObject object = new JSONObject(result);
					// Only the string "true" in the "result" field counts as success; any other
					// value gives the upload-failed message, and a missing field or a body that is
					// not JSON gives the format-error message.
					String resStr = object.getString("result");
					if(resStr.equals("true"))
						handler.sendEmptyMessage(3);
					else
					{
						// A new Message is created because the first one was already sent to the
						// handler.
						msg = new Message();
						msg.what = 4;	
						msg.obj = "上传失败";
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg = new Message();
					msg.what = 4;	
					msg.obj = "返回的格式有误";
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
			else
			{
				msg = new Message();
				msg.what = 4;	
				msg.obj = "亲,网络不给力哦";
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Turns each existing file in filePathList into a FormFile named "img" plus k. Paths that are
	 * missing or not plain files are skipped.
	 */
	public void setFileList(VedioFeedbackMode vedioFeedbackMode) {
		int k = 0;
		int attachmentType = 0;
		// The array has one slot per path and is filled by index i, so a skipped path leaves a
		// null slot. An empty list gives an empty array and attachment type 0.
		FormFile[] formFileList = new FormFile[filePathList.size()];
		for (int i = 0; i < filePathList.size(); i++) {

			File file = new File(filePathList.get(i));
			if (file.exists() && file.isFile()) {
				// k counts only accepted files, so names stay consecutive: for paths [missing,
				// a.mp4] the second file is named "img0" and is stored in slot 1.
				FormFile formFile = new FormFile("img" + k, file, "img" + k,
						Utils.fileType(filePathList.get(i)));
				formFileList[i] = formFile;
				k++;
				// 2 = video attachment, 1 = picture attachment
				if(Utils.isFilter(Utils.fileType(filePathList.get(i)), Constants.VIDEOTYPE))
				{
					attachmentType = 2;
				}
				else
				{
					attachmentType = 1;
				}
			}
		}
		// The type comes from the last accepted file only: 2 if its type passes the
		// Constants.VIDEOTYPE filter, otherwise 1, and 0 if no file was accepted.
		vedioFeedbackMode.setAttachmenttype(attachmentType);
		vedioFeedbackMode.setVideofile(formFileList);
	}
}
