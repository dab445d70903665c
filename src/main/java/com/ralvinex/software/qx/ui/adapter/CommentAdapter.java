/*
 * Binds a list of comment records to rows of a list view, showing avatar, name, text and formatted
 * time for each. Data arrives through setDatas, and getCount and getItem treat a missing list as
 * empty. getView reuses inflated rows through a holder and rebinds every view on each call.
 * Tapping a row, when hosted by a FeedbackShowInfoActivity, opens the commenter's space and closes
 * the current screen, but only when Utils.isuserOtherAccount agrees.
 */
package com.ralvinex.software.qx.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.myspace.OtherSpaceActivity;
import com.ralvinex.software.qx.db.entity.CommentListInfo;
import com.ralvinex.software.qx.db.entity.UserInfo;
import com.ralvinex.software.qx.ui.FeedbackShowInfoActivity;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.widget.waterfall.bitmapfun.util.ImageFetcher;

import java.util.List;

/**
 * 评论适配器
 * 
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentListInfo> list; // 数据集合
	LayoutInflater inflater;
	public CommentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference only and sends no change notification, so the list shows new data after
	 * notifyDataSetChanged or a fresh layout.
	 */
	public void setDatas(List<CommentListInfo> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a row before setDatas is
		// called.
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_feedbackinfo_content_item, null);
			holder = new ViewHolder();
			holder.user_headpic = (ImageView) convertView.findViewById(R.id.user_headpic);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_item = (RelativeLayout)convertView.findViewById(R.id.comment_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentListInfo bean = list.get(position); 
		// A new ImageFetcher is created on every bind.
		ImageFetcher imageFetcher = new ImageFetcher(context, 180);
		// A null or empty URL sets the default head picture directly; otherwise the default is
		// registered as the placeholder before the remote load starts.
		if (bean.getHeadurl() !=null && !"".equals(bean.getHeadurl())) {
			imageFetcher.setDefaultpic(R.drawable.head_default);
			imageFetcher.loadImage(bean.getHeadurl(), holder.user_headpic);
		}else{
			holder.user_headpic.setImageResource(R.drawable.head_default);
		}
		if (bean.getUsername() != null && !"".equals(bean.getUsername())) {
			holder.user_name.setText(bean.getUsername());
		}else{
			holder.user_name.setText("游客");
		}
		holder.comment_content.setText(bean.getComment());
		holder.comment_time.setText(Utils.getInstance().changeDate(bean.getCommenttime()));
		// The listener is replaced on each bind so a recycled row acts on the comment now shown in
		// it.
		holder.comment_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be a FeedbackShowInfoActivity; any
				// other context throws ClassCastException when a row is tapped.
				FeedbackShowInfoActivity activity = (FeedbackShowInfoActivity)context;
				UserInfo userinfo = ((QXApplication)activity.getApplication()).getCurrentUser();
				if(Utils.getInstance().isuserOtherAccount(bean.getUserid(), userinfo)){
					Intent it = new Intent(activity,OtherSpaceActivity.class);
					it.putExtra("otheruserid", bean.getUserid());
					it.putExtra("otherusertype", bean.getType());
					activity.startActivity(it);
					// The current screen is finished after the other user's space is started, so
					// going back skips it.
					activity.finish();
				}
			}
		});
		return convertView;
	}


	class ViewHolder {
		ImageView user_headpic;
		TextView user_name;
		TextView comment_content;
		TextView comment_time;
		RelativeLayout comment_item;
	}
}
