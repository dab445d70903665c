/*
 * Represents one tab: it inflates the submeteorology layout and keeps its title text and
 * bottom-line image. selectTextView shows the line and applies the selected text color.
 * noselectTextView hides the line and restores the normal color. The owner stores the tab's
 * position in index and reads it back when the tab is clicked.
 */
package com.ralvinex.software.qx.baseui.meteorologyservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.software.qx.R;

/**
 * 气象服务滚动菜单项
 */
public class SubMeteorologyView {
	private Context context;
	private View view;
	private TextView mete_textview;
	private ImageView iv_bottom_line;
	/**
	 * Set by the owner to the tab's position in its list; it stays 0 until setIndex is called.
	 */
	private int index;

	public SubMeteorologyView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.submeteorology,
				null);
		findview();
	}

	private void findview() {
		mete_textview = (TextView) view.findViewById(R.id.mete_textview);
		iv_bottom_line = (ImageView) view.findViewById(R.id.iv_bottom_line);
	}

	public void selectTextView() {
		iv_bottom_line.setVisibility(View.VISIBLE);
		mete_textview.setTextColor(context.getResources().getColor(
				R.color.tab_text_select));
	}

	public void noselectTextView() {
		// INVISIBLE keeps the line's space, so the tab's height does not change when it is
		// deselected.
		iv_bottom_line.setVisibility(View.INVISIBLE);
		mete_textview.setTextColor(context.getResources().getColor(
				R.color.tab_text_normal));

	}

	public void setTitleText(String titleName) {
		mete_textview.setText(titleName);
	}

	public View getView() {
		return view;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
