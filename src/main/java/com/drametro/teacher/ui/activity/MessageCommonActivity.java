/*
 * Shows the "comments on me" or "likes on me" list, chosen by the "action_type" extra, which also
 * becomes the screen title. loadData requests messageZan for "赞" and messageComment for anything
 * else. showList then parses the response. A false status shows the server message; otherwise the
 * "result" array is parsed into the matching bean type and handed to MessageCommonAdapter.
 */
package com.drametro.teacher.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.teacher.adapter.MessageCommonAdapter;
import com.drametro.teacher.bean.MessageCommentResult;
import com.drametro.teacher.bean.MessageZanResult;
import com.drametro.teacher.common.HvHttpRequest;
import com.drametro.teacher.common.HvHttpResponse;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 评论我的 / 赞我的消息列表："action_type" 为 "评论" 或 "赞"
 */
public class MessageCommonActivity extends BRBaseActivity {
	private ListView listView;
	private String action_type;

	@Override
	protected int setView() {
		return R.layout.message_common_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		// Read here and used later by loadData and showList to choose the endpoint and bean type.
		action_type = getIntent().getStringExtra("action_type");
		((TextView) findViewById(R.id.title)).setText(action_type);
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.message_common_list);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Any action_type other than "赞", including null, selects the comment endpoint, and no
		// extra parameters are passed.
		String url = CommonUtils.getUrl("赞".equals(action_type) ? "messageZan?" : "messageComment?", null, MyHeader.getHeader(this));
		HvHttpRequest.doGetRequest(this, url, new HvHttpResponse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showList(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(MessageCommonActivity.this);
			}
		}, null);
	}

	/** 没有数据时列表为空 */
	private void showList(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// getBoolean accepts a boolean or the strings "true"/"false", and a missing status
			// throws JSONException, which ends in the content-failed prompt.
			if (!obj.getBoolean("status")) {
				// getInt throws if error_num is missing, which also lands in the catch.
				if (obj.getInt("error_num") == -1) {
					new ExitTool().exit(this);
				}
				PromptManager.showToast(this, obj.getString("error_msg"));
				return;
			}
			JSONArray result = obj.optJSONArray("result");
			// A missing or non-array result becomes "[]", giving an empty list rather than an
			// error.
			String rows = result == null ? "[]" : result.toString();
			if ("赞".equals(action_type)) {
				// The like branch uses the four-argument adapter constructor with null as the last
				// argument, while the comment branch uses the three-argument one.
				listView.setAdapter(new MessageCommonAdapter(this, action_type, Arrays.asList(GsonUtils.parser(rows, MessageZanResult[].class)), null));
			} else {
				listView.setAdapter(new MessageCommonAdapter(this, action_type, Arrays.asList(GsonUtils.parser(rows, MessageCommentResult[].class))));
			}
		} catch (JSONException e) {
			PromptManager.showContentFailed(this);
		}
	}
}
