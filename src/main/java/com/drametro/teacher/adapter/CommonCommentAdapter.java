/*
 * Feeds a list of strings into a ListView, inflating one common_comment_item row per entry and
 * writing that entry into the row's com_content text view.
 */
package com.drametro.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drametro.unicom.teacher.R;

import java.util.List;

/**
 * 常用评论列表，一行一条（com_content）
 */
public class CommonCommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller's later changes show up after notifyDataSetChanged.
	 */
	private List<String> contents;

	public CommonCommentAdapter(Context context, List<String> contents) {
		this.context = context;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from the ListView is reused; inflating with attachToRoot false leaves
		// attaching to the ListView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_comment_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.com_content)).setText(contents.get(position));
		return convertView;
	}
}
