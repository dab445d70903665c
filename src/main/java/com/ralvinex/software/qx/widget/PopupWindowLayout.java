/*
 * Drives three stacked feedback menus, each a full-width PopupWindow inflated from feedback_item1
 * with writing, photograph, album and video entries, shown at the top of the screen at height / 2
 * + 100. menu_press toggles the first menu together with the image view set by setXListView.
 * menu_press1 shows the second menu dimmed to a quarter opacity and always calls menu_press2 100
 * ms later, which shows the third menu and reveals its entries after a further 100 ms. Each menu
 * has its own shown flag; dismiss closes only the first, and undim restores brightness once the
 * second and third are both closed.
 */
package com.ralvinex.software.qx.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.baseui.pic.PicList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PopupWindowLayout {
	private LayoutInflater inflater;
	/**
	 * One popup per menu level, created anew each time that level is shown.
	 */
	private PopupWindow menuWindow1, menuWindow2, menuWindow3;
	/**
	 * layout is overwritten by every menu build, so it holds only the latest one; view is kept for
	 * the delayed show through myHandler.
	 */
	private View layout, view;
	/**
	 * Shown flags for the three popups; each decides whether its menu_press method builds the menu
	 * or dismisses.
	 */
	private boolean menu_display1, menu_display2, menu_display3;
	private LinearLayout writing_feedbacks, photograph_feedbacks,
			album_feedbacks, video_feedbacks;
	private LinearLayout writing_feedback1, photograph_feedback1,
			album_feedback1, video_feedback1;
	private LinearLayout writing_feedback2, photograph_feedback2,
			album_feedback2, video_feedback2;
	private LinearLayout writing_feedback3, photograph_feedback3,
			album_feedback3, video_feedback3;
	private PicList pic;
	/**
	 * Shown with the first menu and hidden again by dismiss; must be set before menu_press.
	 */
	private ImageView mAdapterView = null;
	private Context context;
	private int height;
	private boolean isDialog = false;

	public PopupWindowLayout(PicList pic) {
		this.pic = pic;
	}

	public void setXListView(ImageView mAdapterView) {
		this.mAdapterView = mAdapterView;
	}

	@SuppressLint("NewApi")
	public void menu_press(final Context context, View view, int height) {
		// A call while the first menu is up closes it instead.
		if (!menu_display1) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.feedback_item1, null);
			writing_feedback1 = (LinearLayout) layout
					.findViewById(R.id.writing_feedback);
			photograph_feedback1 = (LinearLayout) layout
					.findViewById(R.id.photograph_feedback);
			album_feedback1 = (LinearLayout) layout
					.findViewById(R.id.album_feedback);
			video_feedback1 = (LinearLayout) layout
					.findViewById(R.id.video_feedback);
			writing_feedback1.setOnClickListener(writing_feedback_listener);
			photograph_feedback1
					.setOnClickListener(photograph_feedback_listener);
			album_feedback1.setOnClickListener(album_feedback_listener);
			video_feedback1.setOnClickListener(video_feedback_listener);
			menuWindow1 = new PopupWindow(layout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuWindow1.setFocusable(true);
			menuWindow1.setAnimationStyle(R.style.popupWindowAnimations);
			menuWindow1.setOutsideTouchable(true);
			menuWindow1.update();
			menuWindow1.setBackgroundDrawable(new BitmapDrawable());
			// E.g. height 800 places the popup 500 px below the top.
			menuWindow1.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					height / 2 + 100);
			// Throws NullPointerException if setXListView was not called.
			mAdapterView.setVisibility(View.VISIBLE);
			menuWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					dismiss(context);
				}
			});
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}

			}, 1000);
			menu_display1 = true;
		} else {
			dismiss(context);
		}
	}

	/**
	 * Copies the arguments to fields because myHandler reads them when the message arrives 100 ms
	 * later.
	 */
	private void myThread(final Context context, View view, int height) {
		this.context = context;
		this.view = view;
		this.height = height;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(1);
			}
		}, 100);
	}

	/**
	 * Created with the constructing thread's Looper; message 1 shows the second menu from the
	 * fields set by myThread.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				menu_press1(context, view, height);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void menu_press1(final Context context, View view, int height) {
		if (!menu_display2) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.feedback_item1, null);
			writing_feedback2 = (LinearLayout) layout
					.findViewById(R.id.writing_feedback);
			// INVISIBLE keeps the space of the hidden entries, so writing and video stay in their
			// usual places.
			writing_feedback2.setVisibility(View.VISIBLE);
			photograph_feedback2 = (LinearLayout) layout
					.findViewById(R.id.photograph_feedback);
			photograph_feedback2.setVisibility(View.INVISIBLE);
			album_feedback2 = (LinearLayout) layout
					.findViewById(R.id.album_feedback);
			album_feedback2.setVisibility(View.INVISIBLE);
			video_feedback2 = (LinearLayout) layout
					.findViewById(R.id.video_feedback);
			video_feedback2.setVisibility(View.VISIBLE);
			writing_feedback2.setOnClickListener(writing_feedback_listener);
			photograph_feedback2
					.setOnClickListener(photograph_feedback_listener);
			album_feedback2.setOnClickListener(album_feedback_listener);
			video_feedback2.setOnClickListener(video_feedback_listener);
			menuWindow2 = new PopupWindow(layout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuWindow2.setFocusable(true);
			menuWindow2.setAnimationStyle(R.style.popupWindowAnimation);
			menuWindow2.setOutsideTouchable(true);
			menuWindow2.update();
			menuWindow2.setBackgroundDrawable(new BitmapDrawable());
			menuWindow2.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					height / 2 + 100);
			android.view.WindowManager.LayoutParams lp = ((Activity) context)
					.getWindow().getAttributes();
			// Dims the whole activity window; undim restores it.
			lp.alpha = 0.25f;
			((Activity) context).getWindow().setAttributes(lp);
			menu_display2 = true;
			// A touch outside the menu closes it and is consumed; touches on the menu are passed
			// on to its entries.
			menuWindow2.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_OUTSIDE:
						menuWindow2.dismiss();
						return true;
					case MotionEvent.ACTION_UP:
						return false;
					case MotionEvent.ACTION_MOVE:
						return false;
					}
					return false;
				}
			});
			// Clears its flag before undim so brightness returns if the third menu is also closed,
			// then closes the first menu as well.
			menuWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					menu_display2 = false;
					undim(context);
					dismiss(context);
				}
			});
		} else {
			dismiss(context);
		}
		// Runs after either branch, so every call schedules menu_press2, which shows the third
		// menu or, if it is already up, closes the first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menu_press2(context, view, height);
			}
		}, 100);
	}

	public void menu_press2(final Context context, View view, int height) {
		if (!menu_display3) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.feedback_item1, null);
			writing_feedback3 = (LinearLayout) layout
					.findViewById(R.id.writing_feedback);
			writing_feedback3.setVisibility(View.VISIBLE);
			photograph_feedback3 = (LinearLayout) layout
					.findViewById(R.id.photograph_feedback);
			photograph_feedback3.setVisibility(View.INVISIBLE);
			album_feedback3 = (LinearLayout) layout
					.findViewById(R.id.album_feedback);
			album_feedback3.setVisibility(View.INVISIBLE);
			video_feedback3 = (LinearLayout) layout
					.findViewById(R.id.video_feedback);
			video_feedback3.setVisibility(View.VISIBLE);
			writing_feedback3.setOnClickListener(writing_feedback_listener);
			photograph_feedback3
					.setOnClickListener(photograph_feedback_listener);
			album_feedback3.setOnClickListener(album_feedback_listener);
			video_feedback3.setOnClickListener(video_feedback_listener);
			menuWindow3 = new PopupWindow(layout,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			menuWindow3.setFocusable(true);
			menuWindow3.setOutsideTouchable(true);
			menuWindow3.update();
			menuWindow3.setBackgroundDrawable(new BitmapDrawable());
			menuWindow3.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					height / 2 + 100);
			android.view.WindowManager.LayoutParams lp = ((Activity) context)
					.getWindow().getAttributes();
			lp.alpha = 0.25f;
			((Activity) context).getWindow().setAttributes(lp);
			menu_display3 = true;
			menuWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					menu_display3 = false;
					undim(context);
					dismiss(context);
				}
			});
			// All entries are hidden right after showing and revealed with fresh listeners 100 ms
			// later, at which point isDialog is set.
			writing_feedback3.setVisibility(View.INVISIBLE);
			photograph_feedback3.setVisibility(View.INVISIBLE);
			album_feedback3.setVisibility(View.INVISIBLE);
			video_feedback3.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					writing_feedback3.setVisibility(View.VISIBLE);
					photograph_feedback3.setVisibility(View.VISIBLE);
					album_feedback3.setVisibility(View.VISIBLE);
					video_feedback3.setVisibility(View.VISIBLE);
					writing_feedback3
							.setOnClickListener(writing_feedback_listener);
					photograph_feedback3
							.setOnClickListener(photograph_feedback_listener);
					album_feedback3.setOnClickListener(album_feedback_listener);
					video_feedback3.setOnClickListener(video_feedback_listener);
					isDialog = true;
				}

			}, 100);
		} else {
			dismiss(context);
		}
	}

	/**
	 * Requires menu_press1 to have built the second menu's entries; listeners are set now and
	 * again 100 ms later, then the first menu is closed.
	 */
	private void clickLayout() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				writing_feedback2.setOnClickListener(writing_feedback_listener);
				photograph_feedback2
						.setOnClickListener(photograph_feedback_listener);
				album_feedback2.setOnClickListener(album_feedback_listener);
				video_feedback2.setOnClickListener(video_feedback_listener);
			}
		}, 100);
		writing_feedback2.setOnClickListener(writing_feedback_listener);
		photograph_feedback2.setOnClickListener(photograph_feedback_listener);
		album_feedback2.setOnClickListener(album_feedback_listener);
		video_feedback2.setOnClickListener(video_feedback_listener);
		dismiss(context);
	}

	public void dismiss(Context context) {
		// Only the first menu is handled; any exception, such as one from an unset image view, is
		// swallowed.
		try {
			if (menu_display1) {
				menuWindow1.dismiss();
				menu_display1 = false;
				mAdapterView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 第二、三个菜单窗口都已关闭时，恢复窗口亮度
	 */
	private void undim(Context context) {
		// Each dismiss listener clears its own flag before calling this, so brightness comes back
		// when the last open one of the two closes; a menu never shown has its flag false and does
		// not hold it back.
		if (!menu_display2 && !menu_display3) {
			android.view.WindowManager.LayoutParams lp = ((Activity) context)
					.getWindow().getAttributes();
			lp.alpha = 1f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	/**
	 * These four are null until setLenestiser runs; menus built earlier get null listeners.
	 */
	private View.OnClickListener writing_feedback_listener;

	private View.OnClickListener photograph_feedback_listener;

	private View.OnClickListener album_feedback_listener;

	private View.OnClickListener video_feedback_listener;

	/**
	 * Stores the listeners for menus built later and attaches them to the first menu's entries,
	 * which exist only after menu_press has run.
	 */
	public void setLenestiser(View.OnClickListener writing_l,
			View.OnClickListener photograph_l, View.OnClickListener album_l,
			View.OnClickListener video_l) {
		writing_feedback_listener = writing_l;
		photograph_feedback_listener = photograph_l;
		album_feedback_listener = album_l;
		video_feedback_listener = video_l;
		writing_feedback1.setOnClickListener(writing_l);
		photograph_feedback1.setOnClickListener(photograph_l);
		album_feedback1.setOnClickListener(album_l);
		video_feedback1.setOnClickListener(video_l);
	}

}
