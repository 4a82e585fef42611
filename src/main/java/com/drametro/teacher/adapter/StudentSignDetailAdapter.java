/*
 * Lists one DayInfo per row in a student_sign_detail_item view, with labels placed before the
 * sign-in and sign-out times.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.teacher.bean.StudentSignInfo;
import com.drametro.unicom.teacher.R;

/**
 * 学生月考勤明细：一天一行，日期、签到时间、签退时间
 */
public class StudentSignDetailAdapter extends BaseAdapter {
	private Context context;
	private StudentSignInfo.DayInfo[] days;

	public StudentSignDetailAdapter(Context context, StudentSignInfo.DayInfo[] days) {
		this.context = context;
		this.days = days;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of a crash, so getItem and getView are not
		// reached.
		return days == null ? 0 : days.length;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.student_sign_detail_item, parent, false);
		}
		StudentSignInfo.DayInfo day = days[position];
		((TextView) convertView.findViewById(R.id.detail_date)).setText(day.date);
		((TextView) convertView.findViewById(R.id.detail_sign_in)).setText("签到 " + day.sign_in_time);
		((TextView) convertView.findViewById(R.id.detail_sign_out)).setText("签退 " + day.sign_out_time);
		return convertView;
	}
}
