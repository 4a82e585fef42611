/*
 * Renders each comment as a single styled text line, in one of two forms: a reply form that names
 * both users, or a plain comment form. User-supplied fields are HTML-escaped before being wrapped
 * in font tags and parsed by Html.fromHtml, so any markup they contain shows as text.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametro.teacher.bean.Comments;
import com.drametro.unicom.teacher.R;

import java.util.List;

/**
 * 详情页评论列表--Adapter
 * 
 */
public class DetailCommentAdapter extends BaseAdapter {

	private Context context;
	private List<Comments> coms;

	public DetailCommentAdapter(Context context, List<Comments> coms) {
		super();
		this.context = context;
		this.coms = coms;
	}

	@Override
	public int getCount() {
		return coms.size();
	}

	@Override
	public Object getItem(int position) {
		return coms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (currentView == null) {
			view = View.inflate(context, R.layout.detail_comment_item, null);
			holder = new ViewHolder();
			holder.allcontent = (TextView) view.findViewById(R.id.allcontent);
			view.setTag(holder);
		} else {
			view = currentView;
			holder = (ViewHolder) view.getTag();
		}
		// A comment is shown as a reply when its reply_to_comment_queue_id is neither the text
		// "null" nor "0".
		if (!"null".equals(coms.get(position).reply_to_comment_queue_id)
				&& !"0".equals(coms.get(position).reply_to_comment_queue_id)) { // 回复

			// The reply line shows the replier's name and the replied-to user's name in blue, then
			// the content in grey.
			String source = "<font color='#4a89e6' size='16px'>"
					+ escape(coms.get(position).user_name) + "</font>" + "回复"
					+ "<font color='#4a89e6' size='16px'>"
					+ escape(coms.get(position).comment_user_name) + "</font>" + ":"
					+ "<font color='#666666' size='16px'>"
					+ escape(coms.get(position).comment_content) + "</font>";
			holder.allcontent.setText(Html.fromHtml(source));

		} else { // 评论

			String source = "<font color='#4a89e6' size='16px'>"
					+ escape(coms.get(position).user_name) + "</font>" + ":"
					+ "<font color='#333333' size='16px'>"
					+ escape(coms.get(position).comment_content) + "</font>";

			holder.allcontent.setText(Html.fromHtml(source));

		}
		return view;
	}

	// 转义用户输入，避免其中的标签被当作HTML解析
	private static String escape(String text) {
		// String.valueOf turns a null field into the text "null" before encoding, so htmlEncode
		// never receives null. Characters such as < and & become entities.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	/**
	 * 内部类
	 */
	class ViewHolder {
		TextView allcontent;
		ImageView image_type;
	}
}
