/*
 * Builds a single-choice list either as a Dialog or as a PopupWindow that dims the host activity,
 * both inflated from single_box_dialogs and filled by the inner adapter from arrayData. The host
 * must be a WritingFeedbackActivity: the constructor casts to it and records the screen size on
 * the application object for the sizing in create and menu_press, and row clicks are routed back
 * to the activity's weather or subweather handler. Set the title, data, selected index and weather
 * flag before create or menu_press, since both read them while building.
 */
package com.ralvinex.software.qx.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.software.qx.QXApplication;
import com.ralvinex.software.qx.R;
import com.ralvinex.software.qx.ui.WritingFeedbackActivity;

public class CustomDialog {
	private Context context;
	private Dialog dialog;
	private String title;
	private String[] arrayData;
	private LayoutInflater inflater;
	/**
	 * Position of the row drawn as selected; 0 by default.
	 */
	private int index = 0;
	private PopupWindow menuWindow;
	private View layout;
	/**
	 * Whether menu_press has shown the popup; reset by dismiss.
	 */
	private boolean menu_display;
	private QXApplication appllication;
	/**
	 * Chooses which activity handler receives row clicks; true by default.
	 */
	private boolean isWeatherfalg = true;
	private WritingFeedbackActivity writingfee;

	public CustomDialog(Context c) {
		this.context = c;
		// Throws ClassCastException unless the context is a WritingFeedbackActivity.
		writingfee = (WritingFeedbackActivity) context;
		Activity aciivity = (Activity) context;
		appllication = (QXApplication) aciivity.getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		aciivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		appllication.width = screenWidth;
		appllication.heigh = screenHeigh;
	}

	public void setTitle(String str) {
		this.title = str;
	}

	public void setArrayData(String[] array) {
		this.arrayData = array;
	}

	public void setIndex(int indexs) {
		this.index = indexs;
	}

	public void setIsWeatherFalg(boolean isWeatherfalg) {
		this.isWeatherfalg = isWeatherfalg;
	}

	public Dialog create() {
		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.single_box_dialogs);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.dialog);
		// Replaces the content with the inflated root alone so it can be given five sixths of the
		// screen width, e.g. 900 px on a 1080 px screen.
		dialog.setContentView(layout, new RelativeLayout.LayoutParams(appllication.width*5/6, LayoutParams.WRAP_CONTENT));
		((TextView) dialog.findViewById(R.id.dialog_name)).setText(title);
		ListView single_box_listview = new ListView(context);
		single_box_listview.setBackgroundResource(R.color.single_box_background);
		LinearLayout title_layout = (LinearLayout) dialog.findViewById(R.id.title_layout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title_layout.addView(single_box_listview, layoutParams);
		CommentAdapter adapter = new CommentAdapter();
		single_box_listview.setAdapter(adapter);
		adapter.setDatas(arrayData);
		// The adapter was attached before its data was set, so it is told to refresh.
		adapter.notifyDataSetChanged();
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	public void menu_press(final Context context, View view,int height) {
		// Does nothing while the popup is already on screen.
		if(!iswindowShow()){
		if (!menu_display) {
			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			layout = inflater.inflate(R.layout.single_box_dialogs, null);
			// Popup width is the screen width less 40 px; it is shown centred and shifted 50 px
			// down.
			menuWindow = new PopupWindow(layout, appllication.width - 40, LayoutParams.WRAP_CONTENT);
			menuWindow.setFocusable(true);
			menuWindow.setOutsideTouchable(true);
			menuWindow.update();
			menuWindow.setBackgroundDrawable(new BitmapDrawable());
			menuWindow.showAtLocation(view, Gravity.CENTER, 0, 50);
			menu_display = true;
			((TextView) layout.findViewById(R.id.dialog_name)).setText(title);
			ListView single_box_listview = new ListView(context);
			single_box_listview.setBackgroundResource(R.color.single_box_background);
			LinearLayout title_layout = (LinearLayout) layout.findViewById(R.id.title_layouts);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			title_layout.addView(single_box_listview, layoutParams);
			LinearLayout linearlayout = new LinearLayout(context);
			// A 25 px strip in the list's background colour pads the space below the list.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 25);
			linearlayout.setBackgroundResource(R.color.single_box_background);
			title_layout.addView(linearlayout, layoutParam);
			single_box_listview.setDivider(null);
			CommentAdapter adapter = new CommentAdapter();
			single_box_listview.setAdapter(adapter);
			adapter.setDatas(arrayData);
			adapter.notifyDataSetChanged();
			android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			// Dims the activity window to half opacity; dismiss restores full opacity.
			lp.alpha = 0.5f;
			((Activity) context).getWindow().setAttributes(lp);
			// With more than seven entries the container is capped at seven item heights so the
			// list scrolls; throws NullPointerException if no data was set.
			if(arrayData.length>7){
				ViewGroup.LayoutParams params = title_layout.getLayoutParams();
				int heights=(int) context.getResources().getDimension(R.dimen.dialog_item_height);
	            params.height = 7*heights;  
	            title_layout.setLayoutParams(params);  
			}
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Closing the popup any way, including an outside touch, runs dismiss so the
					// flag and brightness are reset.
					dismiss(context);
				}
			});
		} else {
			// Reached only if the flag is still set while the popup is not showing; dismiss clears
			// it.
			dismiss(context);
		}
	}
	}
	public boolean iswindowShow(){
		return menuWindow!=null && menuWindow.isShowing()?true:false;
	}

	public void dismiss(Context context) {
		// Assumes menu_press has already created menuWindow.
		menuWindow.dismiss();
		menu_display = false;
		android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 1f;
		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * Closes only the Dialog from create, not the popup.
	 */
	public void dimiss() {
		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * One row per array entry, none when the array is null.
	 */
	public class CommentAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private String[] list;

		public CommentAdapter() {
			inflater = LayoutInflater.from(context);
		}

		public void setDatas(String[] list) {
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list[position];
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.single_box_item, null);
				holder = new ViewHolder();
				holder.check = (TextView) convertView.findViewById(R.id.check);
				holder.dialog_layout = (LinearLayout) convertView.findViewById(R.id.dialog_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String bean = list[position];
			holder.check.setText(bean);
			// The row at index gets the checked icon and highlighted background and every other
			// row the plain ones; both branches set all state so a recycled view shows no stale
			// selection.
			if (index != position) {
				Drawable drawable = CustomDialog.this.context	.getResources().getDrawable(	R.drawable.writing_checkn);
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.check.setCompoundDrawables(drawable, null, null, null);
				holder.dialog_layout.setBackgroundResource(R.color.single_box_background);
			} else {
				Drawable drawable = CustomDialog.this.context	.getResources().getDrawable(R.drawable.writing_checks);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.check.setCompoundDrawables(drawable, null, null, null);
				holder.dialog_layout	.setBackgroundResource(R.color.single_check_item_layout_background);
			}
			// Listeners are reattached on every bind because a recycled view may now show another
			// position; a click on the row or on its text does the same.
			holder.dialog_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					linistener(position);
				}
			});
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					linistener(position);
				}
			});
			return convertView;
		}

		/**
		 * Sends the clicked position to the activity's weather handler when isWeatherfalg is true,
		 * otherwise to its subweather handler.
		 */
		private void linistener(int position) {
			if (isWeatherfalg) {
				writingfee.weatherLinistener(position);
			} else {
				writingfee.subweatherLinistener(position);
			}

		}

		class ViewHolder {
			LinearLayout dialog_layout;
			TextView check;

		}

	}
}
