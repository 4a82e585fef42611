/*
 * Builds a white vertical menu of three full-width buttons in code and forwards each click to a
 * ClickPop callback. The view is its own click listener and tells the buttons apart by identity.
 */
package com.drametro.teacher.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 考勤记录弹出菜单：今日考勤、月考勤、取消
 */
public class CheckAttendanceRecord extends LinearLayout implements View.OnClickListener {
	private ClickPop mClickPop;
	private Button today;
	private Button month;
	private Button cancel;

	public CheckAttendanceRecord(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		today = addButton(context, "今日考勤");
		month = addButton(context, "月考勤");
		cancel = addButton(context, "取消");
	}

	private Button addButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(this);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return button;
	}

	public void setmClickPop(ClickPop clickPop) {
		this.mClickPop = clickPop;
	}

	@Override
	public void onClick(View v) {
		// Clicks made before setmClickPop is called do nothing.
		if (mClickPop == null) {
			return;
		}
		if (v == today) {
			mClickPop.clickToday();
		} else if (v == month) {
			mClickPop.clickMonth();
		} else if (v == cancel) {
			mClickPop.clickCancle();
		}
	}

	/**
	 * Callback supplied by the menu's owner, with one method per button.
	 */
	public interface ClickPop {
		void clickToday();

		void clickMonth();

		void clickCancle();
	}
}
