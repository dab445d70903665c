/*
 * Shows a pull-to-refresh, load-more list of image feedback posts, plus a slide-in menu for
 * starting text, photo, gallery or video feedback. The constructor inflates the layout, wires the
 * list to a StaggeredAdapter and fills it from the local database. Refresh and load-more send a
 * QXApi request keyed by the ordinal of the first or last shown post. callBackFunction then parses
 * the JSON on a worker thread, stores each item through feedbackServiceImpl, and adds the stored
 * ones to the top or bottom of the adapter on the UI thread. The menu's open state is held in
 * isFeedbackShow.
 */
package com.ralvinex.software.qx.baseui.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.Common;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.FeedBackInfo;
import com.ralvinex.software.qx.ui.CurrentWeatherDetialActivity;
import com.ralvinex.software.qx.ui.FeedbackShowInfoActivity;
import com.ralvinex.software.qx.ui.MCamera;
import com.ralvinex.software.qx.ui.VedioFeedbackDetialActivity;
import com.ralvinex.software.qx.ui.WritingFeedbackActivity;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.SharedPreferenceUtils;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpGet;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.PopupWindowLayout;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;
import com.ralvinex.software.qx.widget.waterfall.me.maxwin.view.XListView;
import com.ralvinex.software.qx.widget.waterfall.widget.ScaleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片天气列表
 */
public class PicList extends BaseView implements AsyncHttpPost.HttpPostCallBack,
		XListView.IXListViewListener, AsyncHttpGet.HttpGetCallBack {

	private View picListView;

	private XListView mAdapterView = null;

	private StaggeredAdapter mAdapter = null;

	private FeedbackServiceImpl feedbackServiceImpl;

	Bitmap bmp = null;
	private ImageFetcher mImageFetcher;
	private String currentPhoneUrl;
	private LinearLayout show_dimen;
	private ImageView image_background, image_backgrounds;
	/**
	 * True while the feedback menu and its dimming background are visible; feed_show flips it and
	 * exitFeedback clears it.
	 */
	public boolean isFeedbackShow = false;
	private LinearLayout writing_feedback;
	private LinearLayout photograph_feedback;
	private LinearLayout album_feedback;
	private LinearLayout video_feedback;
	private Button feedback_item;
	private PopupWindowLayout pop;

	/**
	 * The call order matters: findViews creates mAdapterView and mAdapter before initDB runs
	 * loadNative, which pushes stored items into them.
	 */
	public PicList(Activity mActivity) {
		super(mActivity);
		picListView = LayoutInflater.from(mActivity).inflate(
				R.layout.weather_pic_list, null);
		findViews();
		initDB();
	}

	/**
	 * The DAO has to exist before loadNative reads from it. feedback_item is the same share button
	 * that findViews wired, given the closed-menu drawable here.
	 */
	private void initDB() {
		feedbackServiceImpl = new FeedbackServiceImpl(getDB());
		feedback_item = (Button) picListView.findViewById(R.id.share);
		feedback_item.setBackgroundResource(R.drawable.feedabck_items);
		loadNative();
	}

	private void findViews() {
		initMenu();
		initTitle(R.string.pic_index_title);
		image_background = (ImageView) picListView
				.findViewById(R.id.image_background);
		image_backgrounds = (ImageView) picListView
				.findViewById(R.id.image_backgrounds);
		Button shareBtn = (Button) picListView.findViewById(R.id.share);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setlayout_Feedback();
			}
		});
		mAdapterView = (XListView) picListView.findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(mActivity);
		// The second argument multiplies out to 10,485,760.
		mImageFetcher = new ImageFetcher(mActivity, 1024 * 1024 * 10);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * Runs on every share click, looking the menu views up again and re-attaching the four
	 * listeners. show_dimen is assigned before feed_show because both feed_show and exitFeedback
	 * dereference it. The dimming view's listener toggles again, which closes the menu since it is
	 * open at that point.
	 */
	private void setlayout_Feedback() {
		show_dimen = (LinearLayout) picListView.findViewById(R.id.show_dimen);
		feed_show();
		writing_feedback = (LinearLayout) picListView
				.findViewById(R.id.writing_feedback);
		photograph_feedback = (LinearLayout) picListView
				.findViewById(R.id.photograph_feedback);
		album_feedback = (LinearLayout) picListView
				.findViewById(R.id.album_feedback);
		video_feedback = (LinearLayout) picListView
				.findViewById(R.id.video_feedback);
		writing_feedback.setOnClickListener(writing_feedback_listener);
		photograph_feedback.setOnClickListener(photograph_feedback_listener);
		album_feedback.setOnClickListener(album_feedback_listener);
		video_feedback.setOnClickListener(video_feedback_listener);
		image_backgrounds.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				feed_show();
			}
		});
	}

	/**
	 * Toggle: when closed, the menu is shown with the enter animation, the dimming view is
	 * revealed and the button switches to its open drawable. When open, control goes to
	 * exitFeedback.
	 */
	private void feed_show() {
		if (!isFeedbackShow) {
			show_dimen.setVisibility(View.VISIBLE);
			AnimationSet animation = (AnimationSet) AnimationUtils
					.loadAnimation(mActivity, R.anim.enter);
			show_dimen.setAnimation(animation);
			isFeedbackShow = true;
			image_backgrounds.setVisibility(View.VISIBLE);
			feedback_item.setBackgroundResource(R.drawable.feedabck_itemn);
		} else {
			exitFeedback();
		}

	}

	/**
	 * Reverses everything feed_show set, restoring the same drawable that initDB applied, so
	 * button and flag stay in step.
	 */
	public void exitFeedback() {
		AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(
				mActivity, R.anim.exit);
		show_dimen.setAnimation(animation);
		show_dimen.setVisibility(View.GONE);
		isFeedbackShow = false;
		image_backgrounds.setVisibility(View.GONE);
		feedback_item.setBackgroundResource(R.drawable.feedabck_items);
	}

	// 写文字反馈
	private OnClickListener writing_feedback_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.isNetWork(mActivity)) {
				writing_feedback_liter();
			} else {
				Utils.dialog(mActivity, "网络连接失败,请检查网络");
			}
		}
	};

	/**
	 * After launching the editor the menu is closed: pop is dismissed when set, otherwise
	 * feed_show runs, which closes the menu because it is open when this item is tapped.
	 */
	private void writing_feedback_liter() {
		Intent intent = new Intent(mActivity, WritingFeedbackActivity.class);
		mActivity.startActivity(intent);
		if (pop != null) {
			pop.dismiss(mActivity);
		} else {
			feed_show();
		}
	}

	// 拍照反馈
	private OnClickListener photograph_feedback_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			photograph();
		}
	};

	/**
	 * Unlike the text, gallery and video items, this closes the menu even when the network check
	 * fails. The isUpdate flag is written only when the camera is actually launched.
	 */
	public void photograph() {
		if (Utils.isNetWork(mActivity)) {
			SharedPreferenceUtils.putBoolean(mActivity, "QX-SP", "isUpdate",
					true);
			getPhotograph();
		} else {
			Utils.dialog(mActivity, "网络连接失败,请检查网络");
		}
		if (pop != null) {
			pop.dismiss(mActivity);
		} else {
			feed_show();
		}
	}

	// 相册反馈
	private OnClickListener album_feedback_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.isNetWork(mActivity)) {
				album();
			} else {
				Utils.dialog(mActivity, "网络连接失败,请检查网络");
			}
		}
	};
	/**
	 * Request code for the gallery pick, distinct from 1 (camera) and 31 (video recorder).
	 */
	private static final int IMAGE_REQUEST_CODE = 10;

	public void album() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*"); // 设置文件类型
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		mActivity.startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
		if (pop != null) {
			pop.dismiss(mActivity);
		} else {
			feed_show();
		}
	}

	/**
	 * Turns a content Uri from the gallery into a file path by reading the MediaStore DATA column
	 * of the first cursor row, then hands it to startAlbumBack.
	 */
	public void backAlbum(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		startAlbumBack(path);
	}

	/**
	 * A null path or a file that does not exist does nothing, with no message shown.
	 */
	public void startAlbumBack(String path) {
		File file = null;
		if (path != null) {
			file = new File(path);
			if (file.exists()) {
				Intent intent = new Intent(mActivity,
						CurrentWeatherDetialActivity.class);
				intent.putExtra("imageFilePath", file.getPath());
				mActivity.startActivity(intent);
			}
		}
	}

	// 视频反馈
	private OnClickListener video_feedback_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.isNetWork(mActivity)) {
				vodieo();
			} else {
				Utils.dialog(mActivity, "网络连接失败,请检查网络");
			}
		}
	};

	/**
	 * Same body as video(): starts the recorder with request code 31, then closes the menu.
	 */
	private void vodieo() {
		Intent intent = new Intent(mActivity, MCamera.class);
		mActivity.startActivityForResult(intent, 31);
		if (pop != null) {
			pop.dismiss(mActivity);
		} else {
			feed_show();
		}
	}

	public void video() {
		Intent intent = new Intent(mActivity, MCamera.class);
		mActivity.startActivityForResult(intent, 31);
		if (pop != null) {
			pop.dismiss(mActivity);
		} else {
			feed_show();
		}
	}

	/**
	 * A null result intent is ignored. A missing or empty "filename" shows a dialog instead of
	 * opening the detail screen. video_size is forwarded as received, even if null.
	 */
	public void saveRecording(Intent data) {
		String filePath;
		String video_size;
		if (data != null) {
			filePath = data.getStringExtra("filename");
			video_size = data.getStringExtra("video_size");
			if (filePath == null || filePath.equals("")) {
				Utils.dialog(mActivity, "没发现视频文件，请重新录制");
			} else {
				Intent intent = new Intent(mActivity,
						VedioFeedbackDetialActivity.class);
				intent.putExtra("filename", filePath);
				intent.putExtra("video_size", video_size);
				mActivity.startActivity(intent);
			}
		}
	}

	/**
	 * Issues a refresh (type 1) before the base class's own loading.
	 */
	@Override
	public void loadData() {
		addItemToContainer(1);
		super.loadData();
	}

	/**
	 * The file name is the current time as 14 digits in yyyyMMddHHmmss form plus ".jpg". The
	 * directory is created if absent. The path stored under pic/picpath is PHONECACHE and the file
	 * name joined directly, saved before the camera starts with request code 1.
	 */
	private void getPhotograph() {
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String strImgPath = Common.DIR.PHONECACHE;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = sdf.format(new Date()) + ".jpg";
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		File out1 = new File(strImgPath, fileName);
		strImgPath = strImgPath + fileName;
		Uri uri = Uri.fromFile(out1);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		SharedPreferenceUtils.putString(mActivity, "pic", "picpath", strImgPath);
		mActivity.startActivityForResult(imageCaptureIntent, 1);
	}

	@Override
	public View getView() {
		return picListView;
	}

	/**
	 * type 1 is refresh and type 2 is load-more; the type also travels as the request code that
	 * callBackFunction receives. Example: with shown ordinals [57, 56, 40], refresh sends "57" and
	 * load-more sends "40". An empty list sends "0" on refresh. Load-more on an empty list just
	 * stops the footer and sends no request.
	 */
	private void addItemToContainer(int type) {
		String city = SharedPreferenceUtils.getString(mActivity, "QX-SP",
				"current_address");
		// Refresh goes from the newest post the feed shows (direction 0), load-more from the
		// oldest (direction 1); the spaces' posts in the same table do not count.
		List<FeedBackInfo> shown = mAdapter.mInfos;
		if (type == 1) {
			String ordinal = shown.isEmpty() ? "0" : shown.get(0).getOrdinal() + "";
			QXApi.feedbackList(this, type, city, ordinal, 0);
		} else if (shown.isEmpty()) {
			mAdapterView.stopLoadMore();
		} else {
			String ordinal = shown.get(shown.size() - 1).getOrdinal() + "";
			QXApi.feedbackList(this, type, city, ordinal, 1);
		}
	}

	/**
	 * mType 0 is the initial local load, 1 is refresh and 2 is load-more; any other value changes
	 * nothing. Both 0 and 1 prepend, and the adapter takes over the passed list as its storage.
	 */
	private void addItemTo(List<FeedBackInfo> list, int mType) {
		if (mType == 1) {
			mAdapter.addItemTop(list);
			mAdapter.notifyDataSetChanged();
			mAdapterView.stopRefresh();
		} else if (mType == 2) {
			mAdapterView.stopLoadMore();
			mAdapter.addItemLast(list);
			mAdapter.notifyDataSetChanged();
		} else if (mType == 0) {
			mAdapterView.stopLoadMore();
			mAdapterView.stopRefresh();
			mAdapter.addItemTop(list);
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * The stored list goes in with mType 0, so both refresh and load-more indicators are stopped
	 * as well.
	 */
	private void loadNative() {
		List<FeedBackInfo> list = feedbackServiceImpl.getFeedBackListInfo(null);
		addItemTo(list, 0);
	}

	/**
	 * A null or empty result, or the exact text {"feedbackList":null}, stops both indicators and
	 * returns without parsing.
	 */
	@Override
	public void callBackFunction(String result, int requestCode) {
		if (result == null || result.equals("")
				|| result.equals("{\"feedbackList\":null}")) {
			mAdapterView.stopRefresh();
			mAdapterView.stopLoadMore();
			return;
		}
		feedbackResult(result, requestCode);
	}

	/**
	 * Parsing and database writes run on a new thread, and the list is handed to the UI thread
	 * only at the end, because the adapter and list view are changed there. A JSONException
	 * partway through ends the loop, but items collected before it are still delivered.
	 */
	private void feedbackResult(final String result, final int requestCode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<FeedBackInfo> list = new ArrayList<FeedBackInfo>();
				try {
					Utils.LOG("result:" + result);
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject
							.getJSONArray("feedbackList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							String address = json.getString("ADDRESS");
							String content = json.getString("CONTENT");
							String feedbackinfoid = json
									.getString("FEEDBACKINFOID");
							String imageurl = json.getString("IMAGEURL");
							String senddat = json.getString("SENDEDAT");
							String userid = json.getString("UserID");
							int ordinal = json.getInt("ordinal");
							FeedBackInfo feedbackListInfoMode = new FeedBackInfo();
							feedbackListInfoMode.setAddress(address);
							feedbackListInfoMode.setContent(content);
							feedbackListInfoMode.setOrdinal(ordinal);
							feedbackListInfoMode.setZan(json
									.getString("Praiseno"));
							feedbackListInfoMode
									.setFeedbackinfoid(feedbackinfoid);
							feedbackListInfoMode.setImageurl(imageurl);
							feedbackListInfoMode.setSenddat(senddat);
							feedbackListInfoMode.setUserid(userid);
							// The item's height stays 0 when "height" is missing or not an int.
							// Any other missing key throws and ends parsing.
							int height = 0;
							try {
								height = json.getInt("height");
							} catch (Exception e) {
								e.getMessage();
							}
							feedbackListInfoMode.setHeight(height);
							// Only items that addFeedback reports as stored are shown; a rejected
							// item is still not shown.
							if (feedbackServiceImpl
									.addFeedback(feedbackListInfoMode)) {
								list.add(feedbackListInfoMode);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// requestCode is the type sent in addItemToContainer, so 1 prepends and 2
						// appends.
						if (1 == requestCode) {
							addItemTo(list, 1);
						} else if (requestCode == 2) {
							addItemTo(list, 2);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		addItemToContainer(1);
	}

	@Override
	public void onLoadMore() {
		addItemToContainer(2);
	}

	/**
	 * Backs the list with mInfos in display order. Rows show the image, the content text and a
	 * praise count.
	 */
	public class StaggeredAdapter extends BaseAdapter {

		private Context mContext;
		private List<FeedBackInfo> mInfos;

		public StaggeredAdapter(Context context) {
			mContext = context;
			mInfos = new ArrayList<FeedBackInfo>();
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view's tag. The click listener is
		 * rebound on each call so it captures this position's item, not the one the recycled view
		 * last showed. The image size is set before loadImage starts fetching.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FeedBackInfo duitangInfo = mInfos.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.activity_feedbacklist_item, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.tvHotNum = ((TextView) convertView
						.findViewById(R.id.tvHotNum));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							FeedbackShowInfoActivity.class);
					intent.putExtra("feedBackInfo", duitangInfo);
					mActivity.startActivity(intent);
					Utils.enterAnim(mActivity);
				}
			});
			holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageWidth(duitangInfo.getWidth());
			holder.imageView.setImageHeight(duitangInfo.getHeight());
			Utils.LOG("image size: " + duitangInfo.getHeight());
			mImageFetcher.loadImage(duitangInfo.getImageurl(),
					holder.imageView);
			// The praise badge is hidden when the count is empty or "0", and shown with the count
			// otherwise.
			if (TextUtils.isEmpty(duitangInfo.getZan())
					|| (duitangInfo.getZan().equals("0"))) {
				holder.tvHotNum.setVisibility(View.GONE);
			} else {
				holder.tvHotNum.setVisibility(View.VISIBLE);
				holder.tvHotNum.setText(duitangInfo.getZan());
			}
			holder.contentView.setText(duitangInfo.getContent());
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView tvHotNum;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The id is the position, so ids shift whenever addItemTop prepends.
			return arg0;
		}

		public void addItemLast(List<FeedBackInfo> datas) {
			mInfos.addAll(datas);
		}

		/**
		 * Appends the current items after the new ones and adopts the passed list itself. Example:
		 * shown [A, B] and datas [C] gives [C, A, B], so the caller's list becomes the adapter's
		 * storage.
		 */
		public void addItemTop(List<FeedBackInfo> datas) {
			datas.addAll(mInfos);
			mInfos = datas;
		}
	}

	public String getCurrentPhoneUrl() {
		return currentPhoneUrl;
	}

}
