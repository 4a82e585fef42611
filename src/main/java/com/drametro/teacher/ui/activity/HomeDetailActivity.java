/*
 * Detail screen titled "详情" that shows a HomeDetailFragment in the home_detail_content container
 * and has a visible back button. Going back reads the "result" extra. When that extra is a Result,
 * the screen replies to its caller with the message id, plus the fragment's like, share and
 * comment counts and its deletion flag. It then finishes.
 */
package com.drametro.teacher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drametro.libs.i.GoBackListener;
import com.drametro.teacher.bean.MessageCommentResult;
import com.drametro.teacher.bean.MessageZanResult;
import com.drametro.teacher.bean.Result;
import com.drametro.teacher.ui.base.BRBaseActivity;
import com.drametro.teacher.ui.fragment.HomeDetailFragment;
import com.drametro.unicom.teacher.R;

/**
 * objresult and messageId are set only when the user goes back.
 */
public class HomeDetailActivity extends BRBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private ImageButton goback;
	private TextView title;
	HomeDetailFragment home_detail_fragment = null;
	Object objresult;
	
	private String messageId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setView() {
		return R.layout.home_detail;
	}

	@Override
	protected void findViews() {
		goback = (ImageButton)findViewById(R.id.goBack);
		goback.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.title);
		title.setText("详情");
		
		setGoBackListener(new GoBackListener() {
			@Override
			public void goBack() {
				
				// The type of the "result" extra decides the outcome. Only a Result sets a reply,
				// with RESULT_OK. The other types finish without setting one.
				objresult = getIntent().getExtras().getSerializable("result");	//获取传过来的结果
				if(objresult instanceof Result){
					Result result = (Result)objresult;
					messageId = result.message_id;
					// The intent only carries reply data to setResult; it is not started.
					Intent intent =new Intent(HomeDetailActivity.this,MainActivity.class);  
					intent.putExtra("messageId", messageId);
					   
					//向前一页面传递详情页面修改过的赞/分享/评论的数量等
					if(home_detail_fragment != null){
						intent.putExtra("zanNum", home_detail_fragment.getZanNum());
						intent.putExtra("shareNum", home_detail_fragment.getShareNum());
						intent.putExtra("commentNum", home_detail_fragment.getCommentNum());
						intent.putExtra("hasDeleteSucceed", home_detail_fragment.isHasDeleteSucceed());
					}
					
					HomeDetailActivity.this.setResult(RESULT_OK,intent);
				}else if(objresult instanceof MessageCommentResult){
					MessageCommentResult commentResult = (MessageCommentResult)objresult;
					messageId = commentResult.getContent_info().getContent_queue_id();
				}else if(objresult instanceof MessageZanResult){
					MessageZanResult messageZanResult = (MessageZanResult)objresult;
					if(messageZanResult != null && messageZanResult.getContent_info() != null){
						 messageZanResult.getContent_info().getContent_queue_id();
					}
				}
				HomeDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void init() {
		// Each call creates a new fragment and replaces whatever the container holds.
		home_detail_fragment = new HomeDetailFragment();
		if(home_detail_fragment != null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if(ft != null){
				ft.replace(R.id.home_detail_content,home_detail_fragment);
				// commitAllowingStateLoss lets the commit go through even after the state has been
				// saved, at the cost of the change being lost if the activity is later restored.
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void loadData() {
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
