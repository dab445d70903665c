/*
 * Handles broadcasts from the JPush SDK. A custom message's JSON payload becomes a PushMessage,
 * which is saved to the local database, shown as a status-bar notification with an optional sound,
 * and announced to the app by broadcast. A tapped notification reparses the same payload and opens
 * WarnListShowActivity with it. The database handle and the Notification object live in fields of
 * this receiver instance, while the next notification id is kept in shared preferences.
 */
package com.ralvinex.software.qx.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.dao.AssetsDatabaseManager;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.ui.RefreshData;
import com.ralvinex.software.qx.ui.WarnListShowActivity;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.View_Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Reused for every notification this instance shows, so its number keeps counting up across
	 * messages.
	 */
	private Notification n = new Notification();
	private SQLiteDatabase sqliteDatabase;
	/**
	 * Holds the most recent player started by playRing; each player releases itself when playback
	 * completes.
	 */
	public static MediaPlayer mp;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction()); 

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// registration needs no handling here
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			System.out.println("收到了自定义消息。消息内容是：" + message);
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			// Rebuilds the message from the payload instead of reading the database, so the
			// activity receives a null extra when the payload is empty or not valid JSON.
			PushMessage pushMessage = parsePushmessage(context, bundle);
			
			Intent i = new Intent(context, WarnListShowActivity.class);
			i.putExtra("pushMessage", pushMessage);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Any JSON error, including a missing title, content or time key, skips the save and the
	 * notification, yet the MESSAGE_RECEIVED broadcast is still sent whenever the raw message is
	 * non-empty.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

		Intent msgIntent = new Intent("com.ralvinex.software.qx.MESSAGE_RECEIVED_ACTION");

		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject extraJson = new JSONObject(message );
				if (null != extraJson && extraJson.length() > 0 ) {				
					PushMessage pushMessage = new PushMessage();

					//时间转换器
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					// smt accepts one- or two-digit hours and sdf1 writes two, so a sent time of
					// 9:05:00 is stored as 09:05:00; if parsing fails the sent time stays unset
					// and the message is still saved.
					SimpleDateFormat smt = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");		

					String d = extraJson.getString("time");
					Date date = null;
					try  {					
						date=smt.parse(d);  
						pushMessage.setSendedAt(sdf1.format(date));
					} catch (Exception e1) {
						e1.printStackTrace();
					}  

					pushMessage.setTitle(extraJson.getString("title"));
					pushMessage.setContent(extraJson.getString("content"));
					
					FeedbackServiceImpl feedbackServiceImpl = new FeedbackServiceImpl(getDB(context));
					feedbackServiceImpl.insertPushMessage(pushMessage);					
					
					showNotifity(context, extraJson.getString("content"), extraJson.getString("title"), pushMessage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			context.sendBroadcast(msgIntent);
		}			
	}
	
	/**
	 * Uses the same parsing as processCustomMessage but saves nothing. It returns null for an
	 * empty payload or an empty object; after a JSONException it still returns the partly filled
	 * object, because pushMessage was assigned before the keys were read.
	 */
	private PushMessage parsePushmessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		PushMessage pushMessage = null;

		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject extraJson = new JSONObject(message );
				if (null != extraJson && extraJson.length() > 0 ) {				
					 pushMessage = new PushMessage();

					//时间转换器
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					SimpleDateFormat smt = new SimpleDateFormat("yyyy/MM/dd H:mm:ss");		

					String d = extraJson.getString("time");
					Date date = null;
					try  {					
						date=smt.parse(d);  
						pushMessage.setSendedAt(sdf1.format(date));
					} catch (Exception e1) {
						e1.printStackTrace();
					}  
					pushMessage.setTitle(extraJson.getString("title"));
					pushMessage.setContent(extraJson.getString("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		return pushMessage;
	}

	private void showNotifity(Context context, String content, String title, PushMessage pushMessage) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (n == null) {
			n = new Notification();
		}
		n.number++;
		n.icon = R.drawable.logo;
		n.tickerText = content;
		n.when = System.currentTimeMillis();
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = new Intent(context, WarnListShowActivity.class);
		i.putExtra("pushMessage", pushMessage);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The stored index is both the PendingIntent request code and the notification id, and it
		// is then advanced, so each message keeps its own notification and extras: with index 3
		// the message is posted as id 3 and 4 is saved.
		int notifyindex = SharedPreferenceUtils.getInt(context,
				"QX-SP", "notifyindex");
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, notifyindex, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, title, content, contentIntent);
		nm.notify(notifyindex, n);
		SharedPreferenceUtils.putInt(context, "QX-SP",
				"notifyindex", notifyindex + 1);
		
		boolean isNotify = SharedPreferenceUtils.getBoolean(context, "QX-SP", "isnotice");
		if (isNotify) {	
			playRing(context);
		}
		
		Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
		intent.putExtra("refreshdata", new RefreshData(View_Util.Notify, true));
		context.sendBroadcast(intent);
	}
	
	/**
	 * Opens the bundled database once through AssetsDatabaseManager and caches it, so later calls
	 * on this receiver reuse the same handle.
	 */
	public SQLiteDatabase getDB(Context ctx) {
		if (sqliteDatabase == null) {
			AssetsDatabaseManager.initManager(ctx);
			// 获取管理对象，因为数据库需要通过管理对象才能够获取
			AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
			// 通过管理对象获取数据库
			sqliteDatabase = mg.getDatabase("qxweather.db", 1);
		}
		return sqliteDatabase;
	}
	
	private void playRing(Context context) {
		try {
			// MediaPlayer.create returns null when the sound cannot be prepared; the resulting
			// exception is caught below, so a failed ring does not stop the refresh broadcast that
			// follows.
			mp = MediaPlayer.create(context, R.raw.a1);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release(); // 播放完毕后释放资源
				}
			});
			mp.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
