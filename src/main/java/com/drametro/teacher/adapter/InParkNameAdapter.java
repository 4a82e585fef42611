/*
 * Lists children, showing a check icon, a circular photo, a name and an HTML line of sign times
 * built from each child's sign records. Row views are reused through a ViewHolder kept in the
 * view's tag. The icon shows service-checked first, then checked, then unchecked.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.text.Html;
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

import java.util.List;

public class InParkNameAdapter extends BaseAdapter {

	public Context mContext;
	public List<ChildSignInfo> data;

	/**
	 * viewHolder and count are shared fields that every getView call overwrites. count must be
	 * back at 0 before the next row starts, and the end of getView makes sure of that.
	 */
	ViewHolder viewHolder;
	int count = 0;
	
	public InParkNameAdapter(Context mContext, List<ChildSignInfo> data) {
		this.mContext = mContext;
		this.data = data;

	}

	@Override
	public int getCount() {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.inpark_item_view, null);
			
			viewHolder = new ViewHolder();
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.child_checked);
			viewHolder.photo = (CircularImage) convertView.findViewById(R.id.child_photo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.child_name);
			viewHolder.signTime = (TextView) convertView.findViewById(R.id.child_signtime);
			// A focusable child in a list row takes focus and blocks the row's item click, which
			// is why the check image is made non-focusable.
			viewHolder.checkImg.setFocusable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
			viewHolder.name.setText(data.get(position).getChildName());
			BitmapCommonUtil.DisplayhandleSmartServerImage(mContext, viewHolder.photo, data.get(position).getChildIcon(), 50, 50);
			// Service-checked takes priority over checked, and it also makes the icon unclickable.
			if (data.get(position).isServiceChecked()) {
				viewHolder.checkImg.setImageResource(R.drawable.server_checked);
				viewHolder.checkImg.setFocusable(false);
				viewHolder.checkImg.setClickable(false);
			} else if (data.get(position).isChecked()) {
				viewHolder.checkImg.setImageResource(R.drawable.checkmark);
				System.out.println("if------------------------data.get(arg0).isChecked() = " + data.get(position).isChecked());
			} else {
				viewHolder.checkImg.setImageResource(R.drawable.checked_hui);
				System.out.println("else------------------------data.get(arg0).isChecked() = " + data.get(position).isChecked());
			}
			String source = "<font color='#ffffff' size='12px'>11:08</font>";
			StringBuffer sbf = new StringBuffer();
			List<ChildSignInfo.SignType> st = data.get(position).getSignType();
			// Each sign_type goes through parseInt, so a non-numeric value throws
			// NumberFormatException. A type 1 record followed by a type 2 is consumed as one pair,
			// with i skipping the 2. For example, [1,2,1,2] with times a,b,c,d gives "a - b", then
			// "c - d", and a <br> once count reaches 2.
			for (int i = 0; i < st.size(); i++) {
				if (Integer.parseInt(st.get(i).getSign_type()) == 1) {
					sbf.append(
							"<font color='#000000' size='12px'>" + st.get(i).getSign_time() + "</font>");
					if (i < st.size() - 1) {
						if (Integer.parseInt(st.get(i + 1).getSign_type()) == 2) {
							count++;
							i++;
							sbf.append("<font color='#000000' size='12px'>" + " - " + st.get(i).getSign_time()
									+ "</font>" + source);
						}else {
							// A type 1 record followed by anything other than a 2 still adds to
							// count, but shows only its own time followed by two source snippets
							// and no end time.
							count ++;
							sbf.append(source+" "+source);
						}
					}
				} else if (Integer.parseInt(st.get(i).getSign_type()) == 2) {
						count ++;
						sbf.append(source+"<font color='#000000' size='12px'>" + " - " + st.get(i).getSign_time()
								+ "</font>"+source);
				}
				// A break is added whenever count is even, including 0. So a lone type 1 record as
				// the only entry leaves count at 0 and still ends with <br>.
				if (count%2 == 0) {
					sbf.append("<br>");
				}
			}
			viewHolder.signTime.setText(Html.fromHtml(sbf.toString()));
			// Resetting count here means the next row's pairing starts from zero.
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
