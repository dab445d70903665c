/*
 * Fills a grid of feedback items. An item with an image URL shows the loaded picture, an item
 * whose content is the camera label shows a camera cell, and any other item shows a placeholder.
 * Touching a picture opens FeedbackShowInfoActivity with that item. Releasing the camera cell runs
 * updatePic: when the network is up, it resets a preference flag, broadcasts a refresh if no user
 * is logged in, and starts the camera with a timestamped output file whose path is saved to
 * preferences. The context must be an Activity, since the camera is started for a result through a
 * cast.
 */
package com.ralvinex.software.qx.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.ui.FeedbackShowInfoActivity;
import com.ralvinex.software.qx.ui.RefreshData;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 我们动态的美图墙
 * 
 */
public class HomeImageViewGridViewAdapter extends BaseAdapter {
	private Context context; // 上下文环境
	private List<FeedBackInfo> list; // 数据集合
	LayoutInflater inflater;
	private boolean otherpage;
	public HomeImageViewGridViewAdapter(Context context,boolean otherpage) {
		this.context = context;
		this.otherpage = otherpage;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference only; the grid updates after notifyDataSetChanged.
	 */
	public void setDatas(List<FeedBackInfo> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_image_gridview_item, null);
			holder = new ViewHolder();
			holder.home_imagegridview = (ImageView) convertView.findViewById(R.id.home_imageview_gridview);
			holder.space_feedback_frame = (FrameLayout)convertView.findViewById(R.id.space_feedback_frame);
			holder.camera_image_linear = (FrameLayout)convertView.findViewById(R.id.camera_image_linear);
			holder.camera_image = (ImageView)convertView.findViewById(R.id.camera_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copy so the anonymous touch listeners below can reference the holder.
		final ViewHolder viewHolder = holder;
		final FeedBackInfo feedBackInfo = list.get(position);
		// A URL counts as present only when it is non-null, non-empty and not the literal text
		// "null".
		if (feedBackInfo.getImageurl() !=null && !"".equals(feedBackInfo.getImageurl()) && !"null".equals(feedBackInfo.getImageurl())){
			// 复用的格子可能是相机格
			holder.camera_image_linear.setVisibility(View.GONE);
			holder.space_feedback_frame.setVisibility(View.VISIBLE);
			ImageFetcher imageFetcher= new ImageFetcher(context, 180);
			// Registers the placeholder together with the URL and target view before the load
			// starts.
			imageFetcher.setDefaultpic(R.drawable.empty_photo, feedBackInfo.getImageurl(), holder.home_imagegridview);
			imageFetcher.loadImage(feedBackInfo.getImageurl(),holder.home_imagegridview);
		}else if("相机".equals(feedBackInfo.getContent())){
			holder.camera_image_linear.setVisibility(View.VISIBLE);
			holder.space_feedback_frame.setVisibility(View.GONE);
			// Darkens the camera background while pressed and restores it on release or cancel;
			// only a release triggers updatePic, and any exception in the handler is swallowed.
			holder.camera_image.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean state = false;
					try {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// Returning true on down and move keeps the view receiving the events
							// of the gesture, so the later release arrives here.
							state = true;
							viewHolder.camera_image.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							state = true;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							state = false;
							viewHolder.camera_image.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
							updatePic();
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							state = false;
							viewHolder.camera_image.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
						}
					} catch (Exception e) {
					}
					return state;
				}
			});
		}else{
			// Recycled cells may have been camera cells, so both visibilities are reset here.
			holder.camera_image_linear.setVisibility(View.GONE);
			holder.space_feedback_frame.setVisibility(View.VISIBLE);
			holder.home_imagegridview.setImageResource(R.drawable.empty_photo);
		}
		// Attached to every cell, camera cells included; the same press, release and cancel
		// tinting applies, and a release opens the detail screen.
		holder.home_imagegridview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean state = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					state = true;
					viewHolder.home_imagegridview.getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					state = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					state = false;
					viewHolder.home_imagegridview.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
					Intent it = new Intent(context,FeedbackShowInfoActivity.class);
					// The whole FeedBackInfo is passed as an extra, so it has to be Serializable
					// or Parcelable.
					it.putExtra("feedBackInfo", feedBackInfo);
					context.startActivity(it);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					state = false;
					viewHolder.home_imagegridview.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				}
				return state;
			}
		});
		return convertView;
	}
	/**
	 * Path of the most recent camera output file, set in getPhotograph.
	 */
	private String currentPhoneUrl;
	public void updatePic(){ //相机
		// Without a network only an error dialog is shown and the camera is not opened.
		if (Utils.isNetWork(context)) {
			SharedPreferenceUtils.putBoolean(context, "QX-SP", "isUpdate", false); //是否是自动发送后的界面
			QXApplication app = (QXApplication)context.getApplicationContext();
			// With no logged-in user a refresh broadcast is sent first; the camera is still opened
			// afterwards.
			if(app.getCurrentUser() == null){
				Intent intent = new Intent("com.ralvinex.software.qx.ui.notify");
				intent.putExtra("refreshdata", new RefreshData(200, true, true));
				context.sendBroadcast(intent);
			}
			getPhotograph();
		}else{
			Utils.dialog(context, "网络连接失败,请检查网络");
		}
	}
	
	private void getPhotograph() { //直接跳转到相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds, e.g. 1234567890123 ms gives
		// "1234567890123.jpg".
		String fileName = new StringBuilder(
				String.valueOf(new Date().getTime())).append(".jpg")
				.toString();
		intent.putExtra( MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Common.DIR.PHONECACHE, fileName)));
		// Built by plain concatenation, so it equals the EXTRA_OUTPUT file path when PHONECACHE
		// ends with a path separator.
		currentPhoneUrl = new StringBuilder(
				String.valueOf(Common.DIR.PHONECACHE)).append(fileName)
				.toString();
		// Saved under the "pic" preferences as picpath, so code outside this adapter can find the
		// captured image.
		SharedPreferenceUtils.putString(context, "pic", "picpath", currentPhoneUrl); //发送初始路径
		((Activity) context).startActivityForResult(intent, 1);
	}
	class ViewHolder {
		ImageView home_imagegridview;
		FrameLayout space_feedback_frame;
		FrameLayout camera_image_linear;
		ImageView camera_image;
		ImageFetcher imageFetcher;
	}
}
