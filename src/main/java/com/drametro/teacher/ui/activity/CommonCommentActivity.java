/*
 * Shows frequently used comment templates under four tabs. loadData fetches them once with a GET;
 * on success the parsed result is stored in commonComments and the first tab is shown. Each tab
 * click builds a new fragment and replaces the content container. showTab does nothing until the
 * data has arrived, so tab clicks before then have no effect.
 */
package com.drametro.teacher.ui.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drametro.teacher.bean.CommonComments;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.fragment.EducationFragment;
import com.drametro.teacher.ui.fragment.EntranceFragment;
import com.drametro.teacher.ui.fragment.HealthFragment;
import com.drametro.teacher.ui.fragment.SafeFragment;
import com.drametro.teacher.utils.CommonUtils;
import com.drametro.teacher.utils.ExitTool;
import com.drametro.teacher.utils.GsonUtils;
import com.drametro.teacher.utils.HttpCommonUtils;
import com.drametro.teacher.utils.MyHeader;
import com.drametro.teacher.utils.PromptManager;
import com.drametro.unicom.teacher.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

/**
 * 常用评论：健康、教育、安全、入园四个标签，数据加载完后才放入页面
 */
public class CommonCommentActivity extends BRBaseActivity {
	/**
	 * Array position doubles as the showTab index and drives the highlight loop.
	 */
	private Button[] tabs;
	/**
	 * Null until the first successful load, and showTab returns early while it is null.
	 */
	private CommonComments commonComments;

	@Override
	protected int setView() {
		return R.layout.common_comment_activity;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("常用评论");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		tabs = new Button[] { (Button) findViewById(R.id.tab_health), (Button) findViewById(R.id.tab_education),
				(Button) findViewById(R.id.tab_safe), (Button) findViewById(R.id.tab_entrance) };
		for (Button tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		// No endpoint-specific parameters are passed, only an empty map and the header.
		String url = CommonUtils.getUrl("commonComments?", new HashMap<String, String>(), MyHeader.getHeader(this));
		HttpCommonUtils.getInstance().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.showContentFailed(CommonCommentActivity.this);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CommonComments result = GsonUtils.parser(responseInfo.result, CommonComments.class);
				// status is a string, and parseBoolean is true only for "true" in any case, so
				// null or any other value goes to the error branch.
				if (Boolean.parseBoolean(result.status)) {
					commonComments = result;
					showTab(0);
				} else {
					// An error_num of "-1" runs ExitTool before the toast; other errors only show
					// error_msg.
					if ("-1".equals(result.error_num)) {
						new ExitTool().exit(CommonCommentActivity.this);
					}
					PromptManager.showToast(CommonCommentActivity.this, result.error_msg);
				}
			}
		});
	}

	public CommonComments getCommonComments() {
		return commonComments;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference to the tab buttons. The first match shows that tab and
		// returns, so only non-tab views reach the base handler.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				showTab(i);
				return;
			}
		}
		super.onClick(v);
	}

	/** 0 健康，1 教育，2 安全，3 入园；fragment 创建视图时读取 getCommonComments()，所以数据到后才显示 */
	private void showTab(int index) {
		if (commonComments == null) {
			return;
		}
		Fragment fragment;
		switch (index) {
		case 0:
			fragment = new HealthFragment();
			break;
		case 1:
			fragment = new EducationFragment();
			break;
		case 2:
			fragment = new SafeFragment();
			break;
		// Any index other than 0, 1 or 2 shows the entrance tab.
		default:
			fragment = new EntranceFragment();
			break;
		}
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab turns blue and the rest turn dark gray; for example, index 2 colors
			// only the safety tab blue.
			tabs[i].setTextColor(i == index ? Color.parseColor("#4a89e6") : Color.DKGRAY);
		}
		// Each call creates a new fragment instance, and the previous one is replaced rather than
		// reused.
		getSupportFragmentManager().beginTransaction().replace(R.id.common_comment_content, fragment)
				.commitAllowingStateLoss();
	}
}
