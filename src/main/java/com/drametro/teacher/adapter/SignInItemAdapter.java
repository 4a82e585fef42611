/*
 * Shows one student's sign-in and sign-out pairs, one SignIn per row. The constructor may append a
 * blank SignIn to the caller's list so there is a row where a new sign-in can start. getView shows
 * the recorded time for a side that is done and the box for a side that is not, and the sign-out
 * box appears only after sign-in. A click hides the box and hands the row's views and the stored
 * student position to the listener set through setCheckBoxClickListener.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drametro.teacher.bean.ClassListSignResult;
import com.drametro.teacher.bean.SignIn;
import com.drametro.unicom.teacher.R;

import java.util.List;

/**
 * 一个学生的签到签退：一对一行，未签的一边显示勾选框（tag "1" 签到，"2" 签退）
 */
public class SignInItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<SignIn> mlist;
	private CheckBoxClickListener listener;
	/** 学生在 CustomCheckBoxAdapter 中的位置 */
	private int studentPosition;

	public SignInItemAdapter(Context mContext, ClassListSignResult.ClassListResult result, List<SignIn> mlist, String mdate) {
		this.mContext = mContext;
		this.mlist = mlist;
		// result 和 mdate 随 CustomCheckBoxAdapter 的调用传入，签到请求由它发出，这里不用
		// 没有记录或最后一对已签退时，补一行空的以便再次签到
		if (mlist.isEmpty() || !TextUtils.isEmpty(mlist.get(mlist.size() - 1).getCheckOutTime())) {
			// This changes the caller's list in place: for example, one pair (08:00, 17:00)
			// becomes two rows, the second blank on both sides.
			mlist.add(new SignIn());
		}
	}

	/**
	 * Until this is called, a click only hides the box and nothing else happens.
	 */
	public void setCheckBoxClickListener(CheckBoxClickListener listener, int position) {
		this.listener = listener;
		this.studentPosition = position;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sign_in_item, parent, false);
		}
		final CheckBox in = (CheckBox) convertView.findViewById(R.id.check_in_box);
		final CheckBox out = (CheckBox) convertView.findViewById(R.id.check_out_box);
		final TextView inTime = (TextView) convertView.findViewById(R.id.check_in_time);
		final TextView outTime = (TextView) convertView.findViewById(R.id.check_out_time);
		// The tags let the shared click listener tell whether sign-in or sign-out was pressed.
		in.setTag("1");
		out.setTag("2");
		// Recycled rows may keep a previous row's checked state, so both boxes are cleared first.
		in.setChecked(false);
		out.setChecked(false);

		SignIn sign = mlist.get(position);
		boolean signedIn = !TextUtils.isEmpty(sign.getCheckInTime());
		boolean signedOut = !TextUtils.isEmpty(sign.getCheckOutTime());
		inTime.setText(sign.getCheckInTime());
		outTime.setText(sign.getCheckOutTime());
		inTime.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		outTime.setVisibility(signedOut ? View.VISIBLE : View.GONE);
		in.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		// Example: in-time "08:00" and an empty out-time show the in-time and the sign-out box,
		// and hide the sign-in box and the out-time.
		out.setVisibility(signedIn && !signedOut ? View.VISIBLE : View.GONE);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求期间隐藏勾选框，失败时 CustomCheckBoxAdapter 会再显示
				v.setVisibility(View.GONE);
				if (listener != null) {
					listener.onCheckBoxClickListner(v, studentPosition, in, out, inTime, outTime);
				}
			}
		};
		in.setOnClickListener(click);
		out.setOnClickListener(click);
		return convertView;
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	interface CheckBoxClickListener {
		void onCheckBoxClickListner(View v, int position, CheckBox in, CheckBox out, TextView inTime, TextView outTime);
	}
}
