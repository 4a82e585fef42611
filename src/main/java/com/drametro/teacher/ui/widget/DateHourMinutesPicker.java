/*
 * Opens a 24-hour TimePickerDialog preset to the constructor's hour and minute and reports the
 * result to HourMinutesListener: onSure with the picked time, or onCancel when the dialog is
 * cancelled. The stored hour and minutes never change, so every showDateTimePicker call opens a
 * new dialog at the same starting time.
 */
package com.drametro.teacher.ui.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * 时分选择（24小时制）
 */
public class DateHourMinutesPicker {
	private Context context;
	private HourMinutesListener listener;
	private int hour;
	private int minutes;

	public DateHourMinutesPicker(Context context, HourMinutesListener listener, int hour, int minutes) {
		this.context = context;
		this.listener = listener;
		this.hour = hour;
		this.minutes = minutes;
	}

	public void showDateTimePicker() {
		TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				listener.onSure(hourOfDay, minute);
			}
		}, hour, minutes, true);
		// 取消按钮和返回键都走这里
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		dialog.show();
	}

	public interface HourMinutesListener {
		void onSure(int hour, int minutes);

		void onCancel();
	}
}
