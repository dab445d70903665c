/*
 * Shows the message board of one user, whose id, name and head image URL arrive as intent extras,
 * and lets people leave messages or replies on it. initData shows the owner's head and asks QXApi
 * for the list with request code 1. callBackFunction turns the JSON result into Leave_MessagesMode
 * items for LeaveMessageAdapter and updates the count text. Submitting from a ReplyDialog goes
 * through commit_listener with request code 2, and a success reloads the list. The isfangke extra
 * switches to visitor mode: a compose icon appears and every row's reply button is hidden.
 */
package com.ralvinex.software.qx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.db.entity.Leave_MessagesMode;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.utils.QXApi;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.utils.http.AsyncHttpPost;
import com.ralvinex.software.qx.widget.CustomRelativeLayout;
import com.ralvinex.software.qx.widget.MyListView;
import com.ralvinex.software.qx.widget.ReplyDialog;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_CommentsLeaveMessageActivity extends BaseCommonActivity implements AsyncHttpPost.HttpPostCallBack, OnClickListener {

	private MyListView leavemessagelistview;
	private LeaveMessageAdapter adapter;
	private CustomRelativeLayout jianpan_layout;
	private ImageView liuyanban_imageView;
	ImageView liuyan_imageView;
	private TextView count;
	private View view;

	private UserInfo myuserInfo;

	private boolean isshow = false;
	private boolean isMySpace = false;

	private ReplyDialog replyDialog;

	/**
	 * Message being replied to. A row's reply button sets it, and commit_listener reads it to
	 * decide between sending a reply and posting a new message.
	 */
	private Leave_MessagesMode mode;

	/**
	 * Rebuilt from scratch on every callBackFunction call and handed to the adapter by reference.
	 */
	private List<Leave_MessagesMode> leaveList;

	/**
	 * Read from the "isfangke" extra in onCreate. getView and commit_listener also read it.
	 */
	Boolean isfangke = false;

	protected void onCreate(Bundle savedInstanceState) {
		// Inflated by hand and kept in view because ReplyDialog.menu_press is later given this
		// root view.
		view = LayoutInflater.from(this).inflate(R.layout.view_commentleavemessage, null);
		setContentView(view);
		super.onCreate(savedInstanceState);
		isfangke = getIntent().getBooleanExtra("isfangke", false);
		if (isfangke) {
			liuyan_imageView = (ImageView) view.findViewById(R.id.liuyan_imageViewT);
			liuyan_imageView.setVisibility(View.VISIBLE);
			liuyan_imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					replyDialog = new ReplyDialog(View_CommentsLeaveMessageActivity.this);
					// The dialog opens only when the current user has a name; otherwise a toast is
					// shown instead.
					if (application.getCurrentUser().getName() != null) {
						replyDialog.setTitle(application.getCurrentUser().getName() + "对" + myuserInfo.getName()
								+ "的留言");
						replyDialog.setCommit_replyOnclickListener(commit_listener);
						replyDialog.menu_press(View_CommentsLeaveMessageActivity.this, view, 40);

					} else {
						Toast.makeText(View_CommentsLeaveMessageActivity.this, "请先登录", Toast.LENGTH_LONG)
								.show();
					}
				}
			});
		}
		// Must run before initData, which uses the list view and head image found here;
		// callBackFunction later uses count.
		findViews();
		initData();
	}

	private void findViews() {
		leavemessagelistview = (MyListView) findViewById(R.id.leavemessagelistview);
		jianpan_layout = (CustomRelativeLayout) findViewById(R.id.jianpan_layout);
		liuyanban_imageView = (ImageView) findViewById(R.id.liuyanban_imageView);

		count = (TextView) findViewById(R.id.count);

	}

	private void initData() {
		this.initTitle("留言");
		adapter = new LeaveMessageAdapter(this);
		leavemessagelistview.setAdapter(adapter);

		Intent intent = getIntent();
		// Board owner built from intent extras. Its DbId drives the fetch and is compared with
		// each message's _MYUSERID in getView.
		myuserInfo = new UserInfo();
		myuserInfo.setDbId(intent.getStringExtra("myuserid"));
		myuserInfo.setName(intent.getStringExtra("myusername"));
		myuserInfo.setHeadUrl(intent.getStringExtra("myuserheadurl"));

		// A non-empty URL is loaded remotely with the default head as placeholder. Otherwise the
		// default drawable is shown with corners rounded at radius 120.
		if (myuserInfo.getHeadUrl() != null && !"".equals(myuserInfo.getHeadUrl())) {
			ImageFetcher imageFetcher = new ImageFetcher(this, 180);
			imageFetcher.setDefaultpic(R.drawable.head_default, true, null);
			imageFetcher.loadImage(myuserInfo.getHeadUrl(), liuyanban_imageView);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.head_default);
			if (bitmap!=null) {
				liuyanban_imageView.setImageBitmap(Utils.getInstance().toRoundCorner(bitmap, 120));
			}
		}

		// The progress dialog is closed by cancelDialog at the start of callBackFunction.
		showDialog("获取留言数据中,请稍后...");
		QXApi.view_CommentsLeaveMessage(this, 1, myuserInfo.getDbId());

	}

	@Override
	public void callBackFunction(String result, int requestCode) {
		// Allocated on every callback, so the list never carries over entries from an earlier
		// load.
		leaveList = new ArrayList<Leave_MessagesMode>();
		cancelDialog();
		if (1 == requestCode) {
			if (result != null && !result.isEmpty()) {
				try {
					JSONObject object = new JSONObject(result);
					// Messages sit under the "code" array. getString throws if a field is missing,
					// so with three entries where the second lacks "_HEAD", only the first is kept
					// and the count reads 1.
					JSONArray array = object.getJSONArray("code");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						Leave_MessagesMode leave_MessagesMode = new Leave_MessagesMode();
						leave_MessagesMode.set_ISREPLYDATE(jsonObject.getString("_ISREPLYDATE"));
						leave_MessagesMode.set_LEAVECONTENT(jsonObject.getString("_LEAVECONTENT"));
						leave_MessagesMode.set_LID(jsonObject.getString("_LID"));
						leave_MessagesMode.set_LTIME(jsonObject.getString("_LTIME"));
						leave_MessagesMode.set_MYUSERID(jsonObject.getString("_MYUSERID"));
						leave_MessagesMode.set_NAME(jsonObject.getString("_NAME"));
						leave_MessagesMode.set_OTHERUSERID(jsonObject.getString("_OTHERUSERID"));
						leave_MessagesMode.set_HEAD(jsonObject.getString("_HEAD"));
						leave_MessagesMode.set_UNAME(jsonObject.getString("_UNAME"));
						leaveList.add(leave_MessagesMode);
					}
				} catch (JSONException e) {
					Toast.makeText(this, "暂时没有留言信息哦", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "亲，你的网络不给力哦", Toast.LENGTH_LONG).show();
			}
			// Also runs after a null or empty result, so a network failure shows an empty list and
			// a count of 0.
			adapter.setDatas(leaveList);
			count.setText("共有" + leaveList.size() + "条留言");
			adapter.notifyDataSetChanged();
		} else if (2 == requestCode) {
			if (result != null && !result.isEmpty()) {
				// Only the exact string "-1" counts as failure; any other non-empty result is
				// treated as success.
				if (!"-1".equals(result)) {
					Toast.makeText(this, "消息发送成功", Toast.LENGTH_LONG).show();
					replyDialog.dismiss(this);
					// Reloads with request code 1 so the new message appears; no progress dialog
					// is shown for this reload.
					QXApi.view_CommentsLeaveMessage(this, 1, myuserInfo.getDbId());
				} else {
					Toast.makeText(this, "回复失败", Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(this, "亲，你的网络不给力哦", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * 评论list的adapter
	 */
	private class LeaveMessageAdapter extends BaseAdapter {
		/**
		 * Null until setDatas is called; getCount returns 0 in that state, so the list starts
		 * empty.
		 */
		private List<Leave_MessagesMode> list;
		LayoutInflater inflater;
		private Context context;

		public LeaveMessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setDatas(List<Leave_MessagesMode> list) {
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
			return list == null ? 0 : list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.leave_message_item, null);
				holder = new ViewHolder();
				holder.leave_head = (ImageView) convertView.findViewById(R.id.leave_head);
				holder.username = (TextView) convertView.findViewById(R.id.username);
				holder.leave_content = (TextView) convertView.findViewById(R.id.leave_content);
				holder.leave_time = (TextView) convertView.findViewById(R.id.leave_time);
				holder.reply = (TextView) convertView.findViewById(R.id.reply);
				// INVISIBLE rather than GONE keeps the reply button's space in the row layout.
				if (isfangke) {
					holder.reply.setVisibility(View.INVISIBLE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Leave_MessagesMode bean = list.get(position);
			holder.leave_content.setText(bean.get_LEAVECONTENT());
			holder.leave_time.setText(bean.get_LTIME());
			// Set again on every bind so a recycled row captures its current bean and not the one
			// it was built for.
			holder.reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mode = bean;

					replyDialog = new ReplyDialog(View_CommentsLeaveMessageActivity.this);
					// Title joins the board owner's name and the message author's _NAME.
					replyDialog.setTitle(myuserInfo.getName() + "对" + mode.get_NAME() + "的回复");
					replyDialog.setCommit_replyOnclickListener(commit_listener);
					replyDialog.menu_press(View_CommentsLeaveMessageActivity.this, view, 40);

				}
			});

			// "1" marks a reply row, shown as author, target and a reply marker; any other value
			// shows a plain message by the author.
			if ("1".equals(bean.get_ISREPLYDATE())) {
				holder.username.setText(bean.get_NAME() + "对" + bean.get_UNAME() + "回复:");
			} else {
				holder.username.setText(bean.get_NAME() + "留言");
			}

			// Visitors never see reply buttons. The owner sees them on every row except those
			// whose _MYUSERID equals the owner's id.
			if (isfangke) {
				holder.reply.setVisibility(View.INVISIBLE);
			} else {
				if (bean.get_MYUSERID().equals(myuserInfo.getDbId())) {
					holder.reply.setVisibility(View.INVISIBLE);
				} else {
					holder.reply.setVisibility(View.VISIBLE);
				}
			}

			if (bean.get_HEAD() != null && !"".equals(bean.get_HEAD())) {
				// A new fetcher is created for each bind; rows without a head URL get the default
				// drawable directly.
				ImageFetcher imageFetcher = new ImageFetcher(View_CommentsLeaveMessageActivity.this, 180);
				imageFetcher.setDefaultpic(R.drawable.head_default);
				imageFetcher.loadImage(bean.get_HEAD(), holder.leave_head);
			} else {
				holder.leave_head.setImageResource(R.drawable.head_default);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView leave_head;
			TextView username;
			TextView leave_content;
			TextView leave_time;
			TextView reply;

		}
	}

	/**
	 * Shared by both ways of opening the dialog: the visitor compose icon and a row's reply
	 * button.
	 */
	private OnClickListener commit_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String comment_contentStr = replyDialog.getLeavemessage();
			// Empty input only shows a toast, so nothing is sent and the dialog stays open.
			if (comment_contentStr.isEmpty()) {
				Toast.makeText(View_CommentsLeaveMessageActivity.this, "请输入回复内容", Toast.LENGTH_LONG).show();
			} else {
				showDialog("正在提交回复数据,请稍后...");
				String currentuserid = application.getCurrentUser().getDbId();
				// In owner mode with mode set, replymessage goes to that message's author with
				// flag "1". Otherwise commitLeaveMessage posts a new message to the board owner
				// with flag "0". Visitors always post.
				if (!isfangke) {
					if (mode != null) {
						QXApi.replymessage(View_CommentsLeaveMessageActivity.this, 2, currentuserid,
								mode.get_MYUSERID(), myuserInfo.getName(), mode.get_NAME(),
								comment_contentStr, "1");
					} else {
						QXApi.commitLeaveMessage(View_CommentsLeaveMessageActivity.this, 2, currentuserid,
								myuserInfo.getDbId(), application.getCurrentUser().getName(), comment_contentStr, "0");
					}
				} else {
					QXApi.commitLeaveMessage(View_CommentsLeaveMessageActivity.this, 2, currentuserid,
							myuserInfo.getDbId(), application.getCurrentUser().getName(), comment_contentStr, "0");
				}
			}

		}
	};

}
