/*
 * Shows one parenting-knowledge item passed in as a serialized "knowinfo" extra. When that extra
 * is absent, it shows a plain "content" string instead and hides the outline and the send button.
 * init reads the intent and picks the mode. onClick relies on the info field set there to forward
 * the same item to SummaryContentActivity.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drametro.teacher.bean.KnowledgeInfo;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.unicom.teacher.R;

/**
 * 知识详情：显示 "knowinfo" 的概要和正文，或 "content" 文字；知识条目可发送概要
 */
public class BaskKnowledgeDetialActivity extends BRBaseActivity {
	private KnowledgeInfo.KnowledgeResult.Knowledge_Info info;

	@Override
	protected int setView() {
		return R.layout.bask_knowledge_detail;
	}

	@Override
	protected void findViews() {
		super.findViews();
		((TextView) findViewById(R.id.title)).setText("知识详情");
		findViewById(R.id.goBack).setVisibility(View.VISIBLE);
	}

	@Override
	protected void init() {
		super.init();
		TextView outline = (TextView) findViewById(R.id.knowledge_outline);
		TextView content = (TextView) findViewById(R.id.knowledge_content);
		View send = findViewById(R.id.knowledge_send_summary);
		// The cast expects a Knowledge_Info under "knowinfo". A null result selects the plain-text
		// mode below.
		info = (KnowledgeInfo.KnowledgeResult.Knowledge_Info) getIntent().getSerializableExtra("knowinfo");
		if (info != null) {
			outline.setText(info.getOutline());
			content.setText(info.getContent());
			send.setOnClickListener(this);
		} else {
			outline.setVisibility(View.GONE);
			content.setText(getIntent().getStringExtra("content"));
			send.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the send button is handled here; any other view id goes to the base class handler.
		if (v.getId() == R.id.knowledge_send_summary) {
			Intent intent = new Intent(this, SummaryContentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("knowinfo", info);
			intent.putExtras(bundle);
			startActivity(intent, -1);
		} else {
			super.onClick(v);
		}
	}
}
