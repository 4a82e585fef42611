/*
 * Lists parenting-knowledge items. loadData GETs "knowledge" with user_id and token, and on a true
 * status showKnowledge keeps the returned array in items and shows one outline per row. Tapping a
 * row sends that same array element as a serialized "knowinfo" extra to
 * BaskKnowledgeDetialActivity. Until data arrives, items is null and the list has no rows.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.application.LSBApplication;
import com.drametro.teacher.bean.KnowledgeInfo;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.ConstantValue;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.teacher.utils.SharedPreferencesUtils;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿知识：每行一条知识的概要，点开进入知识详情
 */
public class KnowledgeListActivity extends BRBaseActivity implements AdapterView.OnItemClickListener {
	private ListView knowledgeList;
	/**
	 * Kept so a click can map its row position back to the full item; replaced on each successful
	 * load.
	 */
	private KnowledgeInfo.KnowledgeResult.Knowledge_Info[] items;

	@Override
	protected int setView() {
		return R.layout.knowledge_list;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("育儿知识");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		knowledgeList = (ListView) findViewById(R.id.knowledge_list);
		knowledgeList.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", LSBApplication.user_id_info);
		params.addQueryStringParameter("token", SharedPreferencesUtils.getString(this, "token"));
		HvHttpRequest.doGetRequest(this, ConstantValue.BaseURL + "knowledge", new HvHttpResponse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				KnowledgeInfo knowledgeInfo = GsonUtils.parser(responseInfo.result, KnowledgeInfo.class);
				// A false status with any error_num other than "-1" is ignored silently, leaving
				// the list as it was.
				if (Boolean.parseBoolean(knowledgeInfo.status)) {
					showKnowledge(knowledgeInfo.result.getKnow_info());
				} else if ("-1".equals(knowledgeInfo.error_num)) {
					// On "-1", ExitTool runs first and then the server message is shown.
					new ExitTool().exit(KnowledgeListActivity.this);
					PromptManager.showToast(KnowledgeListActivity.this, knowledgeInfo.error_msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(KnowledgeListActivity.this);
			}
		}, params);
	}

	/** 行与 know_info 同序，点击按位置取条目 */
	private void showKnowledge(KnowledgeInfo.KnowledgeResult.Knowledge_Info[] knowInfo) {
		items = knowInfo;
		List<String> outlines = new ArrayList<String>();
		for (KnowledgeInfo.KnowledgeResult.Knowledge_Info info : items) {
			outlines.add(info.getOutline());
		}
		// A new ArrayAdapter replaces any earlier one, using the platform's single-line row
		// layout.
		knowledgeList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, outlines));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BaskKnowledgeDetialActivity.class);
		Bundle bundle = new Bundle();
		// The whole element is passed, so the detail screen runs in its knowledge mode with the
		// outline and send button visible.
		bundle.putSerializable("knowinfo", items[position]);
		intent.putExtras(bundle);
		startActivity(intent, -1);
	}
}
