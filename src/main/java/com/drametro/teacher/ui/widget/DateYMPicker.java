/*
 * Builds a year-and-month dialog from two NumberPickers side by side with equal weight, preset
 * from the given Calendar. Confirming writes the picked year and month, at day 1, into that same
 * Calendar and passes it to onSureClick. The 取消 button and cancelling the dialog both report
 * onCancelClick.
 */
package com.drametro.teacher.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择：确定后把选中的年月（1日）写回同一个calendar
 */
public class DateYMPicker {
	private Context context;
	private DateTimePicker.DateTimePickerListener listener;
	private Calendar calendar;

	public DateYMPicker(Context context, DateTimePicker.DateTimePickerListener listener, Calendar calendar) {
		this.context = context;
		this.listener = listener;
		this.calendar = calendar;
	}

	public void showDateTimePicker() {
		final NumberPicker yearPicker = new NumberPicker(context);
		int year = calendar.get(Calendar.YEAR);
		// For a calendar in year Y the picker offers Y-10 through Y+10, 21 values in all.
		yearPicker.setMinValue(year - 10);
		yearPicker.setMaxValue(year + 10);
		yearPicker.setValue(year);
		final NumberPicker monthPicker = new NumberPicker(context);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		// The picker shows months 1 to 12, while Calendar.MONTH is zero-based, hence +1 here and
		// -1 when writing back.
		monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		new AlertDialog.Builder(context).setTitle("选择月份").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Fixing the day at 1 means a calendar sitting on the 31st cannot roll
						// over into the next month when a shorter month is picked. The time of day
						// is kept.
						calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
						listener.onSureClick(calendar);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tapping 取消 dismisses the dialog without cancelling it, so only this
						// callback runs, not the cancel listener's as well.
						listener.onCancelClick();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancelClick();
					}
				}).show();
	}
}
