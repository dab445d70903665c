/*
 * Shows stored push messages in a pull-to-refresh list and opens a detail screen when a row is
 * tapped. The constructor inflates the layout. findViews then attaches an anonymous adapter and
 * fills the shared list field through reSetDataAdapter, which loadData also calls to reload. The
 * adapter reads that field on every call, so replacing it and notifying is enough to redraw. When
 * storage returns no messages, two hard-coded samples stamped with the current time are shown
 * instead.
 */
package com.ralvinex.software.qx.baseui.notify;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.BaseView;
import com.ralvinex.software.qx.db.dao.impl.FeedbackServiceImpl;
import com.ralvinex.software.qx.db.entity.PushMessage;
import com.ralvinex.software.qx.ui.WarnListShowActivity;
import com.ralvinex.software.qx.utils.Utils;
import com.ralvinex.software.qx.widget.pulltorefresh.PullListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyIndex extends BaseView {

	private View notifyIndexView;

	FeedbackServiceImpl feedbackServiceImpl;

	List<PushMessage> list ;

	LayoutInflater inflater;
	
	PullListView pullListView;
	
	ListView listView;

	public NotifyIndex(Activity mActivity) {
		super(mActivity);
		LayoutInflater layoutInflater=LayoutInflater.from(mActivity);

		// Inflated without a parent; getView hands this root to whoever attaches it.
		notifyIndexView = layoutInflater.inflate(R.layout.notify_list, null);

		// findViews must run after inflation because it looks up the list widget inside
		// notifyIndexView.
		findViews();

		setListener();
	}

	private void setListener() {
	}

	private void findViews() {
		initTitle(R.string.notify_index_title);
		initMenu();
		list = new ArrayList<PushMessage>();
		pullListView = (PullListView) notifyIndexView.findViewById(R.id.warn_list);
		inflater = LayoutInflater.from(mActivity);
		feedbackServiceImpl = new FeedbackServiceImpl(getDB());
		listView = pullListView.getRefreshableView();
		// The adapter field's initializer has already run before the constructor body, so it is
		// non-null here.
		listView.setAdapter(adapter);
		reSetDataAdapter();
	}

	private void reSetDataAdapter() {
		// Swaps the list reference rather than copying into the old list; the adapter still sees
		// the new data because getItem and getCount read the field each time.
		this.list = feedbackServiceImpl.getPushMessage();
		
		// Show sample messages when nothing has been stored yet
		if (list.size() == 0){
			PushMessage pushMessage = new PushMessage();
			pushMessage.setId(1);
			pushMessage.setContent("基于前期强降水已造成严重影响及地质灾害的滞后性,我市各地地质灾害气象风险等级很高。请各地加密监测、巡查,及时撤离危险区域人员,已撤离人员不得擅自返回");
			pushMessage.setTitle("天气预警");
			pushMessage.setSendedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			PushMessage push = new PushMessage();
			push.setId(1);
			push.setTitle("活动策划");
			push.setContent("基于前期强降水已造成严重影响及地质灾害的滞后性,我市各地地质灾害气象风险等级很高。请各地加密监测、巡查,及时撤离危险区域人员,已撤离人员不得擅自返回");
			// The second sample is added first, so it is the top row; setting its time after add
			// still shows, since the list holds the same object. Both samples share id 1, but rows
			// are identified by position.
			list.add(push);
			push.setSendedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			list.add(pushMessage);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return notifyIndexView;
	}

	@Override
	public void loadData() {
		reSetDataAdapter();
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PushMessage pushMessage = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_warnlist_item, null);
				holder = new ViewHolder();
				holder.tVPushMessageContent = (TextView) convertView
						.findViewById(R.id.pushContent);
				holder.tVPushMessageTime = (TextView) convertView
						.findViewById(R.id.pushTime);
				holder.pushItem = (RelativeLayout) convertView 
						.findViewById(R.id.pushItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The content view shows only the title; the whole message object goes to the detail
			// screen in the intent extra.
			holder.tVPushMessageContent.setText(pushMessage.getTitle());
			holder.tVPushMessageTime.setText(pushMessage.getSendedAt());
			holder.pushItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, WarnListShowActivity.class);
					intent.putExtra("pushMessage", pushMessage);
					mActivity.startActivity(intent);
					Utils.enterAnim(mActivity);
				}
			});
			return convertView;
		} 

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public PushMessage getItem(int position) { 
			return list.get(position);
		} 

		@Override
		public int getCount() {
			return list.size();
		}

	};

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tVPushMessageContent;
		TextView tVPushMessageTime;
		RelativeLayout pushItem;
	}
}
