/*
 * Binds SignEntity records into sign_list_item rows showing name, sign-in time and sign-out time,
 * and routes each row's two buttons to the listener given at construction, passing that row's
 * entity.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.teacher.bean.SignEntity;
import com.drametro.unicom.teacher.R;

import java.util.List;

/**
 * 签到列表：姓名、签到时间、签退时间，签到、签退按钮交给 SignListAdapterListener
 */
public class SignListAdapter extends BaseAdapter {
	private Context context;
	private List<SignEntity> list;
	private SignListAdapterListener listener;

	public SignListAdapter(Context context, List<SignEntity> list, SignListAdapterListener listener) {
		this.context = context;
		this.list = list;
		// Must not be null: the click handlers call it without a check.
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sign_list_item, parent, false);
		}
		// Declared final so the anonymous click handlers below can capture this row's record.
		final SignEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.sign_student_name)).setText(entity.getStudentName());
		((TextView) convertView.findViewById(R.id.sign_in_time)).setText(entity.getSignInTime());
		((TextView) convertView.findViewById(R.id.sign_out_time)).setText(entity.getSignOutTime());
		// 复用的行也要重新绑定当前行的记录
		convertView.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickSignIn(entity);
			}
		});
		convertView.findViewById(R.id.sign_out_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickSignOut(entity);
			}
		});
		return convertView;
	}

	/**
	 * The adapter only reports which button was pressed and for which entity; the implementer
	 * decides what follows.
	 */
	public interface SignListAdapterListener {
		void onClickSignOut(SignEntity entity);

		void onClickSignIn(SignEntity entity);
	}
}
