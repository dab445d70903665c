/*
 * Records a video with the camera. surfaceCreated opens the camera and starts the preview. The
 * first button press unlocks the camera to a MediaRecorder writing an MP4 and starts a one-second
 * timer. The second press stops, releases and returns the file name and the elapsed time, then
 * closes. A recorder exists only while recording. The camera is released when the surface goes
 * away.
 */
package com.ralvinex.software.qx.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录制视频:按一下开始,再按一下停止,把文件名(filename)和时长(video_size)返回给调用者
 */
public class MCamera extends Activity implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private Button recordButton;
	private TextView timeText;
	private boolean isRecording = false;
	/**
	 * Path of the current recording; set to empty when stopping yields no usable file.
	 */
	private String fileName = "";
	private int seconds = 0;
	/**
	 * Created on the UI thread, so the timer's text updates run there too.
	 */
	private Handler handler = new Handler();

	// 每秒更新录制时长
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			seconds++;
			timeText.setText(formatTime(seconds));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcamera);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.mcamera_surface);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		timeText = (TextView) findViewById(R.id.mcamera_time);
		recordButton = (Button) findViewById(R.id.mcamera_record);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
	}

	private void startRecording() {
		// The yyyyMMddHHmmss stamp has one-second resolution, so two recordings in the same second
		// get the same path.
		fileName = Common.DIR.PHONECACHE
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
		try {
			// The camera must be unlocked before the recorder can use it. If the surface never
			// opened it, camera is null, the exception is caught, and only the toast shows.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then output format, then encoders, then
			// output file and preview, then prepare and start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// 90 matches the preview rotation set in surfaceCreated, so players show the clip
			// upright.
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setOutputFile(fileName);
			mediaRecorder.setPreviewDisplay(holder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Undoes a half-built recorder and relocks the camera; state stays not-recording.
			releaseRecorder();
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// State, timer and button change only after start succeeded.
		isRecording = true;
		seconds = 0;
		timeText.setText(formatTime(seconds));
		recordButton.setText("停止");
		// The first tick comes after one second, so 00:00 shows during the first second.
		handler.postDelayed(timeRunnable, 1000);
	}

	private void stopRecording() {
		// The timer is stopped first, so the reported time is the count at the moment of stopping.
		handler.removeCallbacks(timeRunnable);
		isRecording = false;
		try {
			// stop throws when no valid data was recorded, e.g. on an immediate second press.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录得太短没有数据:不返回文件
			new File(fileName).delete();
			fileName = "";
		}
		releaseRecorder();
		Intent data = new Intent();
		// The caller receives "" when the clip was dropped and must check for it.
		data.putExtra("filename", fileName);
		// This is a duration, not a byte count: 75 seconds is sent as "01:15".
		data.putExtra("video_size", formatTime(seconds));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Locks the camera only when a recorder existed, returning it to this activity's preview.
	 */
	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
		}
	}

	// 时长显示为 分:秒
	private String formatTime(int time) {
		// Minutes are not capped at 59: 3725 seconds gives "62:05".
		return String.format("%02d:%02d", time / 60, time % 60);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Opens the first back-facing camera; if none exists the null result fails on the next
			// line, and the screen closes with a toast.
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 离开界面时结束录制并释放摄像头
		if (isRecording) {
			stopRecording();
		}
		if (camera != null) {
			// Preview stops before release; the field is cleared so a second call does nothing.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
