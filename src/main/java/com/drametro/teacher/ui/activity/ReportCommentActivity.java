/*
 * Shows a comment box for a growth report that can be filled from a chosen common comment. Tapping
 * the common-comment entry opens CommonCommentActivity through the base helper with request code 1
 * and GO_BACK -1. onActivityResult copies the returned "content" extra into the box, replacing
 * whatever was typed before.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.unicom.teacher.R;

/**
 * 成长报告评论：评论输入框，可从常用评论中选一条填入
 */
public class ReportCommentActivity extends BRBaseActivity {
	private EditText content;

	@Override
	protected int setView() {
		return R.layout.report_comment;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("成长报告评论");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
		content = (EditText) findViewById(R.id.report_content);
		findViewById(R.id.report_common_comment).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.report_common_comment) {
			// Request code 1 here must match the requestCode check in onActivityResult, or the
			// picked comment is ignored.
			startActivityForResult(new Intent(this, CommonCommentActivity.class), 1, -1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 常用评论页以 RESULT_CANCELED 带回 "content"，所以不看结果码
		if (requestCode == 1 && data != null && data.getStringExtra("content") != null) {
			content.setText(data.getStringExtra("content"));
		}
	}
}
