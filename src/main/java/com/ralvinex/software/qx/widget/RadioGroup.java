/*
 * Keeps at most one RadioButton checked even when the buttons sit in nested layouts. Each child
 * added to the group is searched for buttons, which all get the shared listener; the listener and
 * the initial scan both go through setChecked, which unchecks the previous button and remembers
 * the new one in mChecked.
 */
package com.ralvinex.software.qx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组:RadioButton可以放在多行(子布局)里,同一时间只选中一个
 */
public class RadioGroup extends LinearLayout {
	private RadioButton mChecked;

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Only the checked event acts; the unchecked event that setChecked causes on the
				// previous button is ignored, so there is no loop.
				setChecked((RadioButton) buttonView);
			}
		}
	};

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// The search runs only when a child is added, so buttons put into that child later get no
		// listener.
		findRadioButtons(child);
	}

	// 找出子布局里所有的RadioButton
	private void findRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(mChildListener);
			// When several buttons start checked, each later one clears the earlier one, so the
			// last one found stays checked.
			if (button.isChecked()) {
				setChecked(button);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findRadioButtons(group.getChildAt(i));
			}
		}
	}

	// 选中一个,取消上一个
	private void setChecked(RadioButton button) {
		// Checking the already remembered button again changes nothing.
		if (mChecked != null && mChecked != button) {
			mChecked.setChecked(false);
		}
		mChecked = button;
	}
}
