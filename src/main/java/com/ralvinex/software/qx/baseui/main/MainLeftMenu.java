/*
 * Builds the side menu from the main_left_menu layout and wires a click handler onto six rows.
 * Each click first shows only the clicked row's marker image through setBgGround, then passes a
 * View_Util index to the registered listener. The my-space row sends Space or Login, depending on
 * the login state read from QXApplication at click time. Until setOnChangeViewListener is called,
 * clicks change nothing. The host attaches the inflated view, which it gets from getView.
 */
package com.ralvinex.software.qx.baseui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.utils.View_Util;

public class MainLeftMenu {
	private RelativeLayout weather_layout;
	private RelativeLayout notify_layout;
	private RelativeLayout pic_layout;
	private RelativeLayout myspace_layout;
	private RelativeLayout near_layout;
	private RelativeLayout more_layout;
	private ImageView imageView_weather_layout;
	private ImageView imageView_notify_layout;
	private ImageView imageView_pic_layout;
	private ImageView imageView_myspace_layout;
	private ImageView imageView_near_layout;
	private ImageView imageView_more_layout;
	private View mMainLeftMenu;
	private Context mContext;
	public static int mChooesId = 0;

	/**
	 * Null until setOnChangeViewListener is called; while null, every click handler skips both the
	 * marker update and the notification.
	 */
	private onChangeViewListener mOnChangeViewListener;

	public MainLeftMenu(Context context) {
		mContext = context;
		// Inflated with no parent, so the menu is not on screen until a caller adds the view
		// returned by getView.
		mMainLeftMenu = LayoutInflater.from(context).inflate(
				R.layout.main_left_menu, null);

		// Must run before setListener, because the listeners are attached to the row fields that
		// this call fills.
		findViewById();
		setListener();
	}

	/**
	 * Looks up the six clickable rows and the six marker images by id; a missing id leaves a null
	 * field, which makes setListener or setBgGround throw.
	 */
	private void findViewById() {
		weather_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.weather_layout);
		notify_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.notify_layout);
		pic_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.pic_layout);
		myspace_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.myspace_layout);
		near_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.near_layout);
		more_layout = (RelativeLayout) mMainLeftMenu
				.findViewById(R.id.more_layout);
		imageView_weather_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_weather_layout);
		imageView_notify_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_notify_layout);
		imageView_pic_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_pic_layout);
		imageView_myspace_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_myspace_layout);
		imageView_near_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_near_layout);
		imageView_more_layout = (ImageView) mMainLeftMenu
				.findViewById(R.id.imageView_more_layout);
		
	}

	private void setListener() {
		weather_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The marker update sits inside this guard too, so without a listener the
				// highlight stays where it was.
				if (mOnChangeViewListener != null) {
					setBgGround(View_Util.Weather);
					mOnChangeViewListener.onChangeView(View_Util.Weather);
				}
			}
		});
		pic_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnChangeViewListener != null) {
					setBgGround(View_Util.Pic);
					mOnChangeViewListener.onChangeView(View_Util.Pic);
				}
			}
		});
		notify_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnChangeViewListener != null) {
					setBgGround(View_Util.Notify);
					mOnChangeViewListener.onChangeView(View_Util.Notify);
				}
			}
		});
		myspace_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnChangeViewListener != null) {
						// The Space marker is highlighted even when the listener is then told to
						// show Login instead.
						setBgGround(View_Util.Space);
						// The login state is read on each click, so logging in or out changes
						// where the next tap leads.
						if(QXApplication.getInstance().isLogin()){
							mOnChangeViewListener.onChangeView(View_Util.Space);
						}else{
							mOnChangeViewListener.onChangeView(View_Util.Login);
						}
				}
			}
		});
		near_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnChangeViewListener != null) {
					setBgGround(View_Util.Near);
					mOnChangeViewListener.onChangeView(View_Util.Near);
				}
			}
		});
		more_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnChangeViewListener != null) {
					setBgGround(View_Util.More);
					mOnChangeViewListener.onChangeView(View_Util.More);
				}
			}
		});
		
	}

	/**
	 * Each marker is visible only when mChooes equals its own constant and is otherwise set to
	 * GONE, so a value matching none of the six hides every marker. It is public, so a caller can
	 * move the highlight without a click and without notifying the listener.
	 */
	public void setBgGround(int mChooes) {
		imageView_weather_layout.setVisibility(mChooes == View_Util.Weather ? View.VISIBLE: View.GONE);
		imageView_pic_layout.setVisibility(mChooes == View_Util.Pic ? View.VISIBLE: View.GONE);
		imageView_notify_layout.setVisibility(mChooes == View_Util.Notify ? View.VISIBLE: View.GONE);
		imageView_myspace_layout.setVisibility(mChooes == View_Util.Space ? View.VISIBLE: View.GONE);
		imageView_near_layout.setVisibility(mChooes == View_Util.Near ? View.VISIBLE: View.GONE);
		imageView_more_layout.setVisibility(mChooes == View_Util.More ? View.VISIBLE: View.GONE);	
	}

	public View getView() {
		return mMainLeftMenu;
	}

	/**
	 * viewIndex is one of the View_Util constants sent by the row click handlers above.
	 */
	public interface onChangeViewListener {
		void onChangeView(int viewIndex);
	}

	/**
	 * Replaces any earlier listener; passing null turns the clicks back into no-ops.
	 */
	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		mOnChangeViewListener = onChangeViewListener;
	}

}
