/*
 * Opens a DatePickerDialog at the date held in the given Calendar. Confirming writes the chosen
 * year, month and day into that same instance and passes it to onSureClick, while back or cancel
 * calls onCancelClick. The caller's Calendar is changed in place, so it already holds the choice
 * when the callback runs.
 */
package com.drametro.teacher.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择：打开时显示calendar的日期，确定后把选中的年月日写回同一个calendar
 */
public class DateTimePicker {
	private Context context;
	private DateTimePickerListener listener;
	private Calendar calendar;

	public DateTimePicker(Context context, DateTimePickerListener listener, Calendar calendar) {
		this.context = context;
		this.listener = listener;
		this.calendar = calendar;
	}

	public void showDateTimePicker() {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Hour, minute and second stay as they were. Month is zero-based on both sides, so
				// no offset is needed.
				calendar.set(year, month, dayOfMonth);
				listener.onSureClick(calendar);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// 取消按钮和返回键都走这里
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancelClick();
			}
		});
		dialog.show();
	}

	public interface DateTimePickerListener {
		void onSureClick(Calendar c);

		void onCancelClick();
	}
}
