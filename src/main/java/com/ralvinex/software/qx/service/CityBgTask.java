/*
 * Downloads a background image for a city on a worker thread and delivers the decoded Bitmap to
 * onPostExecute on the main thread. A preference chooses between a day or night city photo and an
 * illustration picked from the weather name. The service returns the image as base64, which is
 * written to a file under Common.DIR.CITYBG and then decoded from that file. Subclasses implement
 * onPostExecute, which receives null when nothing was fetched.
 */
package com.ralvinex.software.qx.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.baseui.city.RalvinexWebServiceUtil;
import com.ralvinex.software.qx.utils.BgUtil;
import com.ralvinex.software.qx.utils.ImageUtils;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.StrUtil;

import java.io.File;
import java.util.Date;

 public abstract class CityBgTask { 
	    private Handler handler;
	    private Runnable runnable;
	    private Context context;
	    private String result;
	    private Bitmap bitmap = null;
	    private String imageLocalPath;
	    
	    protected abstract void onPostExecute(Bitmap bitmap); 
	    
	    public CityBgTask(Context context) { 
	        this.context = context;
	        Looper looper = Looper.getMainLooper();
	        handler = new Handler(looper);
	        // The runnable reads the bitmap field when it runs, so it delivers whatever the worker
	        // stored before posting.
	        runnable = new Runnable(){
	          public void run() {
	            onPostExecute(bitmap);
	          }
	        };    
	     }
	    
	    public void exeute(final String weatherName,final String code,final int number,final String cityName) {
	        new Thread(new Runnable() {
	            public void run() {
	                try {
	                	boolean isCityBg = SharedPreferenceUtils.getBoolean(context,
								"QX-SP", "ISCityWeather");
	                	int citybgId = -1;
	                	String base64Str = null;
	                	 if(isCityBg){//取背景
	                		 Date date = new Date();
					        	int timeHour = 0;//默认白天  
					        	// Hours 19 to 23 and 0 to 4 count as night, while 18:00 and 5:00
					        	// still count as day; day keeps citybgId at -1 and night uses -2.
					        	if(date.getHours()>18 || date.getHours()<5){//判断时间是晚上还是白天
					        		timeHour = 1;//夜间
					        		citybgId = -2;//表示取得的是晚间背景  
					        	}
					        	base64Str = RalvinexWebServiceUtil.doGet(
										"getcitybg",
										new String[]{"cityName","type"},
										new Object[]{cityName,timeHour});
	                	 }else{//取插画背景
	                		String weathertag = BgUtil.getBaseWeather(weatherName);
	                		citybgId = BgUtil.getBaseWeatherID(weatherName, context);                		
	                		// A null weather tag leaves base64Str null, so the callback gets a
	                		// null bitmap.
	                		if(weathertag != null){                			
		                		 base64Str = RalvinexWebServiceUtil.doGet(
											"getcitybg",
											new String[]{"cityName", "type","weather"},
											new Object[]{cityName,citybgId+"",weathertag});	                		
	                		}
	                	 }	
	                	 if(StrUtil.IsNotBlank(base64Str)&&!"null".equals(base64Str)){
	                		 imageLocalPath = Common.DIR.CITYBG;
	                		 // With a negative id the file goes into a subfolder named by the city
	                		 // code, so a night city photo ends up as CITYBG + code + separator +
	                		 // "-2.jpg".
	                		 if(citybgId < 0){
	                			 // 负的背景编号存放在城市代码子目录下
	                			 imageLocalPath += code + File.separator;
	                		 }
	                		 File imageFile =new File(imageLocalPath);
	     					if (!imageFile.exists()) {
	     						imageFile.mkdirs();
	     					}
	     					ImageUtils.base64ToBitmap(base64Str, 
	     							imageLocalPath, 
	     							citybgId+".jpg","jpg");
	     					bitmap = BitmapFactory.decodeFile(imageLocalPath+citybgId+".jpg");
		                	 handler.post(runnable);
	                	 }else{
	                		 imageLocalPath = null;
	                		 bitmap = null;
		                	 handler.post(runnable);
	                	 } 
	                } catch (Exception e) { 
	                	// Every path, including failure, posts the runnable once, so the caller
	                	// always gets an answer.
	                	imageLocalPath = null;
	                	handler.post(runnable);
	                } 
	            } 
	        }).start(); 
	    } 
	}
