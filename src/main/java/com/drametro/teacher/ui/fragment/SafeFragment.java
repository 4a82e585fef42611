/*
 * Shows a list of stock comment texts and hands the tapped one on to another screen. Once the host
 * activity exists, the texts are read from the third group of comments that a
 * CommonCommentActivity host holds, and then bound to the list through an adapter. A tap under
 * that host returns the text as the host's result and closes it. Under any other host, a tap opens
 * the knowledge detail screen with the text and closes the host. The host reference saved in
 * onActivityCreated is what the click handler checks to choose between the two paths.
 */
package com.drametro.teacher.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.CommonCommentAdapter;
import com.drametro.teacher.bean.CommonComments;
import com.drametro.teacher.ui.activity.BaskKnowledgeDetialActivity;
import com.drametro.teacher.ui.activity.CommonCommentActivity;
import com.drametro.teacher.ui.activity.ReportCommentActivity;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用评论第一栏
 * 
 * 
 */
public class SafeFragment extends Fragment {

	@ViewInject(R.id.com_list)
	private ListView listView;// 常用评论第一栏listview

	BRBaseActivity hostActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_comment_fragment, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hostActivity = (BRBaseActivity) getActivity();
		try {
			// Stays null when the host is not a CommonCommentActivity or holds no messages, so in
			// those cases the list is bound to no adapter and shows nothing.
			BaseAdapter adapter = null;
			if (hostActivity != null && hostActivity instanceof CommonCommentActivity) {
				List<String> contents = new ArrayList<String>();
				CommonComments mCommonComments = ((CommonCommentActivity) hostActivity).getCommonComments();
				// At least three groups are required because only index 2 is read; a missing or
				// empty third group shows the no-data toast instead.
				if (mCommonComments != null && mCommonComments.result != null && mCommonComments.result.length > 2
						&& mCommonComments.result[2].getDefault_messages_info() != null
						&& mCommonComments.result[2].default_messages_info.length > 0) {
					for (int i = 0; i < mCommonComments.result[2].default_messages_info.length; i++) {
						contents.add(mCommonComments.result[2].default_messages_info[i].getDefault_message_content());
					}
					adapter = new CommonCommentAdapter(getActivity(), contents);
				} else {
					PromptManager.showToast(getActivity(), "暂无数据！");
				}
			}
			listView.setAdapter(adapter);// listview绑定适配器
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 点击监听
	@OnItemClick(R.id.com_list)
	public void itemOnclick(AdapterView<?> parent, View view, int position, long id) {
		if (hostActivity instanceof CommonCommentActivity) {
			// The text is read back from the tapped row view, not from the adapter's list, so this
			// relies on the row layout holding a com_content TextView.
			TextView contenttv = (TextView) view.findViewById(R.id.com_content);
			String content = contenttv.getText().toString().trim();
			Intent intent = new Intent(getActivity(), ReportCommentActivity.class);// 回到成长报告评论页
			intent.putExtra("GO_BACK", -1);
			intent.putExtra("content", content);
			// Passes the text back to the screen that started this one through the result intent,
			// with code RESULT_CANCELED and GO_BACK set to -1, then closes this screen.
			getActivity().setResult(Activity.RESULT_CANCELED, intent);
			getActivity().finish();// 常用评论页结束

		} else {
			// Other hosts use rows whose text view is bask_content, and the tap forwards the text
			// to a new knowledge detail screen instead of returning a result.
			TextView contenttv = (TextView) view.findViewById(R.id.bask_content);
			String content = contenttv.getText().toString().trim();
			Intent intent = new Intent(getActivity(), BaskKnowledgeDetialActivity.class);
			intent.putExtra("content", content);
			getActivity().startActivity(intent);
			getActivity().finish();
		}

	}
}
