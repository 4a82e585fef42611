/*
 * Lists children, each with a name, a head photo, a tick icon showing check and service state, and
 * a line of sign-in and sign-out times built as HTML. getView walks each child's SignType list in
 * order, pairing a type-1 entry with a directly following type-2 entry. A sign-in or sign-out that
 * has no partner is padded with a fixed white fragment, and a line break goes after every second
 * pair. The count field carries the pair tally through that loop and is reset at the end of each
 * call.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.bean.ChildSignInfo;
import com.drametro.teacher.utils.BitmapCommonUtil;
import com.drametro.teacher.utils.CircularImage;
import com.drametro.unicom.teacher.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 离园名单适配器
 */
public class OutParkNameAdapter extends BaseAdapter {
	public Context mContext;
	/**
	 * Shared field, replaced on every getView call with the holder of the row being bound.
	 */
	ViewHolder viewHolder;
	public List<ChildSignInfo> data;
	public String signTimeFormat;
	public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	public boolean flag = false;

	public OutParkNameAdapter(Context mContext, List<ChildSignInfo> data) {
		this.mContext = mContext;
		this.data = data;
	}

	/**
	 * Pair tally used only while one row's time text is built; getView puts it back to 0 before
	 * returning.
	 */
	public int count = 0;

	@Override
	public int getCount() {
		// Assumes data is not null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("OutParkNameActivity", "getView");
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.inpark_item_view, null);
			viewHolder = new ViewHolder();
			viewHolder.checkImg = (ImageView) convertView
					.findViewById(R.id.child_checked);
			viewHolder.photo = (CircularImage) convertView
					.findViewById(R.id.child_photo);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.child_name);
			viewHolder.signTime = (TextView) convertView
					.findViewById(R.id.child_signtime);
			// Keeps the tick image from taking focus, so taps on the row still reach the list's
			// item click handling.
			viewHolder.checkImg.setFocusable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(data.get(position).getChildName());
		BitmapCommonUtil.DisplayhandleSmartServerImage(mContext,
				viewHolder.photo, data.get(position).getChildIcon(), 50, 50);
		// Three states: checked and service-checked shows server_checked and makes the icon
		// non-clickable; checked alone shows checkmark; otherwise checked_hui.
		if (data.get(position).isChecked()
				&& data.get(position).isServiceChecked()) {
			viewHolder.checkImg.setImageResource(R.drawable.server_checked);
			viewHolder.checkImg.setFocusable(false);
			viewHolder.checkImg.setClickable(false);
		} else if (data.get(position).isChecked()) {
			viewHolder.checkImg.setImageResource(R.drawable.checkmark);
		} else {
			viewHolder.checkImg.setImageResource(R.drawable.checked_hui);
		}
		// A fixed white-coloured fragment, spliced in wherever a sign-in or sign-out has no
		// partner.
		String source = "<font color='#ffffff' size='12px'>"
				+ "11:08" + "</font>";

		StringBuffer sbf = new StringBuffer();
		List<ChildSignInfo.SignType> st = data.get(position).getSignType();
		// Sign types are parsed as integers, and non-numeric values throw. Example: types 1,2,1,2
		// give "in - out" twice, and the second pair takes count to 2 and adds <br>. A lone 1
		// followed by another 1 adds the fragment twice.
		for (int i = 0; i < st.size(); i++) {
			if (Integer.parseInt(st.get(i).getSign_type()) == 1) {
				sbf.append("<font color='#000000' size='12px'>"
						+ st.get(i).getSign_time() + "</font>");
				if (i < st.size() - 1) {
					if (Integer.parseInt(st.get(i + 1).getSign_type()) == 2) {
						count++;
						sbf.append("<font color='#000000' size='12px'>"
								+ " - " + st.get(i + 1).getSign_time() + "</font>"
								+ source);
						// Skips the type-2 entry just used as the second half of this pair.
						i++;
					} else {
						count++;
						sbf.append(source + " " + source);
					}

				}
			} else if (Integer.parseInt(st.get(i).getSign_type()) == 2) {
				count++;
				sbf.append(source + "<font color='#000000' size='12px'>"
						+ " - " + st.get(i).getSign_time() + "</font>" + source);
			}
			// Checked after every entry, including ones that add no pair. With count still 0, for
			// example a trailing lone type 1, a <br> is added too.
			if (count % 2 == 0)
				sbf.append("<br>");
		}
		viewHolder.signTime.setText(Html.fromHtml(sbf.toString()));
		count = 0;
		return convertView;
	}

	class ViewHolder {
		ImageView checkImg;
		CircularImage photo;
		TextView name;

		TextView signTime;
	}

}
